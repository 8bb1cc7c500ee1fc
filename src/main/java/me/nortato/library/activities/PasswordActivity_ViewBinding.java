/*
 * Binds PasswordActivity's password field and wires handlers for its clicks and editor actions,
 * for the submit button, and for the area outside the prompt. Each click on the submit button
 * calls onVerifyClick and then onLoginClick. unbind clears the field, detaches every listener, and
 * throws if it is called twice.
 */
package me.nortato.library.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class PasswordActivity_ViewBinding implements Unbinder {
  private PasswordActivity target;

  private View view7f090201;

  private View view7f090205;

  private View view7f090204;

  public PasswordActivity_ViewBinding(PasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PasswordActivity_ViewBinding(final PasswordActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves the field, its click handler and its editor-action handler.
    view = Utils.findRequiredView(source, R.id.password_edit, "field 'passwordEditText', method 'onPasswordEditTextClick', and method 'onPasswordKeyboardGo'");
    target.passwordEditText = Utils.castView(view, R.id.password_edit, "field 'passwordEditText'", EditText.class);
    view7f090201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordEditTextClick();
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // p1 is the IME action id, and the handler's boolean becomes the listener's result.
        return target.onPasswordKeyboardGo(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_submit_button, "method 'onVerifyClick' and method 'onLoginClick'");
    view7f090205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both handlers run, in this order, on every accepted click.
        target.onVerifyClick();
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_outside_view, "method 'onBackgroundClick'");
    view7f090204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordActivity target = this.target;
    // target becomes null on the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordEditText = null;

    // The editor-action listener is cleared together with the click listener, through the same
    // cast to TextView.
    view7f090201.setOnClickListener(null);
    ((TextView) view7f090201).setOnEditorActionListener(null);
    view7f090201 = null;
    view7f090205.setOnClickListener(null);
    view7f090205 = null;
    view7f090204.setOnClickListener(null);
    view7f090204 = null;
  }
}
