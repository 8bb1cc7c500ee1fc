/*
 * Runs the customer profile screen: a header with picture and name over a scrolling list of
 * payment cards and communication switches, plus an edit form for name, contact details, gender,
 * date of birth and picture. The activity is the passive view of ProfilePresenter, so click
 * handlers forward to the presenter, and the presenter calls back through the ProfileView methods
 * to fill fields, show errors, open pickers or start the card screen. Scrolling drives the header
 * collapse. Switching between normal and edit mode swaps which cards are visible and runs a
 * scripted scroll. Card clicks and login/logout events arrive over the event bus, which is
 * registered only between onResume and onPause.
 */
package me.nortato.library.activities;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.ProfileCardsAdapter;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.CustomerUpdate;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.events.ProfileCardClickEvent;
import me.nortato.library.fragments.ProfilePictureFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.animation.Animations;
import me.nortato.library.other.helpers.DateOfBirthHelper;
import me.nortato.library.other.helpers.Gender;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.BoppleCountryCodePicker;
import me.nortato.library.other.ui.DatePickerFragment;
import me.nortato.library.other.ui.GenderPickerDialog;
import me.nortato.library.other.ui.LockableScrollView;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.other.ui.StaticListView;
import me.nortato.library.presenters.ProfilePresenter;
import me.nortato.library.respositories.CustomerRepositoryImpl;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;
import me.nortato.library.respositories.SharedPreferencesRepositoryImpl;
import me.nortato.library.views.ProfileView;

public class ProfileActivity extends NavigationActivity implements ProfileView {

    /**
     * Request code shared by adding and editing a card, so a single onActivityResult branch
     * reloads the card list after either one.
     */
    private static final int CARD_ADD_OR_EDIT = 42;

    /**
     * Set by the application component's inject call in onCreate, which must happen before
     * onResume registers this activity on it.
     */
    @Inject
    Bus bus;

    @BindColor(R.color.app_primary)
    int appPrimary;
    @BindView(R.id.container)
    View container;

    @BindView(R.id.profile_header)
    RelativeLayout header;

    @BindView(R.id.profile_scroll_view)
    LockableScrollView scrollView;
    @BindView(R.id.profile_scroll_container)
    LinearLayout scrollContainer;

    private static final int SMOOTH_SCROLL_DURATION = 500;

    /**
     * Header geometry in pixels. With 52dp collapsed and 200dp expanded, MIN_HEADER_TRANSLATION is
     * -148dp. That is the furthest the header is pushed up, and also the scroll distance at which
     * it becomes fully collapsed.
     */
    private static final int HEADER_HEIGHT_COLLAPSED = Utils.dipToPx(52);
    private static final int HEADER_HEIGHT_EXPANDED = Utils.dipToPx(200);
    private static final int PADDING_UNDER_HEADER = Utils.dipToPx(1);
    private static final int MIN_HEADER_TRANSLATION = HEADER_HEIGHT_COLLAPSED - HEADER_HEIGHT_EXPANDED;

    @BindView(R.id.profile_user_image)
    SimpleDraweeView image;
    @BindView(R.id.profile_user_name)
    TextView name;
    @BindView(R.id.profile_mobile)
    TextView mobile;
        @BindView(R.id.profile_email)
    TextView email;
    @BindView(R.id.profile_dob)
    TextView dobText;
    @BindView(R.id.profile_gender)
    TextView genderText;
    @BindView(R.id.profile_texts)
    RelativeLayout textViews;

    @BindView(R.id.profile_cards_list)
    StaticListView cardList;
    @BindView(R.id.profile_cards_card)
    LinearLayout cardsCard;
    @BindView(R.id.profile_prefs_card)
    LinearLayout prefsCard;

    /**
     * Added in onCreate without a container; it handles gallery and camera picks and is handed the
     * presenter to report the chosen picture.
     */
    private ProfilePictureFragment profilePictureFragment;

    @BindView(R.id.profile_edits)
    LinearLayout editTexts;
    @BindView(R.id.profile_user_image_edit)
    SimpleDraweeView imageEdit;
    @BindView(R.id.profile_first_name_edit)
    EditText firstNameEdit;
    @BindView(R.id.profile_last_name_edit)
    EditText lastNameEdit;
    @BindView(R.id.profile_mobile_til)
    TextInputLayout mobileLayout;
    @BindView(R.id.phone_country_code_picker)
    BoppleCountryCodePicker boppleCountryCodePicker;
    @BindView(R.id.profile_email_til)
    TextInputLayout emailLayout;
    @BindView(R.id.profile_first_name_til)
    TextInputLayout firstNameLayout;
    @BindView(R.id.profile_last_name_til)
    TextInputLayout lastNameLayout;
    @BindView(R.id.profile_gender_edit)
    EditText genderEdit;
    @BindView(R.id.profile_dob_edit)
    EditText dobEdit;
    @BindView(R.id.profile_email_edit)
    EditText emailEdit;
    @BindView(R.id.profile_mobile_edit)
    EditText mobileEdit;

    @BindView(R.id.profile_image_card)
    LinearLayout imageCard;
    @BindView(R.id.profile_edit_title)
    TextView editTitle;
    @BindView(R.id.profile_edit_button)
    TextView editButton;
    @BindView(R.id.profile_gender_line)
    View genderLine;
    @BindView(R.id.profile_mobile_line)
    View mobileLine;
    @BindView(R.id.profile_email_label)
    TextView emailLabel;
    @BindView(R.id.profile_edit_confirm_button)
    MaterialMenuView editConfirmButton;

    @BindView(R.id.profile_switch_nortato)
    SwitchCompat switchNortato;
    @BindView(R.id.profile_switch_venue)
    SwitchCompat switchVenue;

    @BindView(R.id.nav_button)
    MaterialMenuView navButton;
    @BindView(R.id.nav_drawer)
    DrawerLayout navDrawer;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.sign_out_text)
    AutoResizeTextView signOutText;
    @BindView(R.id.powered_by_bopple)
    ImageView poweredByBoppleLogo;

    private ProfilePresenter presenter;

    /**
     * Current mode, read again in onResume to restore the X nav icon while editing.
     */
    private boolean editMode = false;
    /**
     * Set on a card click and cleared when the edit-card screen starts or the activity resumes, so
     * repeated taps do not open several card screens.
     */
    private boolean updatingCard = false;
    /**
     * True while setSwitches changes the switches in code, so onSpamOptionsChanged does not send
     * those changes back to the presenter.
     */
    private boolean updatingSwitches = false;
    /**
     * Lets edit mode freeze the header in its collapsed state while the scroll view itself is
     * reset to the top.
     */
    private boolean scrollListenerActive = true;
    /**
     * With factor 3, getInterpolation returns its input to the sixth power, so the name scale and
     * colour barely change until the header is almost collapsed.
     */
    private AccelerateInterpolator interpolator = new AccelerateInterpolator(3);
    private ArgbEvaluator colourEvaluator = new ArgbEvaluator();
    private FloatEvaluator floatEvaluator = new FloatEvaluator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind can find the views. Injection supplies
        // the bus before onResume registers on it.
        setContentView(R.layout.profile_activity);
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        ButterKnife.bind(this);

        presenter = new ProfilePresenter(
                new CustomerRepositoryImpl(),
                new SharedPreferencesRepositoryImpl(this),
                new PaymentCardRepositoryImpl()
        );
        // The view is bound before setupCustomer so the presenter can push customer data straight
        // into the fields.
        presenter.bindView(this);
        presenter.setupCustomer();

        // Headless fragment whose job is picking profile pictures; it must be added before the
        // photo buttons can use it.
        profilePictureFragment = new ProfilePictureFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(profilePictureFragment, "ProfilePictureFragment")
                .commit();

        setupScrolling();

        // Applies normal mode once at start. This also sets the expanded-header padding,
        // configures the country code picker and scrolls to the top.
        showNormalMode();

        setupNavigationDrawer(navButton, navDrawer, navView);
        navButton.setOnClickListener((e) -> presenter.burgerClick());

        // The powered-by logo is shown only in white-label builds.
        if(AppSettings.isWhiteLabelApp()) {
            poweredByBoppleLogo.setVisibility(View.VISIBLE);
        } else {
            poweredByBoppleLogo.setVisibility(View.GONE);
        }
    }

    // --------------------------- CLICKS ----------------------------------------------

    @OnClick(R.id.profile_add_card_layout)
    void onAddCardClick() {
        presenter.addCardClick();
    }

    @Subscribe
    public void onCardClick(ProfileCardClickEvent e){
        // Drops further card taps until the guard is cleared; see updatingCard.
        if(updatingCard) {
            return;
        }
        updatingCard = true;
        presenter.cardClick(e);
    }

    @Override
    public void startCreditCardActivityForNewCard() {
        Intent intent = new Intent(this, CreditCardActivity.class);
        startActivityForResult(intent, CARD_ADD_OR_EDIT);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    @Override
    public void startCreditCardActivityForEditCard(int cardId) {
        Intent intent = new Intent(this, CreditCardActivity.class);
        intent.putExtra("payment_id", cardId);
        startActivityForResult(intent, CARD_ADD_OR_EDIT);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        // Clears the guard set in onCardClick once the card screen is on its way.
        updatingCard = false;
    }

    @OnClick(R.id.profile_from_gallery)
    void onNewPhotoFromGalleryClick() {
        ProfileActivityPermissionsDispatcher.getNewPhotoFromGalleryWithPermissionCheck(this);
    }

    /**
     * Package-private so the permissions dispatcher in this package can call it once storage read
     * permission is held or has just been granted.
     */
    void getNewPhotoFromGallery() {
        profilePictureFragment.getNewProfilePictureFromGallery(presenter);
    }

    @OnClick(R.id.profile_take_photo)
    void onNewPhotoFromCameraClick() {
        ProfileActivityPermissionsDispatcher.startProfilePictureCameraActivityWithPermissionCheck(this);
    }

    /**
     * Called by the permissions dispatcher in the same way, once camera permission is held or
     * granted.
     */
    void startProfilePictureCameraActivity() {
        profilePictureFragment.getNewProfilePictureFromCamera(presenter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which runs the pending photo action only when the
        // grant succeeded.
        ProfileActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Both switches share this handler, which always sends the current state of both to the
     * presenter.
     */
    @OnCheckedChanged({R.id.profile_switch_nortato, R.id.profile_switch_venue})
    void onSpamOptionsChanged() {
        if(updatingSwitches) {
            return;
        }
        presenter.spamOptionsChanged(
                switchNortato.isChecked(),
                switchVenue.isChecked()
        );
    }

    @OnClick(R.id.profile_preferences_info_button)
    void onSpamInfoButtonClick() {
        // Info dialog with only a dismiss button; closing it does nothing else.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_spam_dialog_title);
        builder.setMessage(R.string.profile_spam_dialog_message);
        builder.setPositiveButton(R.string.profile_spam_dialog_dismiss, null);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void toggleNav() {
        navigationOnClick(navButton);
    }

    @OnClick(R.id.profile_dob_edit)
    void onDobEditClick() {
        presenter.dobEditClick();
    }

    @OnClick(R.id.profile_dob_clear)
    void onDobClearClick() {
        presenter.dobClearClick();
        setCustomerDob(new DateOfBirthHelper()); // clears the shown date of birth
    }

    @Override
    public void startDatePickerFragment(DateOfBirthHelper dateOfBirthHelper) {
        // The presenter is passed in as the listener, so the picked date goes straight to it
        // rather than through this activity.
        DatePickerFragment fragment = DatePickerFragment.newInstance(
                this,
                dateOfBirthHelper.getYear(),
                dateOfBirthHelper.getMonth(),
                dateOfBirthHelper.getDay(),
                presenter
        );
        fragment.show(getSupportFragmentManager(), "DatePickerFragment");
    }

    @OnClick(R.id.profile_gender_edit)
    void onGenderEditClick() {
        presenter.genderEditClick();
    }

    @OnClick(R.id.profile_gender_clear)
    void onGenderClearClick() {
        presenter.genderClearClick();
        setCustomerGender(new Gender()); // clears the shown gender
    }

    @Override
    public void startGenderPickerDialog(Gender gender) {
        // which is the index of the chosen option. The dialog is dismissed after the presenter has
        // received it.
        AlertDialog dialog = GenderPickerDialog
                .getInstance(this, gender.getGender(), (d, which) -> {
                    presenter.genderConfirmed(which);
                    d.dismiss();
                });
        dialog.show();
    }

    @OnClick(R.id.profile_edit_button)
    void onEditClick() {
        presenter.editClick();
    }

    @OnClick(R.id.profile_edit_confirm_button)
    void onEditConfirmed() {
        // Only name, mobile and email are read from the form. Gender and date of birth reach the
        // presenter through their pickers and clear buttons.
        presenter.editConfirmed(getCustomerForUpdate());
    }

    /**
     * Each of these clears the error shown on its field, so a stale message disappears once the
     * user edits the value.
     */
    void onFirstNameTextChanged() {
        firstNameLayout.setErrorEnabled(false);
    }

    void onLastNameTextChanged() {
        lastNameLayout.setErrorEnabled(false);
    }

    void onEmailTextChanged() {
        emailLayout.setErrorEnabled(false);
    }

    // ------------ PROFILE HEADER STUFF --------------------------------------------------

    // Collapses the header and shrinks the image and name as the profile is scrolled.
    private void setupScrolling() {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if(!scrollListenerActive) {
                return;
            }
            // The scroll offset is used directly as the header translation, so the header moves
            // with the content until it sticks.
            int headerTranslationY = scrollView.getScrollY();

            // imageAmount is 1 with no scroll and falls to 0 as the scroll reaches 148dp. For
            // example, at 74dp it is (148-74)/148 = 0.5. Beyond 148dp it would go negative, so it
            // is clamped at 0.
            float imageAmount = (float)(-MIN_HEADER_TRANSLATION - headerTranslationY) / -MIN_HEADER_TRANSLATION;
            imageAmount = Math.max(imageAmount, 0f);

            setHeaderTranslationY(headerTranslationY);
            setProfileImageScale(imageAmount);
            setNameColour(imageAmount);
            setNameScale(imageAmount);
        });
    }

    // Sets the scale of the user name on the profile page, dependent on how much you
    // have scrolled
    private void setNameScale(float imageAmount) {
        // Inverted so that 0 means expanded. At imageAmount 0.5 the interpolated value is 0.5^6 ≈
        // 0.016, giving a scale of about 0.995, while fully collapsed gives 0.7.
        float reverseAmount = interpolator.getInterpolation(1f-imageAmount);
        float scale = floatEvaluator.evaluate(reverseAmount, 1f, 0.7f);
        name.setScaleX(scale);
        name.setScaleY(scale);
    }

    // Translates the profile header view - basically making it scroll and "stick"
    // when it reaches the top.
    private void setHeaderTranslationY(int headerTranslationY) {
        // A scroll of 50dp gives -50dp. A scroll of 300dp is limited to -148dp, which leaves the
        // 52dp collapsed strip pinned at the top.
        header.setTranslationY(Math.max(-headerTranslationY, MIN_HEADER_TRANSLATION));
    }

    // Scales the profile image dependent on how much you have scrolled.
    private void setProfileImageScale(float imageAmount) {
        // At scale 0, reached once the header is fully collapsed, the image is not visible at all.
        image.setScaleX(imageAmount);
        image.setScaleY(imageAmount);
    }

    // Fades the profile header name colour from the primary colour to black
    // as you scroll.
    private void setNameColour(float imageAmount) {
        float reverseAmount = interpolator.getInterpolation(1f-imageAmount);
        // ArgbEvaluator blends each colour channel, from the app primary colour with no scroll to
        // opaque black when collapsed.
        int newNameColor = (int) colourEvaluator.evaluate(reverseAmount, appPrimary, 0xFF000000);
        name.setTextColor(newNameColor);
    }

    // -------------------- SHOW/HIDE TEXT VIEWS -----------------------------------------

    @Override
    public void showEditMode(){
        setEditViewEnabled(true);
    }

    @Override
    public void showNormalMode(){
        setEditViewEnabled(false);
    }

    // Change the editMode based on requested mode
    private void setEditViewEnabled(boolean editModeRequest) {
        editMode = editModeRequest;
        // Both mode changes go through here, so the edit and confirm buttons are always enabled
        // opposite to each other.
        editButton.setEnabled(!editMode);
        editConfirmButton.setEnabled(editMode);

        //Apply settings to 'BoppleCountryCodePicker'
        boppleCountryCodePicker.applyDefaultSettings(this);
        // The picker reads the carrier number from mobileEdit and combines it with the selected
        // country code.
        boppleCountryCodePicker.registerCarrierNumberEditText(mobileEdit);
        boppleCountryCodePicker.setPhoneNumberValidityChangeListener(isValidNumber -> {
            // This listener only clears the phone error, when the field is empty or the number
            // becomes valid. Setting the error is left to setPhoneError.
            if (mobileEdit.getText().length() == 0 || isValidNumber) {
                mobileLayout.setErrorEnabled(false);
            }
        });

        int editVisibility = editModeRequest ? View.VISIBLE:View.GONE;
        int normalVisibility = editModeRequest ? View.GONE:View.VISIBLE;

        // Fade out the title and button of the current mode.
        Animations.fadeOut(editModeRequest ? name:editTitle);
        Animations.fadeOut(editModeRequest ? editButton:editConfirmButton);

        // When returning to normal mode, restore the padding under the expanded header
        // and the scroll position before scrolling back.
        if (!editModeRequest) {
            setScrollContainerPadding(HEADER_HEIGHT_EXPANDED + PADDING_UNDER_HEADER);
            // 148dp is the full collapse distance, so jumping there keeps the header collapsed
            // while the larger padding comes back. The smooth scroll to 0 below then re-expands
            // it.
            scrollView.setScrollY(Utils.dipToPx(148));
            Utils.hideKeyboard(this);
        }

        // Re-enabled before the smooth scroll so that the scroll animation drives the header
        // collapse or expansion.
        scrollListenerActive= true;
        scrollView.smoothScroll((editModeRequest ? Utils.dipToPx(148):0),
                SMOOTH_SCROLL_DURATION, new LockableScrollView.SmoothScrollFinishedListener() {
            @Override
            public void onScrollFinished() {
                Animations.fadeIn(editModeRequest ? editTitle:name);
                Animations.fadeIn(editModeRequest ? editConfirmButton:editButton);
                // Once collapsed, the listener is switched off. Resetting the scroll to 0 and
                // shrinking the top padding to 53dp then leaves the header pinned collapsed with
                // the form directly under it.
                if (editModeRequest) {
                    scrollListenerActive = false;
                    setScrollContainerPadding(HEADER_HEIGHT_COLLAPSED + PADDING_UNDER_HEADER);
                    scrollView.setScrollY(0);
                }
            }
        });

        // Normal mode shows cards, preferences and the text views; edit mode shows the picture
        // card and edit fields instead.
        cardsCard.setVisibility(normalVisibility);
        prefsCard.setVisibility(normalVisibility);
        textViews.setVisibility(normalVisibility);

        imageCard.setVisibility(editVisibility);
        editTexts.setVisibility(editVisibility);

        // "X" icon in edit mode, burger icon otherwise
        navButton.animateState(editModeRequest ? MaterialMenuDrawable.IconState.X:MaterialMenuDrawable.IconState.BURGER);

        // lock drawer in edit mode
        navDrawer.setDrawerLockMode(editModeRequest ?
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED:
                DrawerLayout.LOCK_MODE_UNLOCKED);

        //hide sign out text in edit mode
        signOutText.setVisibility(normalVisibility);
    }

    /**
     * The top padding keeps content clear of the header; the bottom padding is a fixed 200dp.
     */
    private void setScrollContainerPadding(int top) {
        scrollContainer.setPadding(
                Utils.dipToPx(0),
                top,
                Utils.dipToPx(0),
                Utils.dipToPx(200));
    }

    // -------------- GETTER/ SETTER FOR CUSTOMER ------------------------------------

    private CustomerUpdate getCustomerForUpdate() {
        CustomerUpdate customer = new CustomerUpdate();
        customer.setFirstName(firstNameEdit.getText().toString());
        customer.setLastName(lastNameEdit.getText().toString());
        // Takes the full number with country code from the picker, not the raw mobileEdit text.
        customer.setMobile(boppleCountryCodePicker.getFullNumberWithPlus());
        customer.setEmail(emailEdit.getText().toString());
        return customer;
    }

    @Override
    public void setPaymentCards(List<PaymentCard> paymentCards) {
        //Create the payment cards adapter
        ProfileCardsAdapter adapter = new ProfileCardsAdapter(
                ProfileActivity.this,
                paymentCards);

        // Replaces the adapter each time the presenter supplies cards, for example after a card
        // screen returns.
        cardList.setAdapter(adapter);
    }

    /**
     * This and the following setters fill both the normal-mode view and its edit-mode counterpart,
     * so the two modes show the same value.
     */
    @Override
    public void setCustomerName(Customer customer) {
        name.setText(customer.getFullName());
        firstNameEdit.setText(customer.getFirstName());
        lastNameEdit.setText(customer.getLastName());
    }

    @Override
    public void setCustomerContactEmail(Customer customer) {
        email.setText(customer.getContactEmail());
        emailEdit.setText(customer.getContactEmail());
    }

    @Override
    public void setCustomerMobile(Customer customer) {
        mobile.setText(customer.getContactPhone());
        // The picker takes the stored phone number and fills the country code and the edit field
        // from it.
        boppleCountryCodePicker.setFullNumber(customer.getContactPhone());
    }

    @Override
    public void setCustomerDob(DateOfBirthHelper dateOfBirth) {
        dobText.setText(dateOfBirth.getLongVersion());
        dobEdit.setText(dateOfBirth.getLongVersion());
    }

    @Override
    public void setCustomerGender(Gender gender) {
        genderText.setText(gender.getDisplayText());
        genderEdit.setText(gender.getDisplayText());
    }

    @Override
    public void unsetCustomerImage() {
        // Uri.EMPTY clears both picture views.
        image.setImageURI(Uri.EMPTY);
        imageEdit.setImageURI(Uri.EMPTY);
    }

    @Override
    public void setCustomerImage(Customer customer) {
        image.setImageURI(customer.getProfilePictureUri());
        imageEdit.setImageURI(customer.getProfilePictureUri());
    }

    @Override
    public void setCustomerImage(String filePath) {
        // Clears both views, then evicts the file's URI and clears the image pipeline caches. A
        // new picture saved at the same path is therefore loaded afresh rather than served from
        // cache.
        unsetCustomerImage();
        Uri fileUri = Uri.fromFile(new File(filePath));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromCache(fileUri);
        imagePipeline.clearCaches();

        image.setImageURI(fileUri);
        imageEdit.setImageURI(fileUri);
    }

    @Override
    public void setSwitches(Customer customer) {
        // The flag brackets both setChecked calls so the change handler ignores them.
        updatingSwitches = true;
        switchNortato.setChecked(customer.isAllowCommsNortato());
        switchVenue.setChecked(customer.isAllowCommsVenue());
        updatingSwitches = false;
    }

    @Override
    public void setFirstNameError() {
        firstNameLayout.setError(getString(R.string.profile_error_first_name));
    }

    @Override
    public void setLastNameError() {
        lastNameLayout.setError(getString(R.string.profile_error_last_name));
    }

    @Override
    public void setEmailError() {
        emailLayout.setError(getString(R.string.profile_error_email));
    }

    @Override
    public boolean isPhoneValid() {
        // Validity comes from the picker, which checks the full number including the country code.
        return boppleCountryCodePicker.isValidFullNumber();
    }

    @Override
    public void setPhoneError() {
        mobileLayout.setError(getString(R.string.profile_error_phone));
    }

    @Override
    public void showContactEmail(boolean show) {
        // The email text, its input, its label and the gender divider line are shown or hidden
        // together.
        email.setVisibility(show? View.VISIBLE:View.GONE);
        emailLayout.setVisibility(show? View.VISIBLE:View.GONE);
        emailLabel.setVisibility(show? View.VISIBLE:View.GONE);
        genderLine.setVisibility(!show? View.GONE:View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are only logged and do not reach the superclass.
        if (resultCode != RESULT_OK) {
            NortatoLog.i(ProfileActivity.class, "result not ok, request:"+requestCode);
            return;
        }
        // Reloads the cards after one was added or edited.
        if (requestCode == CARD_ADD_OR_EDIT) {
            presenter.setupPaymentCards();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        // Paired with unregister in onPause, so bus events such as card clicks are handled only
        // while resumed.
        bus.register(this);
        // Resets the card-click guard for when the user returns without the edit path having
        // cleared it.
        updatingCard = false;
        if (editMode) {
            // keep the "X" nav icon while in edit mode
            navButton.setState(MaterialMenuDrawable.IconState.X);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the customer data each time the screen becomes visible again, for example
        // after returning from another screen.
        presenter.setupCustomer();
    }

    @Override
    public void onDestroy() {
        // Unbinds before super so the presenter stops calling into a view that is being destroyed.
        presenter.unbindView(this);
        super.onDestroy();
    }

    @OnClick(R.id.sign_out_text)
    void onSignOutClick() {
        // Logs out and removes the email-login preference. Leaving this screen happens in
        // logInOutListener when a LOGOUT event arrives.
        new NortatoSession().logout();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.edit().remove("pref_key_is_email_login").apply();
    }

    @Override
    @Subscribe
    public void logInOutListener(NortatoSession.LogInOutEvent event) {
        // Only a logout leads to the splash screen. CLEAR_TASK removes this activity and the rest
        // of the back stack.
        if (event.getEvent() == NortatoSession.LogInOutEvent.LOGOUT) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
            // Also finishes this activity directly after starting the splash screen.
            finish();
        }
    }
}
