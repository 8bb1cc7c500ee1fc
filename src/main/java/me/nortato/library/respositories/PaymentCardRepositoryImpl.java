/*
 * Keeps the customer's payment cards in step between the server and the local PaymentCard table.
 * Write methods call PaymentCardAPI and pass the Retrofit Result through getBody, which splits
 * success from refusal. They then store the returned card through saveCard, or delete the row,
 * before the callback runs. Their failures reach errorCallback as text from getErrorMessage. The
 * list fetch instead falls back to the cards already held, and the single-card reads only log
 * failures.
 */
package me.nortato.library.respositories;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.http.ApiError;
import me.nortato.library.http.Callback;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.PaymentCardAPI;
import me.nortato.library.http.ServerSaidNoException;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.NortatoLog;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Cards come from the server through PaymentCardAPI and are stored in the PaymentCard table, tied
 * to the session customer. Network and database work runs on io; callbacks run on the main thread.
 */
public class PaymentCardRepositoryImpl implements PaymentCardRepository {

    /**
     * Built once per repository from the application's shared Retrofit instance.
     */
    PaymentCardAPI paymentCardAPI;

    public PaymentCardRepositoryImpl() {
        paymentCardAPI = NortatoApplication.getRetrofit().create(PaymentCardAPI.class);
    }

    /**
     * Looked up from the application's database helper on every use; the checked SQLException
     * makes each caller turn a database failure into an Observable error.
     */
    private static Dao<PaymentCard, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(PaymentCard.class);
    }

    /**
     * The server's list replaces the session customer's cards and is stored. If the server cannot
     * be reached, the cards the customer already holds are passed on instead.
     */
    @Override
    public void getPaymentCards(Callback<List<PaymentCard>> callback) {
        Customer customer = NortatoSession.getCurrentCustomer();
        // Logged out: there are no cards to ask for.
        if (customer == null) {
            callback.next(new ArrayList<>());
            return;
        }

        paymentCardAPI.getPaymentCards()
                .flatMap(cards -> {
                    // Arrays.asList alone is a fixed-size view over the server's array, so it is
                    // copied into a normal list before being stored on the customer and passed to
                    // the callback.
                    List<PaymentCard> list = new ArrayList<>(Arrays.asList(cards));
                    try {
                        // Each card is tied to the session customer before it is written. The
                        // first SQL failure ends the loop and sends the chain to onErrorReturn, so
                        // cards written before it stay in the table.
                        for (PaymentCard card : list) {
                            card.setCustomer(customer);
                            getDAO().createOrUpdate(card);
                        }
                    } catch (SQLException e) {
                        return Observable.error(e);
                    }
                    return Observable.just(list);
                })
                .doOnNext(customer::setCards)
                .onErrorReturn(throwable -> {
                    // Network and SQL failures both end here, so the callback still gets a list.
                    // That list is a copy of the customer's current cards, or an empty list when
                    // none were ever set.
                    NortatoLog.e(PaymentCardRepositoryImpl.class, "Error Getting Payment Cards");
                    throwable.printStackTrace();
                    return customer.getCards() == null ? new ArrayList<>() : new ArrayList<>(customer.getCards());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // A fault in the callback itself is only logged; it is no reason to call it again.
                .subscribe(callback::next, Throwable::printStackTrace);
    }

    /**
     * On a failure the callback is never called.
     */
    @Override
    public void getAndSavePaymentCard(int paymentCardId, Callback<Integer> callback) {
        // Unlike the write methods, this response skips getBody: the emitted value goes straight
        // into saveCard, and only its id reaches the callback.
        paymentCardAPI.getPaymentCard(paymentCardId)
                .flatMap(this::saveCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(card -> callback.next(card.getId()), throwable -> {
                    NortatoLog.e(PaymentCardRepositoryImpl.class, "Error Getting Payment Card");
                    throwable.printStackTrace();
                });
    }

    @Override
    public void getPaymentCard(int paymentCardId, Callback<PaymentCard> callback) {
        // fromCallable keeps the DAO read off the main thread; an id with no stored row makes
        // queryForId return null, which is handed to the callback as is.
        Observable.fromCallable(() -> getDAO().queryForId(paymentCardId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::next, throwable -> {
                    NortatoLog.e(PaymentCardRepositoryImpl.class, "Error Loading Payment Card");
                    throwable.printStackTrace();
                });
    }

    @Override
    public void getEncryptionKey(Callback<EncryptionKey> callback, Callback<String> errorCallback) {
        paymentCardAPI.getEncryptionKey()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::next, throwable -> errorCallback.next(getErrorMessage(throwable)));
    }

    @Override
    public void addPaymentCard(SecurePaymentMethod paymentMethod, Callback<PaymentCard> callback, Callback<String> errorCallback) {
        // The callback gets the card only after it is stored: a refusal becomes a
        // ServerSaidNoException in getBody, and a database failure comes from saveCard; both go to
        // errorCallback.
        paymentCardAPI.addPaymentCard(paymentMethod)
                .flatMap(this::getBody)
                .flatMap(this::saveCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::next, throwable -> errorCallback.next(getErrorMessage(throwable)));
    }

    @Override
    public void updatePaymentCard(PaymentMethod paymentMethod, Callback<PaymentCard> callback, Callback<String> errorCallback) {
        // The card's id goes in the request path and the whole method goes as the body; the reply
        // is stored the same way as in addPaymentCard.
        paymentCardAPI.updatePaymentCard(paymentMethod.getId(), paymentMethod)
                .flatMap(this::getBody)
                .flatMap(this::saveCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::next, throwable -> errorCallback.next(getErrorMessage(throwable)));
    }

    @Override
    public void deletePaymentCard(int paymentCardId, Callback<Void> callback, Callback<String> errorCallback) {
        paymentCardAPI.deletePaymentCard(paymentCardId)
                .flatMap(this::getBody)
                .flatMap(aVoid -> {
                    try {
                        // The local row is removed only after the server accepted the delete; a
                        // refusal or transport error skips this step and leaves the row in place.
                        getDAO().deleteById(paymentCardId);
                    } catch (SQLException e) {
                        return Observable.error(e);
                    }
                    // The typed just(null) emits exactly one Void, so callback.next runs once with
                    // null.
                    return Observable.<Void>just(null);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::next, throwable -> errorCallback.next(getErrorMessage(throwable)));
    }

    /**
     * The same three-way mapping as OrderRepositoryImpl: a 2xx response emits its body, any other
     * response becomes a ServerSaidNoException, and no response re-emits the transport error.
     */
    private <T> Observable<T> getBody(Result<T> result) {
        // For example, a 404 has a response that is not successful, so it becomes a
        // ServerSaidNoException carrying that response. A timeout has no response at all, so
        // result.error() is emitted instead.
        if (result.response() != null && result.response().isSuccessful()) {
            return Observable.just(result.response().body());
        } else if (result.response() != null) {
            ServerSaidNoException serverNo = new ServerSaidNoException();
            serverNo.networkError = NetworkError.fromRetrofitResponse(result.response());
            return Observable.error(serverNo);
        } else {
            return Observable.error(result.error());
        }
    }

    private Observable<PaymentCard> saveCard(PaymentMethod paymentMethod) {
        try {
            // createOrUpdate writes by id, so storing a card that is already in the table replaces
            // its row instead of adding a second one.
            PaymentCard card = paymentMethod.toCard();
            getDAO().createOrUpdate(card);
            return Observable.just(card);
        } catch (SQLException e) {
            return Observable.error(e);
        }
    }

    /**
     * The server's error_desc when it sent a displayable ApiError; otherwise null.
     */
    private String getErrorMessage(Throwable throwable) {
        // Every failure is logged here, including the ones that end up with no message.
        throwable.printStackTrace();
        if (!(throwable instanceof ServerSaidNoException)) {
            return null;
        }
        NetworkError networkError = ((ServerSaidNoException) throwable).networkError;
        // Transport errors, SQL errors and refusals without parsed error data all give null.
        if (networkError == null || networkError.getData() == null) {
            return null;
        }
        return ApiError.displayableDesc(networkError.getData());
    }
}
