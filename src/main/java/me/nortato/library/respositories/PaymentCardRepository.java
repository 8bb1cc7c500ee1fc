package me.nortato.library.respositories;

import java.util.List;

import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.http.Callback;

/**
 * The signed-in customer's payment cards, on the server and in the local table. Callbacks run on
 * the UI thread. An errorCallback gets the server's displayable error text, or null when there is
 * none.
 */
public interface PaymentCardRepository {

    void getPaymentCards(Callback<List<PaymentCard>> callback);

    /**
     * Fetches one card from the server and stores it, then passes on its id.
     */
    void getAndSavePaymentCard(int paymentCardId, Callback<Integer> callback);

    /**
     * Reads a stored card.
     */
    void getPaymentCard(int paymentCardId, Callback<PaymentCard> callback);

    void getEncryptionKey(Callback<EncryptionKey> callback, Callback<String> errorCallback);

    void addPaymentCard(SecurePaymentMethod paymentMethod, Callback<PaymentCard> callback, Callback<String> errorCallback);

    void updatePaymentCard(PaymentMethod paymentMethod, Callback<PaymentCard> callback, Callback<String> errorCallback);

    void deletePaymentCard(int paymentCardId, Callback<Void> callback, Callback<String> errorCallback);
}
