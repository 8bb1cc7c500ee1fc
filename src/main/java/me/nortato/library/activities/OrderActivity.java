/*
 * Shows one venue's order as a receipt card and acts as the OrderView that OrderPresenter drives.
 * onCreate binds the views, hides the card and both action buttons, reads the venue and order ids
 * from the launching intent, and binds the presenter. Each onResume then re-inits the presenter
 * and asks it for data for venueId. The presenter answers through the View methods, which switch
 * between the loading, content, error and empty states and slide receiptContent in or out
 * vertically. Quantity changes in the list are debounced and passed back as validateOrder(false).
 * Leaving waits for the 500 ms slide-out before finish or the payment screen starts.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.concurrent.TimeUnit;

import me.nortato.library.R;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.fragments.confirmations.EmptyOrderConfirmationModal;
import me.nortato.library.fragments.modals.NetworkErrorModalFragment;
import me.nortato.library.http.NetworkError;
import me.nortato.library.other.animation.Animations;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.OrderItemListAdapter;
import me.nortato.library.presenters.OrderPresenter;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.views.OrderView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class OrderActivity extends AppCompatActivity implements OrderView
{

	/**
	 * Holds the quantity subscription so that onDestroy can end it in one call. In RxJava 1,
	 * anything added after unsubscribe is unsubscribed at once.
	 */
	CompositeSubscription subscriptions = new CompositeSubscription();
	/**
	 * The current adapter's quantity subscription. It is kept apart so that showContentUi can
	 * remove just this one, which also unsubscribes it, before subscribing to a new adapter.
	 */
	private Subscription adjustQuantitySubscription;

	@BindView(R.id.order_total_txt) AutoResizeTextView orderTotal;
	@BindView(R.id.order_bck_btn)   MaterialMenuView   backButton;
	@BindView(R.id.buttons)         LinearLayout       buttons;

	@BindView(R.id.order_empty_btn_layout) MaterialRippleLayout emptyButtonLayout;
	@BindView(R.id.order_empty_btn)        RelativeLayout       emptyButton;
	@BindView(R.id.order_payment_btn)      AutoResizeTextView   paymentButton;
	@BindView(R.id.order_error_view)       LinearLayout         emptyBasketLayout;
	@BindView(R.id.order_loading)LottieAnimationView loadingSpinner;
	@BindView(R.id.order_product_list)     ListView             productList;
	@BindView(R.id.order_minimum_layout) FrameLayout orderMinimumLayout;
	@BindView(R.id.order_minimum_text) TextView orderMinimumText;
	@BindView(R.id.order_total_error) ImageView orderTotalError;
	@BindView(R.id.receipt_content)        LinearLayout         receiptContent;
	/**
	 * Prefix for the minimum-order message; showMinimumOrderUi appends a space and the amount to
	 * it.
	 */
	@BindString(R.string.order_minimum_amount) String orderMinimumString;

	/**
	 * Inflated by the first showContentUi and then reused, because addHeaderView would otherwise
	 * stack a second header on later calls.
	 */
	View listHeader;

	OrderPresenter         presenter;
	OrderItemListAdapter   adapter;

	/**
	 * Once true, animateInView slides in from the top whatever its argument. It is set just before
	 * the payment screen starts, and nothing in this class sets it back to false.
	 */
	boolean animateFromTop = false;

	/**
	 * Taken from the intent's venue_id extra, or 0 when that extra is absent. It is passed to
	 * getData on each resume and to PaymentActivity.
	 */
	int venueId;

	/**
	 * Request code for the login screen; onActivityResult matches on it.
	 */
	private static final int LOGIN_REQUIRED = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		ButterKnife.bind(this);



		// The card and both action buttons start hidden; the presenter's callbacks decide which of
		// them to show.
		receiptContent.setVisibility(View.GONE);

		emptyButtonLayout.setVisibility(View.GONE);

		paymentButton.setVisibility(View.GONE);

		this.venueId = getIntent().getIntExtra("venue_id", 0);

		OrderRepositoryImpl repository = new OrderRepositoryImpl();

		// Is 0 when the intent has no order_id extra, and the presenter receives it unchanged.
		int orderId = getIntent().getIntExtra("order_id", 0);

		presenter = new OrderPresenter(repository, orderId);




		// Only binds the presenter here. Loading waits for onResume, so it reruns each time the
		// activity comes back to the front.
		presenter.bindView(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("venue_id", this.venueId);

		super.onSaveInstanceState(outState);
	}

	@OnClick(R.id.order_empty_btn)
	void emptyClick()
	{
		// Asks for confirmation first; the listener that acts on that confirmation comes from
		// presenter.confirmClearBasket().
		EmptyOrderConfirmationModal.setOnConfirmListener(presenter.confirmClearBasket())
								   .show(getSupportFragmentManager());
	}

	@OnClick(R.id.order_bck_btn)
	void backClick()
	{
		presenter.goBack();
	}

	@OnClick(R.id.order_payment_btn)
	void payClick()
	{
		presenter.startPaymentActivity();
	}

	@OnClick(R.id.order_minimum_ok)
	void minimumOkClick() {
		// Hides the minimum-order overlay; the amount is not read when show is false.
		showMinimumOrderUi(false, null);
	}

	@OnClick(R.id.order_total_error)
	void errorClick()
	{
		// A tap on the error icon revalidates with true, whereas debounced quantity changes pass
		// false.
		presenter.validateOrder(true);
	}

	//region View methods


	@Override
	public void clearAdapter(){
		// Needs showContentUi to have run first, since that is the only place adapter is created.
		adapter.emptyItems();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setReviewMode()
	{
		this.emptyButtonLayout.setVisibility(View.GONE);
		this.paymentButton.setVisibility(View.GONE);
	}


	@Override
	public void finishActivity(boolean resetActivity)
	{
		// resetActivity picks the slide direction: true moves the card up off screen, false moves
		// it down.
		animateOutView(resetActivity);


		// Waits the 500 ms that the slide-out takes, so finish runs only after the card has left
		// the screen.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				finish();
				overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
			}
		}, 500);
	}

	@Override
	public void startLoginSelectionActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, LoginSelectionActivity.class);

		// LoginSelectionActivity's result comes back in onActivityResult under LOGIN_REQUIRED.
		startActivityForResult(intent, LOGIN_REQUIRED);

		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onBackPressed()
	{
		// Back is routed to presenter.goBack, as the back button is. super is not called, so the
		// system does not finish the activity by itself here.
		presenter.goBack();
	}

	@Override
	public void showOrderTotalUi(String total)
	{
		// Swaps the spinner and error icon for the total text; the action buttons are left as they
		// are.
		this.orderTotal.setVisibility(View.VISIBLE);
		this.loadingSpinner.setVisibility(View.GONE);
		this.orderTotalError.setVisibility(View.GONE);
		this.orderTotal.setText(total);
	}

	@Override
	public void showOrderButtons()
	{
		this.emptyButtonLayout.setVisibility(View.VISIBLE);
		this.emptyButton.setEnabled(true);
		this.emptyButton.setActivated(true);
		this.paymentButton.setVisibility(View.VISIBLE);
		this.paymentButton.setEnabled(true);
		this.paymentButton.setActivated(true);
	}

	@Override
	public void showLoadingUi()
	{
		// The buttons stay visible but are disabled. The total is set INVISIBLE rather than GONE,
		// so its layout space is kept while the spinner shows.
		this.emptyButton.setEnabled(false);
		this.emptyButton.setActivated(false);

		this.paymentButton.setEnabled(false);
		this.paymentButton.setActivated(false);

		this.orderTotal.setVisibility(View.INVISIBLE);
		this.orderTotalError.setVisibility(View.INVISIBLE);
		this.loadingSpinner.setVisibility(View.VISIBLE);
	}


	@Override
	public void showErrorUi(Order order, Venue venue) {
		// Fills the list first, then shows both buttons and puts the error icon where the total
		// would be; a tap on the icon reaches errorClick.
		this.showContentUi(order, venue);

		this.emptyButtonLayout.setVisibility(View.VISIBLE);
		this.emptyButton.setEnabled(true);
		this.emptyButton.setActivated(true);

		this.paymentButton.setVisibility(View.VISIBLE);
		this.paymentButton.setEnabled(true);
		this.paymentButton.setActivated(true);

		this.orderTotal.setVisibility(View.INVISIBLE);
		this.loadingSpinner.setVisibility(View.INVISIBLE);
		this.orderTotalError.setVisibility(View.VISIBLE);

	}



	@Override
	public void showContentUi(Order order, Venue venue)
	{
		if(listHeader == null) {
			listHeader = getLayoutInflater().inflate(R.layout.order_item_list_header, null);

			this.productList.addHeaderView(listHeader);
		}

		// The header text is refreshed on every call, even though the header view itself is
		// reused.
		AutoResizeTextView venueNameTextView = listHeader.findViewById(R.id.order_header_venue_name);
		// venue must not be null here.
		venueNameTextView.setText(venue.getName());

		// Every call builds a new adapter and subscribes to its quantity stream, in place of the
		// previous adapter's.
		if (adjustQuantitySubscription != null) subscriptions.remove(adjustQuantitySubscription);
		adapter = new OrderItemListAdapter(this, order);

		this.productList.setAdapter(adapter);
		// Undoes showEmptyUi, for an order that has items again.
		this.productList.setVisibility(View.VISIBLE);
		this.emptyBasketLayout.setVisibility(View.GONE);
		// As OrderActivity_ViewBinding binds it, so a double tap still starts one payment.
		paymentButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				payClick();
			}
		});

		// Fires once after 600 ms with no further quantity event, on the main thread. For example,
		// changes at 0, 200 and 400 ms give a single validateOrder(false) at about 1000 ms.
		adjustQuantitySubscription = adapter.getQuantityObservable()
				.debounce(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
				.subscribe(s -> {
					presenter.validateOrder(false);
				});

		subscriptions.add(adjustQuantitySubscription);

		// An existing order (id > 0) slides in from the top. A new one slides in from the bottom,
		// unless animateFromTop is already set.
		this.animateInView(order.getOrderid() > 0);
	}

	@Override
	public void showEmptyUi()
	{
		this.orderTotal.setVisibility(View.VISIBLE);
		this.loadingSpinner.setVisibility(View.GONE);
		// Uses the literal 0.00 rather than a total from the presenter.
		this.orderTotal.setText("0.00");
		this.orderTotalError.setVisibility(View.GONE);
		this.productList.setVisibility(View.GONE);
		this.emptyBasketLayout.setVisibility(View.VISIBLE);

		this.emptyButtonLayout.setVisibility(View.GONE);
		this.paymentButton.setVisibility(View.GONE);

		// This replaces the payClick listener bound in onCreate. Until showContentUi restores it, a
		// tap on the payment button finishes the activity with reset instead of starting payment.
		paymentButton.setOnClickListener(v -> finishActivity(true));

		// Passes false, so the empty view rises from the bottom unless animateFromTop is already
		// set.
		this.animateInView(false);
	}

	@Override
	public void showMinimumOrderUi(boolean show, String amount)
	{
		if(show) {
			// The amount is appended exactly as given; no formatting happens here.
			String text = this.orderMinimumString + " " + amount;

			Animations.fadeIn(orderMinimumLayout);
			orderMinimumText.setText(text);
		}
		else {
			Animations.fadeOut(orderMinimumLayout);
		}
	}


	@Override
	public void startPaymentActivity()
	{
		// Slides the card up and off screen. The payment screen starts after the 500 ms slide,
		// with animateFromTop set so that the card drops in from the top when this activity shows
		// content again.
		animateOutView(true);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				animateFromTop = true;

				Intent intent = new Intent(OrderActivity.this, PaymentActivity.class);
				// Only the venue id is passed to PaymentActivity.
				intent.putExtra("venue_id", venueId);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_none);

			}
		}, 500);
	}

	@Override
	public void startNetworkErrorModal(NetworkError error) {
		new NetworkErrorModalFragment().setNetworkError(error)
									   .show(getSupportFragmentManager());
	}

	//endregion

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			case LOGIN_REQUIRED:

				// A successful login goes straight on to payment through the presenter; any other
				// result leaves the order screen as it is.
				if(resultCode == RESULT_OK)
				{
					presenter.startPaymentActivity();
				}

				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume()
	{
		// init runs before getData on every resume, so coming back from payment or login reloads
		// the order.
		presenter.init();
		presenter.getData(this.venueId);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Unbinds the presenter and ends the quantity subscription, so that neither calls into the
		// destroyed activity.
		presenter.unbindView(this);
		subscriptions.unsubscribe();
		super.onDestroy();
	}

	private void animateInView(boolean fromTop)
	{
		receiptContent.setVisibility(View.VISIBLE);

		// Starts the card one full screen height away. On a 1920 px tall display, for example, it
		// is placed at Y -1920 (above) or 1920 (below), and translationY is then animated back to
		// 0.
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);

		// The single | evaluates both flags; the card comes from the top if either one is true.
		if(fromTop | animateFromTop)
			receiptContent.setY(-size.y);
		else
			receiptContent.setY(size.y);

		// AnticipateOvershootInterpolator with tension 1 pulls back slightly, then overshoots the
		// end before settling, over 500 ms.
		receiptContent.animate()
					  .translationY(0)
					  .setDuration(500)
					  .setInterpolator(new AnticipateOvershootInterpolator(1f));
	}

	private void animateOutView(boolean fromTop)
	{
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);

			// A negative value moves the card up off screen and a positive one moves it down.
			// animateInView's setY puts the card back before the next slide-in.
			int ySize = fromTop ? -size.y : size.y;

			receiptContent.animate()
						  .translationY(ySize)
						  .setDuration(500)
					 .setInterpolator(new AnticipateOvershootInterpolator(1f));
	}

}
