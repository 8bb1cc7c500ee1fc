package me.nortato.library.http;

import com.android.volley.Response;

import me.nortato.library.http.customer.ErrorContinuation;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;

/**
 * Shared parts of the Volley *Http classes.
 */
public class HttpBase {

	/**
	 * The same address GsonRequest strips when it computes the hash path.
	 */
	public static String getApiAddress() {
		return Utils.getApiAddress();
	}

	/**
	 * Only logs the failure.
	 */
	public static Response.ErrorListener getErrorListener(final String logMessage) {
		return getErrorListener(logMessage, null);
	}

	/**
	 * Logs the failure, then lets the caller react through errorContinuation.
	 */
	public static Response.ErrorListener getErrorListener(final String logMessage, final ErrorContinuation errorContinuation) {
		return error -> {
			NortatoLog.e(HttpBase.class, logMessage + ": " + error);
			if (errorContinuation != null) {
				errorContinuation.onError();
			}
		};
	}
}
