/*
 * Binds the views of a profile layout to fields of a ProfileActivityViewController and releases
 * them again. The constructor finds each required view by id under the given source view, checks
 * its type, stores it on the target, and also reads a colour from resources into target.pink.
 * unbind nulls the view fields and can succeed only once, because it drops its own target
 * reference.
 */
package me.nortato.library.controllers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.nortato.library.R;
import me.nortato.library.other.ui.LockableScrollView;
import me.nortato.library.other.ui.MaterialMenuView;

public class ProfileActivityViewController_ViewBinding implements Unbinder {
  /**
   * Target whose fields are filled; it is set to null by unbind, and a null here marks the
   * bindings as already cleared.
   */
  private ProfileActivityViewController target;

  public ProfileActivityViewController_ViewBinding(ProfileActivityViewController target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is not under source or the view is not of the
    // given class, and the quoted field name goes into that error message, so a layout change
    // breaks binding here rather than later.
    target.image = Utils.findRequiredViewAsType(source, R.id.profile_user_image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.profile_user_name, "field 'name'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.profile_header, "field 'header'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.profile_scroll_view, "field 'scrollView'", LockableScrollView.class);
    target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.profile_scroll_container, "field 'scrollContainer'", LinearLayout.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.profile_edit_title, "field 'editTitle'", TextView.class);
    target.cardsCard = Utils.findRequiredViewAsType(source, R.id.profile_cards_card, "field 'cardsCard'", LinearLayout.class);
    target.prefsCard = Utils.findRequiredViewAsType(source, R.id.profile_prefs_card, "field 'prefsCard'", LinearLayout.class);
    target.imageCard = Utils.findRequiredViewAsType(source, R.id.profile_image_card, "field 'imageCard'", LinearLayout.class);
    target.textViews = Utils.findRequiredViewAsType(source, R.id.profile_texts, "field 'textViews'", RelativeLayout.class);
    target.editTexts = Utils.findRequiredViewAsType(source, R.id.profile_edits, "field 'editTexts'", LinearLayout.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.profile_edit_button, "field 'editButton'", TextView.class);
    target.editConfirmButton = Utils.findRequiredViewAsType(source, R.id.profile_edit_confirm_button, "field 'editConfirmButton'", MaterialMenuView.class);
    target.burgerButton = Utils.findRequiredViewAsType(source, R.id.nav_button, "field 'burgerButton'", MaterialMenuView.class);
    
    // The colour is resolved through the source view's context, so the result is an ARGB int and
    // not a resource id.
    target.pink = ContextCompat.getColor(source.getContext(), R.color.profile_primary);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing, so a second
    // unbind hits the null check and throws.
    ProfileActivityViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the views be collected even if the controller outlives the
    // layout; pink is a primitive and is left as it is.
    target.image = null;
    target.name = null;
    target.header = null;
    target.scrollView = null;
    target.scrollContainer = null;
    target.editTitle = null;
    target.cardsCard = null;
    target.prefsCard = null;
    target.imageCard = null;
    target.textViews = null;
    target.editTexts = null;
    target.editButton = null;
    target.editConfirmButton = null;
    target.burgerButton = null;
  }
}
