/*
 * Binds the profile screen's views to fields of a ProfileActivity, routes their events to its
 * handler methods, and undoes both in unbind. The constructor finds every view by id under one
 * root view and casts each to its field's type. For views that have handlers it attaches a check,
 * text or click listener that calls back into the activity. Views that carry a listener are also
 * kept in this object's own fields, along with the three text watchers, so that unbind can detach
 * exactly those listeners later. Binding runs on the UI thread after the layout is set, and unbind
 * may run only once.
 */
package me.nortato.library.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.BoppleCountryCodePicker;
import me.nortato.library.other.ui.LockableScrollView;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.StaticListView;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. The constructor sets it and unbind nulls it first, which is how a second
   * unbind call is detected.
   */
  private ProfileActivity target;

  /**
   * Each view field here keeps a view that has a listener attached, so unbind can reach that same
   * view to clear it. Views that only fill the activity's fields are not stored here.
   */
  private View view7f09025a;

  private View view7f09025b;

  private View view7f090240;

  /**
   * Text watchers are stored because removeTextChangedListener needs the very instance that was
   * added; a newly made watcher would remove nothing.
   */
  private TextWatcher view7f090240TextWatcher;

  private View view7f09024a;

  private TextWatcher view7f09024aTextWatcher;

  private View view7f09023d;

  private TextWatcher view7f09023dTextWatcher;

  private View view7f090235;

  private View view7f090245;

  private View view7f090238;

  private View view7f090239;

  private View view7f0902c7;

  private View view7f09022c;

  private View view7f090242;

  private View view7f09025c;

  private View view7f090254;

  private View view7f090234;

  private View view7f090244;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's window can be
    // found. Binding before setContentView finds no content and fails the required lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    // Each required lookup throws IllegalStateException, naming the field or method from its
    // description string, if the id is missing. The typed lookups also throw when the view has
    // another class, so a layout change surfaces here at bind time rather than later.
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.image = Utils.findRequiredViewAsType(source, R.id.profile_user_image, "field 'image'", SimpleDraweeView.class);
    target.imageEdit = Utils.findRequiredViewAsType(source, R.id.profile_user_image_edit, "field 'imageEdit'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.profile_user_name, "field 'name'", TextView.class);
    target.cardList = Utils.findRequiredViewAsType(source, R.id.profile_cards_list, "field 'cardList'", StaticListView.class);
    // The description names both the field and the handler, so a missing view reports both. The
    // view is found once, then cast for the field and used untyped for the listener.
    view7f09025a = Utils.findRequiredView(source, R.id.profile_switch_nortato, "field 'switchNortato' and method 'onSpamOptionsChanged'");
    target.switchNortato = Utils.castView(view7f09025a, R.id.profile_switch_nortato, "field 'switchNortato'", SwitchCompat.class);
    ((CompoundButton) view7f09025a).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSpamOptionsChanged();
      }
    });
    view7f09025b = Utils.findRequiredView(source, R.id.profile_switch_venue, "field 'switchVenue' and method 'onSpamOptionsChanged'");
    target.switchVenue = Utils.castView(view7f09025b, R.id.profile_switch_venue, "field 'switchVenue'", SwitchCompat.class);
    ((CompoundButton) view7f09025b).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSpamOptionsChanged();
      }
    });
    target.firstNameLayout = Utils.findRequiredViewAsType(source, R.id.profile_first_name_til, "field 'firstNameLayout'", TextInputLayout.class);
    target.lastNameLayout = Utils.findRequiredViewAsType(source, R.id.profile_last_name_til, "field 'lastNameLayout'", TextInputLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.profile_email_til, "field 'emailLayout'", TextInputLayout.class);
    view7f090240 = Utils.findRequiredView(source, R.id.profile_first_name_edit, "field 'firstNameEdit' and method 'onFirstNameTextChanged'");
    target.firstNameEdit = Utils.castView(view7f090240, R.id.profile_first_name_edit, "field 'firstNameEdit'", EditText.class);
    ((TextView) view7f090240).addTextChangedListener(view7f090240TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFirstNameTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view7f09024a = Utils.findRequiredView(source, R.id.profile_last_name_edit, "field 'lastNameEdit' and method 'onLastNameTextChanged'");
    target.lastNameEdit = Utils.castView(view7f09024a, R.id.profile_last_name_edit, "field 'lastNameEdit'", EditText.class);
    ((TextView) view7f09024a).addTextChangedListener(view7f09024aTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLastNameTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    target.mobileLayout = Utils.findRequiredViewAsType(source, R.id.profile_mobile_til, "field 'mobileLayout'", TextInputLayout.class);
    // Unlike the name and email edits, the mobile edit gets no text watcher, so typing in it
    // triggers no handler from this binding.
    target.mobileEdit = Utils.findRequiredViewAsType(source, R.id.profile_mobile_edit, "field 'mobileEdit'", EditText.class);
    target.boppleCountryCodePicker = Utils.findRequiredViewAsType(source, R.id.phone_country_code_picker, "field 'boppleCountryCodePicker'", BoppleCountryCodePicker.class);
    view7f09023d = Utils.findRequiredView(source, R.id.profile_email_edit, "field 'emailEdit' and method 'onEmailTextChanged'");
    target.emailEdit = Utils.castView(view7f09023d, R.id.profile_email_edit, "field 'emailEdit'", EditText.class);
    ((TextView) view7f09023d).addTextChangedListener(view7f09023dTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    target.mobile = Utils.findRequiredViewAsType(source, R.id.profile_mobile, "field 'mobile'", TextView.class);
    target.mobileLine = Utils.findRequiredView(source, R.id.profile_mobile_line, "field 'mobileLine'");
    target.email = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'email'", TextView.class);
    target.emailLabel = Utils.findRequiredViewAsType(source, R.id.profile_email_label, "field 'emailLabel'", TextView.class);
    target.dobText = Utils.findRequiredViewAsType(source, R.id.profile_dob, "field 'dobText'", TextView.class);
    view7f090235 = Utils.findRequiredView(source, R.id.profile_dob_edit, "field 'dobEdit' and method 'onDobEditClick'");
    target.dobEdit = Utils.castView(view7f090235, R.id.profile_dob_edit, "field 'dobEdit'", EditText.class);
    // DebouncingOnClickListener drops further debounced clicks until its re-enable task has run on
    // the main thread, so a quick double tap on the date field calls onDobEditClick once.
    view7f090235.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDobEditClick();
      }
    });
    target.genderText = Utils.findRequiredViewAsType(source, R.id.profile_gender, "field 'genderText'", TextView.class);
    view7f090245 = Utils.findRequiredView(source, R.id.profile_gender_edit, "field 'genderEdit' and method 'onGenderEditClick'");
    target.genderEdit = Utils.castView(view7f090245, R.id.profile_gender_edit, "field 'genderEdit'", EditText.class);
    view7f090245.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderEditClick();
      }
    });
    target.genderLine = Utils.findRequiredView(source, R.id.profile_gender_line, "field 'genderLine'");
    target.header = Utils.findRequiredViewAsType(source, R.id.profile_header, "field 'header'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.profile_scroll_view, "field 'scrollView'", LockableScrollView.class);
    target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.profile_scroll_container, "field 'scrollContainer'", LinearLayout.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.profile_edit_title, "field 'editTitle'", TextView.class);
    target.cardsCard = Utils.findRequiredViewAsType(source, R.id.profile_cards_card, "field 'cardsCard'", LinearLayout.class);
    target.prefsCard = Utils.findRequiredViewAsType(source, R.id.profile_prefs_card, "field 'prefsCard'", LinearLayout.class);
    target.imageCard = Utils.findRequiredViewAsType(source, R.id.profile_image_card, "field 'imageCard'", LinearLayout.class);
    target.textViews = Utils.findRequiredViewAsType(source, R.id.profile_texts, "field 'textViews'", RelativeLayout.class);
    target.editTexts = Utils.findRequiredViewAsType(source, R.id.profile_edits, "field 'editTexts'", LinearLayout.class);
    view7f090238 = Utils.findRequiredView(source, R.id.profile_edit_button, "field 'editButton' and method 'onEditClick'");
    target.editButton = Utils.castView(view7f090238, R.id.profile_edit_button, "field 'editButton'", TextView.class);
    view7f090238.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view7f090239 = Utils.findRequiredView(source, R.id.profile_edit_confirm_button, "field 'editConfirmButton' and method 'onEditConfirmed'");
    // The confirm button must be a MaterialMenuView, unlike the edit button, which is a TextView;
    // a layout that uses any other class here fails at bind time.
    target.editConfirmButton = Utils.castView(view7f090239, R.id.profile_edit_confirm_button, "field 'editConfirmButton'", MaterialMenuView.class);
    view7f090239.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditConfirmed();
      }
    });
    target.navButton = Utils.findRequiredViewAsType(source, R.id.nav_button, "field 'navButton'", MaterialMenuView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.navDrawer = Utils.findRequiredViewAsType(source, R.id.nav_drawer, "field 'navDrawer'", DrawerLayout.class);
    view7f0902c7 = Utils.findRequiredView(source, R.id.sign_out_text, "field 'signOutText' and method 'onSignOutClick'");
    target.signOutText = Utils.castView(view7f0902c7, R.id.sign_out_text, "field 'signOutText'", AutoResizeTextView.class);
    view7f0902c7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignOutClick();
      }
    });
    target.poweredByBoppleLogo = Utils.findRequiredViewAsType(source, R.id.powered_by_bopple, "field 'poweredByBoppleLogo'", ImageView.class);
    // From here on, views are bound only for their click handlers. No activity field receives
    // them, so this binding's kept references are the only way unbind can reach them.
    view7f09022c = Utils.findRequiredView(source, R.id.profile_add_card_layout, "method 'onAddCardClick'");
    view7f09022c.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCardClick();
      }
    });
    view7f090242 = Utils.findRequiredView(source, R.id.profile_from_gallery, "method 'onNewPhotoFromGalleryClick'");
    view7f090242.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewPhotoFromGalleryClick();
      }
    });
    view7f09025c = Utils.findRequiredView(source, R.id.profile_take_photo, "method 'onNewPhotoFromCameraClick'");
    view7f09025c.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewPhotoFromCameraClick();
      }
    });
    view7f090254 = Utils.findRequiredView(source, R.id.profile_preferences_info_button, "method 'onSpamInfoButtonClick'");
    view7f090254.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpamInfoButtonClick();
      }
    });
    view7f090234 = Utils.findRequiredView(source, R.id.profile_dob_clear, "method 'onDobClearClick'");
    view7f090234.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDobClearClick();
      }
    });
    view7f090244 = Utils.findRequiredView(source, R.id.profile_gender_clear, "method 'onGenderClearClick'");
    view7f090244.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderClearClick();
      }
    });
    // The color is resolved once, from the root view's context and its theme at bind time. A later
    // theme or configuration change does not update appPrimary.
    target.appPrimary = ContextCompat.getColor(source.getContext(), R.color.app_primary);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before any other step, so a second call throws even if a later step of
    // this call fails.
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the views be collected while the activity object
    // lives on; activity code that reads these fields after unbind gets null.
    target.container = null;
    target.image = null;
    target.imageEdit = null;
    target.name = null;
    target.cardList = null;
    target.switchNortato = null;
    target.switchVenue = null;
    target.firstNameLayout = null;
    target.lastNameLayout = null;
    target.emailLayout = null;
    target.firstNameEdit = null;
    target.lastNameEdit = null;
    target.mobileLayout = null;
    target.mobileEdit = null;
    target.boppleCountryCodePicker = null;
    target.emailEdit = null;
    target.mobile = null;
    target.mobileLine = null;
    target.email = null;
    target.emailLabel = null;
    target.dobText = null;
    target.dobEdit = null;
    target.genderText = null;
    target.genderEdit = null;
    target.genderLine = null;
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
    target.navButton = null;
    target.navView = null;
    target.navDrawer = null;
    target.signOutText = null;
    target.poweredByBoppleLogo = null;

    ((CompoundButton) view7f09025a).setOnCheckedChangeListener(null);
    view7f09025a = null;
    ((CompoundButton) view7f09025b).setOnCheckedChangeListener(null);
    view7f09025b = null;
    ((TextView) view7f090240).removeTextChangedListener(view7f090240TextWatcher);
    view7f090240TextWatcher = null;
    view7f090240 = null;
    ((TextView) view7f09024a).removeTextChangedListener(view7f09024aTextWatcher);
    view7f09024aTextWatcher = null;
    view7f09024a = null;
    ((TextView) view7f09023d).removeTextChangedListener(view7f09023dTextWatcher);
    view7f09023dTextWatcher = null;
    view7f09023d = null;
    view7f090235.setOnClickListener(null);
    view7f090235 = null;
    view7f090245.setOnClickListener(null);
    view7f090245 = null;
    view7f090238.setOnClickListener(null);
    view7f090238 = null;
    view7f090239.setOnClickListener(null);
    view7f090239 = null;
    view7f0902c7.setOnClickListener(null);
    view7f0902c7 = null;
    view7f09022c.setOnClickListener(null);
    view7f09022c = null;
    view7f090242.setOnClickListener(null);
    view7f090242 = null;
    view7f09025c.setOnClickListener(null);
    view7f09025c = null;
    view7f090254.setOnClickListener(null);
    view7f090254 = null;
    view7f090234.setOnClickListener(null);
    view7f090234 = null;
    view7f090244.setOnClickListener(null);
    view7f090244 = null;
  }
}
