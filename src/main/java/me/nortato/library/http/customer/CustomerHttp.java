/*
 * Static helpers for the customer endpoints. Most build a GsonRequest, often with a JSON body
 * serialized by Gson, and queue it on the application's Volley queue under a tag named after the
 * method. The reply then reaches the listener as a parsed object, and failures reach the given
 * listener or one from HttpBase. The image upload instead builds an OkHttp PUT by hand and sets
 * its own public-key and hash headers.
 */
package me.nortato.library.http.customer;

import android.net.Uri;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.Feedback;
import me.nortato.library.entities.login.CustomerSignup;
import me.nortato.library.entities.login.Login;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;
import me.nortato.library.other.Auth;

public class CustomerHttp extends HttpBase {

	public static void putCustomerImage(String imagePath, Customer customer, Callback callback){
		String url = getApiAddress() + "customer/image";
		File file = new File(imagePath);
		// A null customer falls back to the session customer, which may itself be null.
		if (customer == null){
			customer = NortatoSession.getCurrentCustomer();
		}
		// Any exception, such as having no customer at all, is printed and passed to the callback's
		// onFailure, with no request.
		try{
			String publicKey = customer.getPublicKey();
			// The fixed path "customer/image" is the same relative path GsonRequest.generateHash
			// would derive from this URL.
			String hash = Auth.generateHash(customer.getEmailAddress(), "customer/image");

			RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
			Request request = new Request.Builder()
					.header("public-key", publicKey)
					.header("hash", hash)
					.header("Accept", "application/json")
					.header("Content-Type", "image/jpeg")
					.url(url)
					.put(body)
					.build();

			NortatoApplication.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
		} catch (Exception e){
			e.printStackTrace();
			// onFailure gets a null Request. Any other exception is wrapped so the callback always
			// receives an IOException.
			callback.onFailure(null, e instanceof IOException ? (IOException) e : new IOException(e));
		}
	}

	public static void postLogin(final NortatoSession.LoginUser user,
								 final Response.Listener<Customer> listener,
								 final Response.ErrorListener errorListener){
		String url = getApiAddress() + "login";
		// serializeNulls sends unset Login fields as JSON null. Pretty printing changes only
		// whitespace.
		Gson gson = new GsonBuilder()
				.serializeNulls()
				.setPrettyPrinting()
				.create();
		Login login = new Login();
		// Lower-cased with the root locale, the same way NortatoSession.login stores it, so later
		// hashes match.
		login.setEmail_address(user.getEmail().toLowerCase(Locale.ROOT));
		// Only the hash from Auth.getPasswordHash is sent. NortatoSession.login later stores the
		// same value on the customer.
		login.setPassword(Auth.getPasswordHash(user.getPassword()));
		String json = gson.toJson(login, Login.class);
		GsonRequest<Customer> request = new GsonRequest<>(com.android.volley.Request.Method.POST, url, Customer.class, json, listener, errorListener);
		NortatoApplication.getInstance().addToRequestQueue(request, "postLogin");
	}

	public static void postFeedback(Feedback feedback, Response.Listener<Feedback> listener) {
		// Default Gson leaves null feedback fields out of the JSON.
		Gson gson = new GsonBuilder()
				.create();
		String json = gson.toJson(feedback, Feedback.class);
		String url = getApiAddress() + "customer/feedback";
		GsonRequest<Feedback> request = new GsonRequest<>(com.android.volley.Request.Method.POST, url, Feedback.class, json, listener, getErrorListener("Error Posting Feedback"));
		NortatoApplication.getInstance().addToRequestQueue(request, "postFeedback");
	}

	public static void postForgotPassword(final String email, final Response.Listener<Void> listener) {
		// The e-mail goes into the path percent-encoded. The body is "{}", and with Void an empty
		// reply yields null.
		String url = getApiAddress() + "login/forgot/" + Uri.encode(email);
		GsonRequest<Void> request = new GsonRequest<>(com.android.volley.Request.Method.POST, url, Void.class,
				"{}", listener, getErrorListener("Error Posting Forgot Password"));
		NortatoApplication.getInstance().addToRequestQueue(request, "postForgotPassword");
	}

	public static void postCreateUser(CustomerSignup signup,
									  Response.Listener<Customer> listener,
									  final ErrorContinuation errorContinuation){
		// Only fields marked @Expose go into the body. Any signup field without it is never sent.
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.create();
		String json = gson.toJson(signup, CustomerSignup.class);
		String url = getApiAddress() + "customer";
		GsonRequest<Customer> request = new GsonRequest<>(com.android.volley.Request.Method.POST, url, Customer.class, json,
				listener, getErrorListener("Error Posting New Customer", errorContinuation));
		NortatoApplication.getInstance().addToRequestQueue(request, "postCreateUser");
	}

	public static void updateCustomer(Customer customer, Response.Listener<Customer> listener){
		// As in postCreateUser, only @Expose fields are sent, so local values such as the stored
		// password hash stay out unless they are annotated.
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.create();
		String json = gson.toJson(customer, Customer.class);
		String url = getApiAddress() + "customer";
		GsonRequest<Customer> request = new GsonRequest<>(com.android.volley.Request.Method.PUT, url, Customer.class, json,
				listener, getErrorListener("Error Putting Customer Update"));
		NortatoApplication.getInstance().addToRequestQueue(request, "updateCustomer");
	}

	/**
	 * GsonRequest adds public-key and hash only while the session holds a customer.
	 * NortatoSession.getCustomerProfile checks for one before calling this.
	 */
	public static void getCustomer(Response.Listener<Customer> listener){
		String url = getApiAddress() + "customer";
		GsonRequest<Customer> request = new GsonRequest<>(url, Customer.class, listener, getErrorListener("Error Getting Customer"));
		NortatoApplication.getInstance().addToRequestQueue(request, "getCustomer");
	}
}
