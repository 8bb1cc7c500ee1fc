/*
 * A bottom sheet that offers email login, account creation and, unless loyalty mode is on, Google
 * sign-in. Its panel slides up from below shortly after creation. It closes with RESULT_OK when
 * any login path succeeds: a child activity returning OK, the Google callback, or a LOGIN event on
 * the bus. A tap outside cancels it, and the back key closes it without setting a result. Every
 * close goes through showExitAnimationAndFinish, which reads dialogLayout's visibility to choose
 * between sliding the panel down first or finishing at once. The bus is registered in onCreate and
 * onRestart and unregistered in onStop.
 */
package me.nortato.library.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.login.GoogleLoginResult;
import me.nortato.library.fragments.GoogleLoginFragment;
import me.nortato.library.http.Callback;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.ui.AutoResizeTextView;

public class LoginSelectionActivity extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell the two child screens apart; they are only
     * compared for equality.
     */
    private static final int LOGIN_ACTIVITY = 5678;
    private static final int CREATE_ACCOUNT_ACTIVITY = 8765;

    @BindView(R.id.google_login_button) AutoResizeTextView googleButton;
    @BindView(R.id.google_login_layout) RelativeLayout googleButtonLayout;
    @BindView(R.id.login_bottom_view) LinearLayout dialogLayout;
    @BindView(R.id.terms_and_privacy_link) TextView terms;
    @Inject Bus bus;

    private GoogleLoginFragment googleLoginFragment;
    private ProgressDialog connectionProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before bus.register, because the bus field is null until the
        // component fills it.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        bus.register(this);

        setContentView(R.layout.login_selection_activity);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);

        ButterKnife.bind(this);

        // A dim amount of zero leaves whatever is behind this window undarkened.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.dimAmount = 0.0f;
        getWindow().setAttributes(wlp);

        // googleLoginFragment is created only in the else branch, so in loyalty mode it stays null
        // and the Google button's layout is hidden.
        if (AppSettings.isLoyaltyModeEnabled()) {
            googleButtonLayout.setVisibility(View.GONE);
        } else {
            googleLoginFragment = new GoogleLoginFragment();
            // Added with a tag but no container, so the fragment has no view in this layout.
            getSupportFragmentManager().beginTransaction().add(googleLoginFragment, "GoogleLoginFragment").commit();
        }

        terms.setMovementMethod(LinkMovementMethod.getInstance());

        // Post method to show menu with animation so it shows from starting below view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateMenuIntoView();
            }
        }, 150);
    }

    /**
     * Called 150 ms after onCreate so the panel has been measured. With a measured height of, for
     * example, 400 px, the panel starts 400 px down and slides to 0 over 300 ms.
     */
    private void animateMenuIntoView() {
        dialogLayout.setTranslationY(dialogLayout.getMeasuredHeight());

        dialogLayout.setVisibility(View.VISIBLE);

        dialogLayout.animate()
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator());
    }

    @OnClick(R.id.btn_login)
    void onLoginClick() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(loginIntent, LOGIN_ACTIVITY);
        overridePendingTransition(R.anim.bottom_slide_in, R.anim.fade_none);
    }

    @OnClick(R.id.login_outside_view)
    void onBackgroundClick() {
        // Tapping outside reports RESULT_CANCELED, so the caller can tell that no login happened.
        setResult(Activity.RESULT_CANCELED);
        showExitAnimationAndFinish();
    }

    @OnClick(R.id.btn_register)
    void onRegisterClick() {
        Intent registerIntent = new Intent(this, CreateAccountActivity.class);
        startActivityForResult(registerIntent, CREATE_ACCOUNT_ACTIVITY);
        overridePendingTransition(R.anim.bottom_slide_in, R.anim.fade_none);
    }

    @OnClick(R.id.google_login_button)
    void onGoogleSignInClick() {
        // A new progress dialog is made on each click, and the field keeps only the latest one for
        // the callback to dismiss.
        connectionProgressDialog = new ProgressDialog(this);
        connectionProgressDialog.setMessage("Logging in...");
        connectionProgressDialog.show();
        googleLoginFragment.login(new Callback<GoogleLoginResult>() {
            @Override
            public void next(GoogleLoginResult googleLoginResult) {
                connectionProgressDialog.dismiss();
                // The dialog is dismissed either way, but only a null result sets RESULT_OK and
                // closes the sheet; a non-null result leaves the sheet open.
                if (googleLoginResult == null) {
                    setResult(Activity.RESULT_OK);
                    showExitAnimationAndFinish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child screen leaves this sheet open so the user can pick another
        // option.
        if ((requestCode == LOGIN_ACTIVITY || requestCode == CREATE_ACCOUNT_ACTIVITY) && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            showExitAnimationAndFinish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and the exit is posted to run after key handling. No
        // result is set on this path, so the caller gets whatever result was set earlier, or
        // Android's default RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showExitAnimationAndFinish();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from unregister is swallowed, for example when the activity is not
        // registered at that moment.
        try {
            bus.unregister(this);
        } catch (Exception e) {}
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This pairs with the unregister in onStop. onCreate covers the first registration, so
        // each stop and restart cycle stays balanced.
        bus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Delivered only while the activity is registered, that is, between onCreate or onRestart and
     * onStop.
     */
    @Subscribe
    public void onLoginOutEvent(NortatoSession.LogInOutEvent e) {
        // Only a login closes the sheet. Any other value is ignored.
        if (e.getEvent() == NortatoSession.LogInOutEvent.LOGIN) {
            setResult(Activity.RESULT_OK);
            showExitAnimationAndFinish();
        }
    }

    /**
     * Slides the panel down by its own measured height over 300 ms. Only onAnimationEnd acts: it
     * hides the panel and, if finish is true, closes the activity. A cancelled animation neither
     * hides the panel nor finishes.
     */
    private void showExitAnimation(final boolean finish) {
        dialogLayout.animate()
                .translationY(dialogLayout.getMeasuredHeight())
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dialogLayout.setVisibility(View.INVISIBLE);
                        if (finish)
                            finishActivity();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    private void showExitAnimationAndFinish() {
        // If the panel is not VISIBLE, for example after an earlier exit set it INVISIBLE, there
        // is nothing to slide away, so the activity finishes at once.
        if (dialogLayout.getVisibility() == View.VISIBLE)
            showExitAnimation(true);
        else
            finishActivity();
    }

    private void finishActivity() {
        finish();
        // No enter animation for the screen underneath, and this screen fades out.
        overridePendingTransition(0, R.anim.fade_out);
    }
}
