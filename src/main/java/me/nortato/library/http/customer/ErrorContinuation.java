package me.nortato.library.http.customer;

/**
 * What to do after a request failed (see HttpBase.getErrorListener).
 */
public interface ErrorContinuation {

	void onError();
}
