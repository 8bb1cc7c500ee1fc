/*
 * Retrofit interface for the payment card endpoints, and each call returns an RxJava Observable.
 * The reads get the encryption key, all cards, or one card by id. Add, update and delete wrap the
 * reply in Result, so a refusal arrives as a value that holds the response rather than as an
 * error.
 */
package me.nortato.library.http;

import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethod;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The signed-in customer's payment cards. Calls that change a card return Result, so the server's
 * error body can be read.
 */
public interface PaymentCardAPI {
        @GET("encryption_key")
        Observable<EncryptionKey> getEncryptionKey();

        @GET("customer/payment_methods")
        Observable<PaymentCard[]> getPaymentCards();

        @GET("customer/payment_methods/{id}")
        Observable<PaymentMethod> getPaymentCard(@Path("id") int id);

        /**
         * Adding a card takes a SecurePaymentMethod, while updating one takes a plain
         * PaymentMethod.
         */
        @POST("customer/payment_methods")
        Observable<Result<PaymentMethod>> addPaymentCard(@Body SecurePaymentMethod paymentMethod);

        @PUT("customer/payment_methods/{id}")
        Observable<Result<PaymentMethod>> updatePaymentCard(@Path("id") int id, @Body PaymentMethod paymentMethod);

        @DELETE("customer/payment_methods/{id}")
        Observable<Result<Void>> deletePaymentCard(@Path("id") int id);
}
