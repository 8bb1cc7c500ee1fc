/*
 * Wires a TipBar to its layout: it looks up the quip text, four tip images and four tip texts
 * under source, sends clicks on the four tip layouts to onTipClick, and reads two colours into the
 * target. Each lookup is required, so a layout lacking any of these ids fails while the binding is
 * constructed. unbind reverses the view work by clearing the target's view fields and detaching
 * the four click listeners, and a binding can be unbound once.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

/**
 * Binds TipBar's fields, colours and tip click handlers. It keeps each clicked view so unbind can
 * detach its listener.
 */
public class TipBar_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private TipBar target;

  private View viewTiplayout1;

  private View viewTiplayout2;

  private View viewTiplayout3;

  private View viewTiplayout4;

  /**
   * This form searches inside the widget itself.
   */
  public TipBar_ViewBinding(TipBar target) {
    this(target, target);
  }

  /**
   * source is the view searched for ids, while target receives the fields and handles the clicks.
   */
  public TipBar_ViewBinding(final TipBar target, View source) {
    this.target = target;

    View view;
    target.quip = Utils.findRequiredViewAsType(source, R.id.gratuity_text, "field 'quip'", AutoResizeTextView.class);
    // All four tip layouts go to onTipClick, which reads the level from the clicked view's tag.
    view = Utils.findRequiredView(source, R.id.tiplayout1, "method 'onTipClick'");
    viewTiplayout1 = view;
    // The debouncing listener ignores further clicks until the current one has been processed, so
    // a quick double tap reaches onTipClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTipClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tiplayout2, "method 'onTipClick'");
    viewTiplayout2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTipClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tiplayout3, "method 'onTipClick'");
    viewTiplayout3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTipClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tiplayout4, "method 'onTipClick'");
    viewTiplayout4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTipClick(clickedView);
      }
    });
    // The lists follow the id order 1 to 4, which setActiveTip relies on when it compares index to
    // level.
    target.tipImages = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tipimage1, "field 'tipImages'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tipimage2, "field 'tipImages'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tipimage3, "field 'tipImages'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tipimage4, "field 'tipImages'", ImageView.class));
    // listFilteringNull would drop nulls, but every entry here is a required view, so each list
    // holds four elements.
    target.tipTexts = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tiptext1, "field 'tipTexts'", AutoResizeTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiptext2, "field 'tipTexts'", AutoResizeTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiptext3, "field 'tipTexts'", AutoResizeTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiptext4, "field 'tipTexts'", AutoResizeTextView.class));
    // Colours are resolved once, at bind time, from the source view's context.
    Context context = source.getContext();
    target.activeColor = ContextCompat.getColor(context, R.color.app_primary);
    target.inactiveColor = ContextCompat.getColor(context, R.color.grey_secondary);
  }

  @Override
  public void unbind() {
    TipBar target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; activeColor and inactiveColor are plain ints and keep
    // their values.
    target.quip = null;
    target.tipImages = null;
    target.tipTexts = null;

    // Detaching the listeners drops the anonymous classes' hold on target, so these views no
    // longer keep the widget reachable through them.
    viewTiplayout1.setOnClickListener(null);
    viewTiplayout1 = null;
    viewTiplayout2.setOnClickListener(null);
    viewTiplayout2 = null;
    viewTiplayout3.setOnClickListener(null);
    viewTiplayout3 = null;
    viewTiplayout4.setOnClickListener(null);
    viewTiplayout4 = null;
  }
}
