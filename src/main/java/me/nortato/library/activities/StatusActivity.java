package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.order.Order;
import me.nortato.library.other.Constants;
import me.nortato.library.other.ui.StatusBar;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;

/**
 * Shows a sent order's progress and collection code. Started with the "order_id" extra and, after
 * payment, the "collection_code" extra. While the screen is in the foreground the order is fetched
 * again every REFRESH_INTERVAL until it is completed.
 */
public class StatusActivity extends AppCompatActivity {
    private static final int REFRESH_INTERVAL = 10000;

    private OrderRepository orderRepository;
    private int orderId;

    private StatusBar statusBar;
    private TextView titleText;
    private TextView codeText;
    private TextView reasonText;

    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = this::refreshOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_activity);

        statusBar = (StatusBar) findViewById(R.id.status_activity_bar);
        titleText = (TextView) findViewById(R.id.status_activity_title);
        codeText = (TextView) findViewById(R.id.status_activity_code);
        reasonText = (TextView) findViewById(R.id.status_activity_reason);
        findViewById(R.id.status_activity_close).setOnClickListener(v -> closeActivity());
        findViewById(R.id.status_activity_receipt).setOnClickListener(v -> showReceipt());

        orderRepository = new OrderRepositoryImpl();
        orderId = getIntent().getIntExtra(Constants.EXTRA_ORDER_ID, 0);

        titleText.setText(getString(R.string.status_activity_title, orderId));
        // Pushes and the modal pass no code; it then comes with the fetched order.
        codeText.setText(getIntent().getStringExtra(Constants.EXTRA_COLLECTION_CODE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOrder();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops both the next scheduled fetch and a reply still on its way.
        refreshHandler.removeCallbacks(refreshRunnable);
        NortatoApplication.getInstance().cancelPendingRequests("getOrderById");
    }

    private void refreshOrder() {
        orderRepository.getOrderById(orderId, order -> {
            showOrder(order);
            if (!order.isCompleted()) {
                refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
            }
        });
    }

    private void showOrder(Order order) {
        statusBar.setOrder(order);
        if (!TextUtils.isEmpty(order.getCollectionCode())) {
            codeText.setText(order.getCollectionCode());
        }
        // The reason the venue gave, e.g. for a rejected or refunded order.
        reasonText.setText(order.getStatusUpdateReason());
        reasonText.setVisibility(TextUtils.isEmpty(order.getStatusUpdateReason()) ? View.GONE : View.VISIBLE);
    }

    /**
     * The order screen is read-only when started with a sent order's id.
     */
    private void showReceipt() {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra(Constants.EXTRA_ORDER_ID, orderId);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
    }
}
