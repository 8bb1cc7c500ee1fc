/*
 * Binds LoginSelectionActivity's views and click handlers to a view tree. Fields are set on the
 * activity, and each clickable view gets a debouncing listener that calls the matching activity
 * method. The clickable views are also kept here so that unbind can detach their listeners. unbind
 * clears everything exactly once and throws if it is called a second time.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class LoginSelectionActivity_ViewBinding implements Unbinder {
  private LoginSelectionActivity target;

  private View googleButtonView;

  private View loginButtonView;

  private View outsideView;

  private View registerButtonView;

  public LoginSelectionActivity_ViewBinding(LoginSelectionActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public LoginSelectionActivity_ViewBinding(final LoginSelectionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.google_login_button, "field 'googleButton' and method 'onGoogleSignInClick'");
    target.googleButton = Utils.castView(view, R.id.google_login_button, "field 'googleButton'", AutoResizeTextView.class);
    googleButtonView = view;
    // The debouncing listener drops clicks that follow too closely after one already handled, so a
    // double tap starts one login, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleSignInClick();
      }
    });
    target.googleButtonLayout = Utils.findRequiredViewAsType(source, R.id.google_login_layout, "field 'googleButtonLayout'", RelativeLayout.class);
    target.dialogLayout = Utils.findRequiredViewAsType(source, R.id.login_bottom_view, "field 'dialogLayout'", LinearLayout.class);
    target.terms = Utils.findRequiredViewAsType(source, R.id.terms_and_privacy_link, "field 'terms'", TextView.class);
    // The login, outside and register views have click handlers only and no field on the activity.
    // Their reference is kept here solely so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_outside_view, "method 'onBackgroundClick'");
    outsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegisterClick'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoginSelectionActivity target = this.target;
    // Nulling target first makes a second unbind fail fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.googleButton = null;
    target.googleButtonLayout = null;
    target.dialogLayout = null;
    target.terms = null;

    // Removing the listeners stops the views from holding a reference to the activity through the
    // anonymous classes.
    googleButtonView.setOnClickListener(null);
    googleButtonView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    outsideView.setOnClickListener(null);
    outsideView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
