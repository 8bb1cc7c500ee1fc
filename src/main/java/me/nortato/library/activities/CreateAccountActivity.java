/*
 * Runs a four-step sign-up wizard whose email, name, phone and password pages are built from one
 * shared layout and shown in a ViewPager. Each page checks its input as the user types, on
 * keyboard actions and when the page is left, and writes accepted values into the shared Login and
 * Customer objects. The create button slides in only on the password page. createNewUser checks
 * every field, posts a CustomerSignup, uploads a photo if one was picked through AddPhotoActivity,
 * saves the customer locally and finishes with RESULT_OK; any other exit leaves RESULT_CANCELED.
 */
package me.nortato.library.activities;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.CustomerSignup;
import me.nortato.library.entities.login.Login;
import me.nortato.library.fragments.modals.ImageUploadFailedModalFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.notifications.MessageReceivingService;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Auth;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.ImageUtils;
import me.nortato.library.other.SecureUtils;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoPagerAdapter;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.BoppleCountryCodePicker;

public class CreateAccountActivity extends FragmentActivity {
    /**
     * String resource ids passed to updateInputValidity as the warning text for invalid input.
     */
    private final static int EMAIL_ERROR = R.string.email_error;
    private final static int NAME_ERROR = R.string.name_error;
    private final static int SURNAME_ERROR = R.string.surname_error;
    private final static int PASSWORD_ERROR = R.string.password_error;
    /**
     * Request code for AddPhotoActivity, matched again in onActivityResult.
     */
    private static final int ADD_PHOTO = 5;
    @BindColor(R.color.green)
    int greenColor;
    @BindView(R.id.indicator)
    CirclePageIndicator pageIndicator;
    @BindView(R.id.signup_pager)
    ViewPager viewPager;
    @BindView(R.id.signup_button)
    MaterialRippleLayout createUserButton;
    /**
     * Assigned in setUpPhone, so it is null until setUpViews has run in onCreate.
     */
    BoppleCountryCodePicker phoneBoppleCountryCodePicker;
    AutoResizeTextView emailError, nameError, phoneError, passwordError;
    NortatoProgressDialog dialog;
    EditText passwordEdit, emailEdit, nameEdt, phoneEdit;
    /**
     * The page that onPageChange last recorded, so on the next change it still names the page
     * being left.
     */
    private int currentPagerPosition = 0;
    /**
     * These indices rely on setUpViews adding the slides in the order email, name, phone,
     * password.
     */
    private final int EMAIL_PAGE = 0, NAME_PAGE = 1, PHONE_PAGE = 2, PASSWORD_PAGE = 3;
    private Customer mCustomer;
    private CustomerSignup mCustomerSignup;
    private Login mLogin;
    private NortatoPagerAdapter mPagerAdapter;
    /**
     * Path returned by AddPhotoActivity; it is set even if decoding the image then fails.
     */
    private String mCroppedPhotoPath;
    /**
     * Stays null while no photo has been decoded, and addPhotoAndFinish then skips the upload.
     */
    private Bitmap mSelectedImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_activity);
        ButterKnife.bind(this);

        // Any way out other than a successful save reports RESULT_CANCELED; only
        // saveCustomerToDatabase changes this to RESULT_OK.
        setResult(RESULT_CANCELED);

        mPagerAdapter = new NortatoPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        pageIndicator.setViewPager(viewPager);

        mCustomerSignup = new CustomerSignup();
        mCustomer = new Customer();
        mLogin = new Login();

        // setUpViews must run after mPagerAdapter and the model objects exist, because its
        // listeners write into mLogin and mCustomer.
        setUpViews();

        Utils.showSoftKeyboard(this);
    }

    @Optional
    void onPageChange(int position) {


        // The switch uses the old position, so it checks the page being left, not the one being
        // entered. Leaving the name page with only "Ada" typed shows SURNAME_ERROR, because a
        // first name exists but the name is not valid.
        switch (currentPagerPosition) {
            case EMAIL_PAGE:
                updateInputValidity(mLogin.isValidEmail(), emailEdit, emailError, EMAIL_ERROR);

                break;
            case NAME_PAGE:
                updateInputValidity(mCustomer.isValidName(), nameEdt, nameError, mCustomer.hasFirstName() ? SURNAME_ERROR : NAME_ERROR);
                break;
            case PHONE_PAGE:
                updateInputValidity(phoneBoppleCountryCodePicker.isValidFullNumber(), phoneEdit, phoneError, R.string.phone_error);
                break;
            case PASSWORD_PAGE:
                updateInputValidity(passwordEdit.getText().toString().matches("^.{8,32}$"), passwordEdit, passwordError, PASSWORD_ERROR);
                break;
        }

        // Updated only after checking, so the next call again checks the page now shown.
        currentPagerPosition = position;


        if (position == PASSWORD_PAGE)
            animateButtonIntoView();

        else
            animateButtonOutOfView();
    }

    /**
     * Puts the button one measured height below its place, makes it visible, then slides it up to
     * translation 0 over 300 ms.
     */
    private void animateButtonIntoView() {
        createUserButton.setActivated(true);
        createUserButton.setTranslationY(createUserButton.getMeasuredHeight());
        createUserButton.setVisibility(View.VISIBLE);
        createUserButton.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator());
    }

    private void animateButtonOutOfView() {
        // The slide-out runs only if the button is shown, so a page change between two
        // non-password pages does not animate.
        if (createUserButton.getVisibility() == View.VISIBLE)
            createUserButton.animate().translationY(createUserButton.getMeasuredHeight()).setDuration(300).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // If the user swiped back to the password page before the slide-out ended, the
                    // button stays visible.
                    if (currentPagerPosition != PASSWORD_PAGE) {
                        createUserButton.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }
            });


    }

    /**
     * The call order fixes each slide's adapter position, which must match EMAIL_PAGE to
     * PASSWORD_PAGE.
     */
    private void setUpViews() {
        setUpEmail();
        setUpName();
        setUpPhone();
        setUpPassword();
        mPagerAdapter.notifyDataSetChanged();
    }

    @Optional
    @OnClick(R.id.signup_exit)
    void onExitClick() {
        closeActivity();
    }

    @Optional
    @OnClick(R.id.signup_button)
    void onStartUsingNortatoClick() {
        createNewUser();
    }

    private void setUpPassword() {
        FrameLayout pagerSlide = (FrameLayout) getLayoutInflater().inflate(R.layout.create_account_pager, null);
        passwordError = (AutoResizeTextView) pagerSlide.findViewById(R.id.signup_error);
        passwordEdit = (EditText) pagerSlide.findViewById(R.id.signup_edit);
        passwordEdit.setHint(R.string.password);
        // With the password input type, Typeface.DEFAULT is set next so the hint keeps the normal
        // font, and the transformation method masks the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        pagerSlide.findViewById(R.id.signup_icon).setBackground(getDrawable(R.drawable.ic_lock));
        pagerSlide.findViewById(R.id.powered_by_bopple).setVisibility(View.GONE);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The pattern accepts any 8 to 32 characters. mLogin is updated only while the
                // text passes, so an edit that makes it shorter leaves the last stored hash in
                // place.
                if (editable.toString().matches("^.{8,32}$")) {
                    updateInputValidity(true, passwordEdit, passwordError, 0);
                    // mLogin gets the output of Auth.getPasswordHash, not the typed text.
                    mLogin.setPassword(Auth.getPasswordHash(editable.toString()));

                }
            }
        });

        passwordEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done on the keyboard submits straight away when the password passes; otherwise
                // it shows PASSWORD_ERROR on this page.
                if (passwordEdit.getText().toString().matches("^.{8,32}$"))
                    createNewUser();
                else
                    updateInputValidity(false, passwordEdit, passwordError, PASSWORD_ERROR);
            }
            // Returning false lets the keyboard's default handling of the action go on.
            return false;
        });


        ((AutoResizeTextView) pagerSlide.findViewById(R.id.signup_primary)).setText(getString(R.string.enter_your_password));
        AutoResizeTextView subText = ((AutoResizeTextView) pagerSlide.findViewById(R.id.signup_secondary));
        subText.setText(getString(R.string.make_it));
        subText.setTextColor(getColor(R.color.grey_primary));

        mPagerAdapter.addView(pagerSlide);

    }

    private void setUpName() {
        FrameLayout pagerSlide = (FrameLayout) getLayoutInflater().inflate(R.layout.create_account_pager, null);
        nameError = (AutoResizeTextView) pagerSlide.findViewById(R.id.signup_error);
        nameEdt = (EditText) pagerSlide.findViewById(R.id.signup_edit);
        nameEdt.setHint(R.string.first_and_last);
        nameEdt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        pagerSlide.findViewById(R.id.signup_icon).setBackground(getDrawable(R.drawable.ic_person));
        // Tapping the person icon starts AddPhotoActivity; the chosen image comes back through
        // onActivityResult.
        pagerSlide.findViewById(R.id.signup_icon).setOnClickListener(view -> startActivityForResult(new Intent(this, AddPhotoActivity.class), ADD_PHOTO));
        nameEdt.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Both Next and Done move on one page, but only when mCustomer already holds a valid
            // name from the text watcher.
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                if (mCustomer.isValidName())
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                else
                    updateInputValidity(false, nameEdt, nameError, mCustomer.hasFirstName() ? SURNAME_ERROR : NAME_ERROR);
            }
            return false;
        });

        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String firstName, lastName;

                String fullName = nameEdt.getText().toString();

                if (fullName != null) {
                    // Splits at the first space only. "Mary Ann Smith" gives first name "Mary" and
                    // last name "Ann Smith". "Ada" gives last name null. " Ada" has the space at
                    // index 0, which fails the check below, so the whole text becomes the first
                    // name.
                    int firstPos = fullName.indexOf(" ");

                    if (firstPos > 0) {
                        firstName = fullName.substring(0, firstPos);
                        lastName = fullName.substring(firstPos + 1);
                    } else {
                        firstName = fullName;
                        lastName = null;
                    }
                } else {
                    firstName = null;
                    lastName = null;
                }
                mCustomer.setFirstName(firstName);
                mCustomer.setLastName(lastName);

                // The tick is shown only when the name becomes valid. Invalid text shows no error
                // here; errors appear on leaving the page or pressing Next.
                if (mCustomer.isValidName())
                    updateInputValidity(true, nameEdt, nameError, NAME_ERROR);
            }
        });


        ((AutoResizeTextView) pagerSlide.findViewById(R.id.signup_primary)).setText(getString(R.string.enter_your_name));
        pagerSlide.findViewById(R.id.signup_secondary).setVisibility(View.INVISIBLE);
        pagerSlide.findViewById(R.id.powered_by_bopple).setVisibility(View.INVISIBLE);
        mPagerAdapter.addView(pagerSlide);

    }

    private void setUpEmail() {
        FrameLayout pagerSlide = (FrameLayout) getLayoutInflater().inflate(R.layout.create_account_pager, null);
        emailError = (AutoResizeTextView) pagerSlide.findViewById(R.id.signup_error);
        emailEdit = (EditText) pagerSlide.findViewById(R.id.signup_edit);
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Unlike the other pages, only the Next action is handled here, not Done.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (emailEdit.getText().toString().matches("^[\\w-]+(?:\\.[\\w-]+)*(?:\\+[\\w-]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,7}$"))
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                else
                    updateInputValidity(false, emailEdit, emailError, EMAIL_ERROR);
            }
            return false;
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The email is stored on every change, valid or not; checkAllFields checks it
                // later through mLogin.isValidEmail.
                mLogin.setEmail_address(editable.toString());
                if (editable.toString().matches("^[\\w-]+(?:\\.[\\w-]+)*(?:\\+[\\w-]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,7}$"))
                    updateInputValidity(true, emailEdit, emailError, EMAIL_ERROR);
            }
        });


        ((AutoResizeTextView) pagerSlide.findViewById(R.id.signup_primary)).setText(getString(R.string.enter_your_email));
        AutoResizeTextView sub = ((AutoResizeTextView) pagerSlide.findViewById(R.id.signup_secondary));
        sub.setText(getString(R.string.already_have_account));
        // Switches to LoginActivity and finishes this screen, which leaves RESULT_CANCELED in
        // place.
        sub.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
            finish();
        });
        // The powered_by_bopple view is shown only when AppSettings.isWhiteLabelApp() returns
        // true.
        pagerSlide.findViewById(R.id.powered_by_bopple).setVisibility(AppSettings.isWhiteLabelApp() ? View.VISIBLE : View.GONE);
        mPagerAdapter.addView(pagerSlide);
    }

    private void setUpPhone() {
        FrameLayout pagerSlide = (FrameLayout) getLayoutInflater().inflate(R.layout.create_account_pager, null);
        phoneError = (AutoResizeTextView) pagerSlide.findViewById(R.id.signup_error);
        phoneEdit = (EditText) pagerSlide.findViewById(R.id.signup_edit);
        phoneEdit.setHint(R.string.enter_your_phone);
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        pagerSlide.findViewById(R.id.signup_icon).setBackground(getDrawable(R.drawable.ic_phone));


        phoneBoppleCountryCodePicker = (BoppleCountryCodePicker) pagerSlide.findViewById(R.id.phone_country_code_picker);
        phoneBoppleCountryCodePicker.applyDefaultSettings(this);
        phoneBoppleCountryCodePicker.setVisibility(View.VISIBLE);
        // The picker reads the carrier number from phoneEdit and reports changes in validity
        // through the listener below.
        phoneBoppleCountryCodePicker.registerCarrierNumberEditText(phoneEdit);
        phoneBoppleCountryCodePicker.setPhoneNumberValidityChangeListener((boolean isPhoneNumberValid) -> {
            updateInputValidity(isPhoneNumberValid, phoneEdit, phoneError, 0);

            // The contact phone holds the full number with its plus sign only while the picker
            // says it is valid, and is cleared to null otherwise, which checkAllFields relies on.
            mCustomer.setContactPhone(isPhoneNumberValid ? phoneBoppleCountryCodePicker.getFullNumberWithPlus() : null);
        });

        phoneEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                if (phoneBoppleCountryCodePicker.isValidFullNumber())
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                else
                    updateInputValidity(false, phoneEdit, phoneError, R.string.phone_error);
            }
            return false;
        });
        ((AutoResizeTextView) pagerSlide.findViewById(R.id.signup_primary)).setText(getString(R.string.enter_your_phone));
        pagerSlide.findViewById(R.id.signup_secondary).setVisibility(View.INVISIBLE);
        pagerSlide.findViewById(R.id.powered_by_bopple).setVisibility(View.INVISIBLE);
        mPagerAdapter.addView(pagerSlide);


    }

    /**
     * When valid, hides and clears the warning and shows a green tick at the end of the field.
     * When invalid, the tick is always removed, but the warning is shown only if resWarning is
     * above 0; callers pass 0 to drop the tick without showing any text.
     */
    public void updateInputValidity(boolean valid, EditText input, AutoResizeTextView txt, int resWarning) {

        Drawable right = null;
        if (valid) {
            txt.setVisibility(View.INVISIBLE);
            txt.setText("");


            right = getResources().getDrawable(R.drawable.ic_circle_tick);
            Utils.setDrawableTint(right, greenColor);
            // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws with the bounds the drawable already has.
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());


        } else {

            if (resWarning > 0) {
                txt.setVisibility(View.VISIBLE);
                // The warning resource is read as HTML, so markup in the string is rendered.
                txt.setText(Html.fromHtml(getResources().getString(resWarning)));
            }
        }
        input.setCompoundDrawables(null, null, right, null);
    }

    private void createNewUser() {
        Utils.hideKeyboard(this);

        // On failure checkAllFields has already moved the pager to the first bad page, and nothing
        // is sent.
        if (checkAllFields()) {
            // The button is disabled and a dialog that cannot be cancelled is shown to block a
            // second submit while the request runs.
            createUserButton.setEnabled(false);
            dialog = new NortatoProgressDialog(this);
            dialog.setCancelable(false);
            dialog.show();

            mCustomer.setAllowCommsVenue(true);
            mCustomer.setAllowCommsNortato(true);

            mCustomerSignup.setCustomer(mCustomer);
            mCustomerSignup.setLogin(mLogin);

            // The push token, app version and device id are set on mCustomer after it has been put
            // into mCustomerSignup, so they take effect only because the signup holds this same
            // object.
            mCustomer.setPushToken(MessageReceivingService.getToken());

            mCustomer.setAppVersion(NortatoApplication.getAppVersion());

            mCustomer.setDeviceId(SecureUtils.getUniqueDeviceId());

            CustomerHttp.postCreateUser(mCustomerSignup, newCustomer -> {

                if (newCustomer != null) {
                    // The Customer returned by postCreateUser replaces the local object, so photo
                    // upload and saving use the returned object.
                    mCustomer = newCustomer;
                    addPhotoAndFinish();
                }

            }, () -> {
                // This second callback dismisses the dialog and re-enables the button so the user
                // can submit again.
                dialog.dismiss();
                createUserButton.setEnabled(true);
            });
        }
    }

    /**
     * Checks the pages in order and moves to the first one that fails. For example, a valid email
     * with an empty name opens NAME_PAGE and returns false before phone or password are checked.
     */
    private boolean checkAllFields() {


        if (!mLogin.isValidEmail()) {
            viewPager.setCurrentItem(EMAIL_PAGE, true);
            return false;
        }


        if (!mCustomer.isValidName()) {
            viewPager.setCurrentItem(NAME_PAGE, true);
            return false;
        }


        // The non-short-circuit | runs both operands; the page fails if the stored contact phone
        // is empty or the picker now reports the number invalid.
        if (TextUtils.isEmpty(mCustomer.getContactPhone()) | !phoneBoppleCountryCodePicker.isValidFullNumber()) {
            viewPager.setCurrentItem(PHONE_PAGE, true);
            return false;
        }

        if (!passwordEdit.getText().toString().matches("^.{8,32}$")) {
            viewPager.setCurrentItem(PASSWORD_PAGE, true);
            return false;
        }

        return true;
    }

    private void addPhotoAndFinish() {

        //Skip photo if one isnt selected
        if (mSelectedImage == null) {
            saveCustomerToDatabase();
            return;
        }

        // A decoded image without a path cannot be uploaded, so the modal is shown and the
        // customer is not saved on this path.
        if (mCroppedPhotoPath == null) {

            new ImageUploadFailedModalFragment().show(getSupportFragmentManager());

            return;
        }

        mCustomer.setEmailAddress(emailEdit.getText().toString());
        // Whether the upload fails or gets a response, the customer is still saved; only a
        // response sets the image URL to the local cropped path.
        CustomerHttp.putCustomerImage(mCroppedPhotoPath, mCustomer, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                NortatoLog.e(CreateAccountActivity.class, "Error Putting New User Photo");
                e.printStackTrace();
                saveCustomerToDatabase();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response body is closed before going on.
                response.body().close();
                mCustomer.setImageUrl(mCroppedPhotoPath);
                saveCustomerToDatabase();
            }
        });

    }

    private void saveCustomerToDatabase() {
        if (mCustomer == null) {
            NortatoLog.e(getClass(), "Customer Object Null");
            return;
        }

        // The email from the field is applied again before saving, over whatever the object passed
        // in holds.
        mCustomer.setEmailAddress(emailEdit.getText().toString());
        // The continuation runs on Task.UI_THREAD_EXECUTOR because it dismisses the dialog and
        // finishes the activity.
        CustomerDb.saveCustomerToDbWithoutCards(mCustomer).continueWith(task -> {
            if (dialog.isShowing())
                dialog.dismiss();
            // On a failed save the dialog goes away but the activity stays open, and the result
            // remains RESULT_CANCELED.
            if (task.isFaulted()) {
                NortatoLog.e(CreateAccountActivity.class, "Error Saving Customer to DB");
                task.getError().printStackTrace();
            } else {
                // A session retrieve is started before the activity reports RESULT_OK and closes.
                new NortatoSession().retrieve();
                setResult(RESULT_OK);
                closeActivity();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed, and closeActivity is posted to run after the current key
            // event, so the custom exit animation is used instead of the default back handling.
            new Handler().post(this::closeActivity);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        Utils.hideKeyboard(this);
        finish();
        // Called right after finish so the exit uses the slide-out animation.
        overridePendingTransition(R.anim.fade_none, R.anim.bottom_slide_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_PHOTO && resultCode == RESULT_OK) {
            // Only a result that has a "path" extra is used; any other OK result is logged and
            // ignored.
            if (data != null && data.hasExtra("path")) {
                try {
                    mCroppedPhotoPath = data.getStringExtra("path");
                    // The file path is turned into a file URI for ImageUtils.decodeUri; if it
                    // throws FileNotFoundException, mCroppedPhotoPath is already set but
                    // mSelectedImage keeps its earlier value.
                    mSelectedImage = ImageUtils.decodeUri(getApplicationContext(), Uri.parse(new File(mCroppedPhotoPath).toURI().toString()), true, 160);
                    Drawable photo = new BitmapDrawable(getResources(), ImageUtils.getCircleBitmap(mSelectedImage));
                    // The circular preview is drawn 125 by 125 at the start of the name field, and
                    // it replaces any tick drawable the field had.
                    photo.setBounds(0, 0, 125, 125);
                    nameEdt.setCompoundDrawables(photo, null, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                NortatoLog.w(getClass(), "No path found");
            }
        }
    }
}
