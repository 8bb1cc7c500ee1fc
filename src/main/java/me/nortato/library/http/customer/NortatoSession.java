/*
 * Keeps the logged-in customer in a static field shared by every instance and read by the request
 * classes. That customer moves between the login endpoint, the local customer table and memory.
 * login and retrieve set it, getCustomerProfile refreshes it and logout clears it, and each
 * announces the change on the injected Otto bus as a LogInOutEvent. Instances must be created
 * through the constructor, so Dagger sets bus before any callback posts to it.
 */
package me.nortato.library.http.customer;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.otto.Bus;

import java.util.Locale;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.login.GoogleLogin;
import me.nortato.library.entities.order.Order;
import me.nortato.library.http.order.OrderHttp;
import me.nortato.library.other.Auth;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;

/**
 * Holds the logged-in customer statically so that other classes can get the
 * public key and e-mail address they need to authenticate requests.
 */
public class NortatoSession {

	/**
	 * Set during the constructor by NortatoSession_MembersInjector.
	 */
	@Inject Bus bus;

	/**
	 * Null means logged out. GsonRequest and HeadersInterceptor read it on every request to decide
	 * whether to sign.
	 */
	private static Customer sCustomer;

	public NortatoSession() {
		NortatoApplication.getInstance().getApplicationComponent().inject(this);
	}

	public static Customer getCurrentCustomer() {
		return sCustomer;
	}

	public static class LoginUser{
		/**
		 * login below reads only the e-mail and password, never the type.
		 */
		public static final int EMAIL = 0;
		public static final int FACEBOOK = 1;
		public static final int GOOGLE = 2;

		private int mType;
		private String mEmail, mPassword;
		private GoogleLogin mGPlusLogin;

		public int getType() {
			return mType;
		}

		public void setType(int type) {
			this.mType = type;
		}

		public String getEmail() {
			return mEmail;
		}

		public void setEmail(String email) {
			this.mEmail = email;
		}

		public String getPassword() {
			return mPassword;
		}

		public void setPassword(String password) {
			this.mPassword = password;
		}

		public GoogleLogin getGPlusLogin() {
			return mGPlusLogin;
		}

		public void setGPlusLogin(GoogleLogin gPlusLogin) {
			this.mGPlusLogin = gPlusLogin;
		}
	}

	public interface LoginListener {
		void onLoginSuccess();
		void onLoginError(VolleyError e);
	}

	public void login(final LoginUser user, final LoginListener listener) {
		CustomerHttp.postLogin(user, new Response.Listener<Customer>() {
			@Override
			public void onResponse(Customer newCustomer) {
				newCustomer.setPasswordHash(Auth.getPasswordHash(user.getPassword()));
				newCustomer.setEmailAddress(user.getEmail().toLowerCase(Locale.ROOT));
				newCustomer.setAppVersion(NortatoApplication.getAppVersion());
				// Set before the save finishes, so requests started meanwhile are already signed.
				// A failed save resets it to null.
				sCustomer = newCustomer;
				Utils.clearTablesForLogin();
				CustomerDb.saveCustomerToDb(newCustomer).continueWith(new Continuation<Void, Void>() {
					@Override
					public Void then(Task<Void> task) throws Exception {
						if (task.isFaulted()) {
							NortatoLog.e(NortatoSession.class, "Error Saving Customer to DB");
							task.getError().printStackTrace();
							sCustomer = null;
							bus.post(new LogInOutEvent(LogInOutEvent.LOGOUT));
							// The error is null here, so LoginListener implementations must handle
							// a null VolleyError.
							listener.onLoginError(null);
						} else {
							bus.post(new LogInOutEvent(LogInOutEvent.LOGIN));
							listener.onLoginSuccess();
						}
						return null;
					}
				}, Task.UI_THREAD_EXECUTOR);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onLoginError(error);
			}
		});
	}

	public void retrieve() {
		NortatoLog.d(NortatoSession.class, "Retrieving Customer From DB");
		// Unlike login, no executor is passed, so this continuation runs on Bolts' default
		// executor.
		CustomerDb.getCustomer().continueWith(new Continuation<Customer, Void>() {
			@Override
			public Void then(Task<Customer> task) {
				if (task.isFaulted()) {
					NortatoLog.e(NortatoSession.class, "Error Retrieving Customer From DB");
					task.getError().printStackTrace();
					// A failed read posts LOGOUT but leaves sCustomer as it was.
					bus.post(new LogInOutEvent(LogInOutEvent.LOGOUT));
				} else {
					if (task.getResult() == null) { //No customer in db
						NortatoLog.d(NortatoSession.class, "No Customer In DB");
						sCustomer = null;
						bus.post(new LogInOutEvent(LogInOutEvent.LOGOUT));
					} else {
						NortatoLog.d(NortatoSession.class, "Customer Retrieved From DB");
						sCustomer = task.getResult();
						bus.post(new LogInOutEvent(LogInOutEvent.LOGIN));
					}
				}
				return null;
			}
		});
	}

	public interface CustomerListener{
		void onSuccess();
		void onError();
	}

	public void getCustomerProfile(final CustomerListener listener) {
		NortatoLog.d(NortatoSession.class, "Retrieveing Customer Profile");
		// With no session customer this fails at once and sends no request.
		if (getCurrentCustomer() == null){
			listener.onError();
			return;
		}
		// Network errors go to the error listener made inside CustomerHttp.getCustomer, so this
		// listener is not called for them.
		CustomerHttp.getCustomer(new Response.Listener<Customer>() {
			@Override
			public void onResponse(Customer newCustomer) {
				// A logout while the request was pending leaves no customer to refresh.
				if (newCustomer != null && sCustomer != null) {
					// The fresh profile replaces sCustomer, so the hash inputs and app version
					// kept on the old one are copied across first.
					newCustomer.setPasswordHash(sCustomer.getPasswordHash());
					newCustomer.setEmailAddress(sCustomer.getEmailAddress());
					newCustomer.setAppVersion(sCustomer.getAppVersion());
					sCustomer = newCustomer;
					CustomerDb.saveCustomerToDb(newCustomer).continueWith(new Continuation<Void, Void>() {
						@Override
						public Void then(Task<Void> task) throws Exception {
							// onSuccess runs once the save ends, whether it succeeded or faulted.
							listener.onSuccess();
							return null;
						}
					}, Task.UI_THREAD_EXECUTOR);
				}
				else {
					NortatoLog.d(NortatoSession.class, "Failed to get Customer");
					listener.onError();
				}
			}
		});
	}

	public interface OpenOrderListener{
		void onSuccess(boolean openOrders);
		void onError(VolleyError e);
	}

	public void getActiveOrders(final OpenOrderListener openOrderListener) {
		NortatoLog.d(NortatoSession.class, "Checking for Active Orders");
		// Without a customer there can be no open orders, so this reports false without a request.
		if (getCurrentCustomer() == null){
			openOrderListener.onSuccess(false);
			return;
		}
		OrderHttp.getOpenOrders(new Response.Listener<Order[]>() {
			@Override
			public void onResponse(Order[] orders) {
				if (orders != null && orders.length != 0) {
					OrderDb.addOrdersToDb(orders).continueWith(new Continuation<Void, Void>() {
						@Override
						public Void then(Task<Void> task) {
							if (task.isFaulted()) {
								NortatoLog.e(NortatoSession.class, "Error Saving Orders to DB");
								task.getError().printStackTrace();
							}
							NortatoLog.d(NortatoSession.class, "Active Orders saved to DB");
							// Reports true even when saving the orders faulted; that failure is
							// only logged.
							openOrderListener.onSuccess(true);
							return null;
						}
					}, Task.UI_THREAD_EXECUTOR);
				} else {
					NortatoLog.d(NortatoSession.class, "No Active Orders");
					openOrderListener.onSuccess(false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				NortatoLog.e(NortatoSession.class, "Error Retrieving Active Orders");
				openOrderListener.onError(error);
			}
		});
	}

	public void logout() {
		// The customer is cleared before the tables and the LOGOUT post, so no request made after
		// this point is signed.
		sCustomer = null;
		Utils.clearTablesForLogin();
		bus.post(new LogInOutEvent(LogInOutEvent.LOGOUT));
	}

	public void changeEnvironment() {
		NortatoApplication.getInstance().resetDatabaseHelper();
		NortatoApplication.triggerRebirth();
	}

	/**
	 * Bus payload holding LOGIN or LOGOUT. The no-arg constructor leaves 0, which reads as LOGOUT.
	 */
	public static class LogInOutEvent {

		public static final int LOGOUT = 0;
		public static final int LOGIN = 1;

		private int mEvent;

		public LogInOutEvent() {}

		public LogInOutEvent(int event) {
			mEvent = event;
		}

		public int getEvent() {
			return mEvent;
		}

		public void setEvent(int event) {
			mEvent = event;
		}
	}
}
