package me.nortato.library.other.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.nortato.library.R;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderStatus;

/**
 * An order's progress in three steps: received, being prepared, and ready (or out for delivery).
 * The bar fills a third per step reached. A completed order shows its final status as the third
 * step; a rejected or refunded one fills the bar in the error colour.
 */
public class StatusBar extends RelativeLayout {
    private static final int STEPS = 3;

    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.status_bar_background)
    View statusBarBackground;
    @BindView(R.id.status_icon)
    ImageView icon;
    @BindView(R.id.status_text1)
    AutoResizeTextView text1;
    @BindView(R.id.status_text2)
    AutoResizeTextView text2;
    @BindView(R.id.status_text3)
    AutoResizeTextView text3;

    public StatusBar(Context context) {
        super(context);
        initLayout();
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        View view = inflate(getContext(), R.layout.status_bar_view, this);

        ButterKnife.bind(this, view);
    }

    /**
     * Shows order's status. Status ids: 1 received, 2 being prepared, 3 ready, 5 out for delivery,
     * 4 completed, 8 rejected, 10 refunded.
     */
    public void setOrder(Order order) {
        int status = order.getOrderStatusId();
        OrderOptions.DispatchType dispatchType = OrderOptions.DispatchType.parse(order.getDispatchType());
        int type = dispatchType.getId();
        boolean failed = OrderStatus.isRefunded(status);

        text1.setText(OrderStatus.getDisplayString(type, 1));
        text2.setText(OrderStatus.getDisplayString(type, 2));
        // The last step names the order's end once it is closed, otherwise the step still to come.
        text3.setText(OrderStatus.getDisplayString(type, order.isCompleted() ? status : dispatchType.isDelivery() ? 5 : 3));

        int step = getStep(status);
        int reached = ContextCompat.getColor(getContext(), R.color.black_primary);
        int notReached = ContextCompat.getColor(getContext(), R.color.grey_secondary);
        text1.setTextColor(step >= 1 ? reached : notReached);
        text2.setTextColor(step >= 2 ? reached : notReached);
        text3.setTextColor(step >= 3 ? (failed ? ContextCompat.getColor(getContext(), R.color.error_stroke) : reached) : notReached);

        statusBar.setBackgroundColor(ContextCompat.getColor(getContext(), failed ? R.color.error_stroke : R.color.app_primary));
        // Scaled from its left edge, so it covers step/STEPS of the background.
        statusBar.setPivotX(0);
        statusBar.setScaleX(step / (float) STEPS);

        icon.setImageResource(getIcon(status));
    }

    private static int getStep(int status) {
        switch (status) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
            case 4:
            case 5:
            case 8:
            case 10:
                return 3;
            default:
                return 0;
        }
    }

    private static int getIcon(int status) {
        switch (status) {
            case 1:
                return R.drawable.modal_basket;
            case 2:
                return R.drawable.modal_started;
            case 3:
            case 4:
                return R.drawable.modal_thumbs_up;
            case 5:
                return R.drawable.modal_delivery;
            case 8:
                return R.drawable.modal_warning;
            case 10:
                return R.drawable.modal_refund;
            default:
                return R.drawable.modal_question;
        }
    }
}
