/*
 * A modal card whose whole content comes from intent extras: either a title or a tinted image, a
 * message, and an OK button whose colours depend on whether the modal is an error. Content is
 * re-read from the current intent in every onResume, and onNewIntent swaps in the latest intent so
 * a reused instance shows new content. Every way of closing it returns RESULT_OK. A positive order
 * id adds a button that opens the status screen for that order before the modal closes.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ModalActivity extends AppCompatActivity {
    @BindView(R.id.modal_image) ImageView image;
    @BindView(R.id.modal_background_view) CardView backgroundView;
    @BindView(R.id.modal_title) AutoResizeTextView title;
    @BindView(R.id.modal_message) AutoResizeTextView desc;
    @BindView(R.id.button_ok) AutoResizeTextView buttonOk;
    @BindView(R.id.button_view_layout) MaterialRippleLayout buttonView;

    /**
     * Zero means no order. onResume sets this from the "order_id" extra, and the view-order button
     * is shown only when the value is above zero.
     */
    private int orderId = 0;
    private boolean noClickEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.modal_activity);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.button_ok)
    void onButtonOkClick() {
        // OK closes the modal only when "noClickEvent" was passed as true; otherwise a tap on OK
        // does nothing here.
        if (noClickEvent)
            exitModal();
    }

    @OnClick(R.id.button_view_layout)
    void onButtonViewClick() {
        // The status screen is started first and then this modal closes, so the user goes straight
        // from the modal to the order status.
        Intent statusIntent = new Intent(this, StatusActivity.class);
        statusIntent.putExtra("order_id", orderId);
        startActivity(statusIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        exitModal();
    }

    @OnClick({R.id.modal_background_view, R.id.modal_close_button})
    void onCloseButtonClick() {
        exitModal();
    }

    /**
     * Every close reports RESULT_OK, so the caller cannot tell which button was used.
     */
    protected void exitModal() {
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would keep returning the old intent and the
        // modal would show stale content.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        orderId = getIntent().getIntExtra("order_id", 0);
        noClickEvent = getIntent().getBooleanExtra("noClickEvent", false);
        // errorEvent defaults to true, so a caller that omits it gets the error styling.
        boolean isError = getIntent().getBooleanExtra("errorEvent", true);
        int imageRes = getIntent().getIntExtra("image", R.drawable.modal_warning);
        String titleText = getIntent().getStringExtra("title");
        String descText = getIntent().getStringExtra("desc");
        String buttonText = getIntent().getStringExtra("button");

        // Error styling uses error_stroke for the title and black_primary for the button;
        // otherwise the title is black_primary and the button is app_primary.
        int titleColor = getResources().getColor(isError ? R.color.error_stroke : R.color.black_primary);
        int buttonColor = getResources().getColor(isError ? R.color.black_primary : R.color.app_primary);

        image.setImageResource(imageRes);
        Utils.setDrawableTint(image.getDrawable(), titleColor);
        title.setText(titleText);
        title.setTextColor(titleColor);
        // Exactly one of title and image is visible: a null or empty title shows the image
        // instead.
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
        }
        desc.setText(descText);
        buttonOk.setText(buttonText);
        buttonOk.setTextColor(buttonColor);

        // For example, order_id 42 shows the view-order button, while a missing extra defaults to
        // 0 and hides it.
        if (orderId > 0)
            buttonView.setVisibility(View.VISIBLE);
        else
            buttonView.setVisibility(View.GONE);
    }
}
