/*
 * Shows a password prompt over the previous screen and returns RESULT_OK only when the hash of the
 * typed password equals the current customer's stored hash. onCreate injects the event bus, binds
 * the views, turns off window dimming, and focuses the field with the keyboard open. The
 * keyboard's done action and the submit button both lead to the same check. A tap outside the
 * prompt returns RESULT_CANCELED, and back finishes with no explicit result, which the caller also
 * receives as RESULT_CANCELED.
 */
package me.nortato.library.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import me.nortato.library.other.Utils;

public class PasswordActivity extends AppCompatActivity
{

	/**
	 * Blocks a second check once one has passed. It is reset only after a wrong password, so the
	 * user can try again.
	 */
	private boolean hasConfirmBeenClicked = false;

	@Inject
	Bus bus;

	@BindView(R.id.password_edit)
	EditText passwordEditText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Injection runs first, so bus is set before onStart registers it.
		NortatoApplication.getInstance().getApplicationComponent()
											 .inject(this);

		setContentView(R.layout.password_activity);
		ButterKnife.bind(this);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// A dimAmount of 0 leaves whatever lies behind the window undimmed.
		params.dimAmount = 0;
		getWindow().setAttributes(params);

		onPasswordEditTextClick();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The activity is registered with the bus only between onStart and onStop.
		this.bus.register(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		this.bus.unregister(this);
	}

	@OnClick(R.id.password_edit)
	void onPasswordEditTextClick()
	{
		passwordEditText.requestFocus();
		Utils.showSoftKeyboard(this);
	}


	@OnEditorAction(R.id.password_edit)
	boolean onPasswordKeyboardGo(int actionId)
	{
		if(actionId == EditorInfo.IME_ACTION_DONE)
		{
			onVerifyClick();
		}
		// Returning false leaves the action unconsumed, so the keyboard's default handling still
		// runs.
		return false;
	}


	@OnClick(R.id.password_submit_button)
	void onVerifyClick()
	{

		if(this.hasConfirmBeenClicked) {
			return;
		}

		this.hasConfirmBeenClicked = true;

		//validate password
		String passwordHash = Auth.getPasswordHash(passwordEditText.getText()
														 .toString());

		String customerPasswordHash = NortatoSession.getCurrentCustomer()
												  .getPasswordHash();

		if(!passwordHash.equals(customerPasswordHash))
		{
			Utils.showErrorToast(R.string.password_incorrect);
			// The field is cleared and refocused for another try.
			passwordEditText.setText("");
			passwordEditText.requestFocus();
			this.hasConfirmBeenClicked = false;
			return;
		}

		Utils.hideKeyboard(this, passwordEditText);
		this.setResult(RESULT_OK);
		finish();
		overridePendingTransition(0, R.anim.fade_out);
	}


	@OnClick(R.id.password_outside_view)
	void onBackgroundClick()
	{
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(0, R.anim.fade_out);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:

				// Posting defers finish until after this key event has returned.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(0, R.anim.fade_out);
					}
				});
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@OnClick(R.id.password_submit_button)
	void onLoginClick() {}

}
