/*
 * Declares the calls that drive a customer profile screen. They switch between edit and normal
 * modes and fill in the customer's email, name, picture, mobile, date of birth, gender, payment
 * cards and switches. Others open the date and gender pickers or the card screen for a new or
 * existing card, and flag invalid fields. isPhoneValid is the only method that returns a value.
 */
package me.nortato.library.views;

import java.util.List;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.other.helpers.DateOfBirthHelper;
import me.nortato.library.other.helpers.Gender;

public interface ProfileView {
	void showEditMode();

	void showNormalMode();

	void toggleNav();

	void setCustomerContactEmail(Customer customer);

	void setCustomerName(Customer customer);

	/**
	 * One overload takes the customer. The other takes the path of a picture file.
	 */
	void setCustomerImage(Customer customer);

	void setCustomerMobile(Customer customer);

	void setCustomerDob(DateOfBirthHelper dob);

	void setCustomerGender(Gender gender);

	void setPaymentCards(List<PaymentCard> cards);

	void setSwitches(Customer customer);

	void showContactEmail(boolean isLoyaltyApp);

	void startDatePickerFragment(DateOfBirthHelper dob);

	void startGenderPickerDialog(Gender currentGender);

	void startCreditCardActivityForEditCard(int paymentCardId);

	void startCreditCardActivityForNewCard();

	boolean isPhoneValid();

	void setPhoneError();

	void setCustomerImage(String filePath);

	void unsetCustomerImage();

	void setEmailError();

	void setLastNameError();

	void setFirstNameError();
}
