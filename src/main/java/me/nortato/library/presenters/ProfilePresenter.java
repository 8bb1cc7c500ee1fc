/*
 * Presenter behind the customer profile screen, reading the customer from the session and pushing
 * it to the view, then handling edit mode. Gender and date of birth are held as pending copies in
 * fields, so picks made in edit mode stay local until confirmed and are dropped on cancel. On
 * confirm, valid input is written into the session customer and sent through the customer
 * repository, with an image path only if a new picture was picked. setupCustomer must run before
 * spamOptionsChanged or burgerClick in edit mode, since those use the customer field that loading
 * sets.
 */
package me.nortato.library.presenters;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.CustomerUpdate;
import me.nortato.library.events.ProfileCardClickEvent;
import me.nortato.library.fragments.ProfilePictureFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.helpers.DateOfBirthHelper;
import me.nortato.library.other.helpers.Gender;
import me.nortato.library.other.ui.DatePickerFragment;
import me.nortato.library.respositories.CustomerRepository;
import me.nortato.library.respositories.PaymentCardRepository;
import me.nortato.library.respositories.SharedPreferencesRepository;
import me.nortato.library.views.ProfileView;

public class ProfilePresenter extends Presenter<ProfileView> implements DatePickerFragment.DateDialogFragmentListener, ProfilePictureFragment.NewProfilePictureListener {

    /**
     * Set by editClick and cleared by a confirm that passes validation or by a burger-click
     * cancel; a failed update sets it again.
     */
    boolean isEditMode;
    Customer customer;
    /**
     * Sent with an update only while imageUpdated is true; a cancel clears the flag but keeps this
     * path.
     */
    String updatedImagePath;
    /**
     * Pending gender; setupCustomerDetails rebuilds it from the customer, which discards any
     * unconfirmed pick.
     */
    Gender gender;
    DateOfBirthHelper dobHelper;
    boolean imageUpdated = false;

    CustomerRepository customerRepository;
    SharedPreferencesRepository prefsRepository;
    PaymentCardRepository paymentCardRepository;

    public ProfilePresenter(CustomerRepository customerRepository,
                            SharedPreferencesRepository prefsRepository,
                            PaymentCardRepository paymentCardRepository) {
        this.customerRepository = customerRepository;
        this.prefsRepository = prefsRepository;
        this.paymentCardRepository = paymentCardRepository;
    }

    /**
     * Renders the cached session customer at once, then asks for a fresh profile and renders again
     * whether that succeeds or fails; does nothing when the session has no customer.
     */
    public void setupCustomer() {

        if (NortatoSession.getCurrentCustomer() != null) {

            loadCustomer();

            new NortatoSession().getCustomerProfile(new NortatoSession.CustomerListener() {
                @Override
                public void onSuccess() {
                    loadCustomer();
                }

                @Override
                public void onError() {
                    loadCustomer();
                }
            });

        }
    }

    /**
     * Reads the session customer on each call, so the pass after a refresh shows the fetched data.
     */
    void loadCustomer() {
        customer = NortatoSession.getCurrentCustomer();

        setupCustomerDetails(customer);
        setupPaymentCards();
        setupImage(customer);
        setupSwitches(customer);
        hideEmailForUsersWhoLogInWithEmailAddress();
    }

    void setupCustomerDetails(Customer customer) {
        view().setCustomerName(customer);

        gender = new Gender(customer.getGender());
        view().setCustomerGender(gender);

        // Rebuilding the helper here is what makes a cancel undo date edits and clears.
        dobHelper = DateOfBirthHelper.fromString(customer.getDateOfBirth());
        view().setCustomerDob(dobHelper);

        view().setCustomerMobile(customer);
        view().setCustomerContactEmail(customer);
    }

    public void setupPaymentCards() {
        // The view gets the cards later, when the repository callback fires.
        paymentCardRepository.getPaymentCards(paymentCards -> view().setPaymentCards(paymentCards));
    }

    void setupImage(Customer customer) {
        if (customer.getImageUrl() != null) {
            view().setCustomerImage(customer);
        } else {
            view().unsetCustomerImage();
        }
    }

    void setupSwitches(Customer customer) {
        view().setSwitches(customer);
    }

    /**
     * Only hides the field; nothing in this class calls showContactEmail with true.
     */
    void hideEmailForUsersWhoLogInWithEmailAddress() {
        if (prefsRepository.isCurrentUserAnEmailLogin()) {
            view().showContactEmail(false);
        }
    }

    public void addCardClick() {
        view().startCreditCardActivityForNewCard();
    }

    public void cardClick(ProfileCardClickEvent cardClickEvent) {
        // The editor opens only after the card has been fetched and stored, inside the callback.
        paymentCardRepository.getAndSavePaymentCard(cardClickEvent.getCardId(), aVoid -> view().startCreditCardActivityForEditCard(cardClickEvent.getCardId()));
    }

    /**
     * Mutates the customer loaded by loadCustomer, so it needs setupCustomer to have loaded one
     * first.
     */
    public void spamOptionsChanged(boolean allowCommsNortato, boolean allowCommsVenue) {
        customer.setAllowCommsNortato(allowCommsNortato);
        customer.setAllowCommsVenue(allowCommsVenue);
        customerRepository.updateCustomer(customer);
    }

    /**
     * In edit mode this acts as cancel: re-rendering from the stored customer resets pending
     * gender, date and image.
     */
    public void burgerClick() {
        if (isEditMode) {
            view().showNormalMode();
            isEditMode = false;
            setupCustomerDetails(customer);
            setupImage(customer);
            imageUpdated = false;
        } else {
            view().toggleNav();
        }
    }

    public void dobEditClick() {
        view().startDatePickerFragment(dobHelper);
    }

    /**
     * Resets the helper to empty, so a later confirm writes the empty short version instead of the
     * old date. The customer keeps its date until then, for a cancel to show.
     */
    public void dobClearClick() {
        dobHelper = new DateOfBirthHelper();
    }

    public void genderEditClick() {
        view().startGenderPickerDialog(gender);
    }

    /**
     * Like dobClearClick, only the pending value changes; confirm writes the empty gender's API
     * text.
     */
    public void genderClearClick() {
        gender = new Gender();
    }

    public void editClick() {
        view().showEditMode();
        isEditMode = true;
    }

    /**
     * Validation comes first, so bad input keeps edit mode and shows field errors. Date and gender
     * come from the pending fields, not from the update object; after dobClearClick, for example,
     * the empty helper's short version is stored.
     */
    public void editConfirmed(CustomerUpdate customerUpdate) {

        if (!isValidUpdate(customerUpdate))
            return;

        view().showNormalMode();
        isEditMode = false;

        Customer currentCustomer = NortatoSession.getCurrentCustomer();
        currentCustomer.setFirstName(customerUpdate.getFirstName());
        currentCustomer.setLastName(customerUpdate.getLastName());
        currentCustomer.setContactPhone(customerUpdate.getMobileOrNull());
        currentCustomer.setContactEmail(customerUpdate.getEmailOrNull());
        currentCustomer.setDateOfBirth(dobHelper.getShortVersion());
        currentCustomer.setGender(gender.getApiText());
        currentCustomer.setAppVersion(NortatoApplication.getAppVersion());

        // The image path goes only when a picture was chosen during this edit; otherwise null is
        // passed.
        customerRepository.updateCustomer(currentCustomer, imageUpdated ? updatedImagePath : null, new CustomerRepository.CustomerUpdateListener() {
            @Override
            public void onCustomerUpdateSuccess() {
                customer = NortatoSession.getCurrentCustomer();
                setupCustomerDetails(customer);
            }

            @Override
            public void onError() {
                // Goes back to edit mode so the user can retry with the values still on screen.
                view().showEditMode();
                isEditMode = true;
            }
        });
    }

    /**
     * Every check runs rather than stopping at the first failure, so each bad field gets its
     * error. For example, first name "A" and last name "Bo" mark only the first name, since 1 < 2.
     */
    boolean isValidUpdate(CustomerUpdate update) {

        boolean isValid = true;

        if (update.getFirstName().length() < 2) {
            view().setFirstNameError();
            isValid = false;
        }

        if (update.getLastName().length() < 2) {
            view().setLastNameError();
            isValid = false;
        }

        if (update.getEmail().length() > 0 &&
                (!update.getEmail().matches("^[\\w-]+(?:\\.[\\w-]+)*(?:\\+[\\w-]+)*@(?:[\\w-]+\\.)+[a-zA-Z]{2,7}$"))) {
            view().setEmailError();
            isValid = false;
        }

        // Only a non-empty mobile is checked, and the view decides whether it is valid.
        if (update.getMobile().length() > 0 && view().isPhoneValid() == false) {
            view().setPhoneError();
            isValid = false;
        }

        return isValid;
    }

    /**
     * The dialog index is handed to Gender as is; the customer changes only on confirm.
     */
    public void genderConfirmed(int which) {
        gender.setGender(which);
        view().setCustomerGender(gender);
    }

    @Override
    public void updateChangedDate(int year, int month, int day) {
        dobHelper.updateDate(year, month, day);
        view().setCustomerDob(dobHelper);
    }

    @Override
    public void onNewProfilePictureSuccess(String imagePath) {
        // The picture is only shown here; the path is uploaded on the next successful confirm.
        view().setCustomerImage(imagePath);
        this.imageUpdated = true;
        this.updatedImagePath = imagePath;
    }
}
