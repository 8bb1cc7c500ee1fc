package me.nortato.library.http;

import com.android.volley.Response;

/**
 * One-value callback. It is also a Volley listener, so it can be handed to the *Http calls.
 */
public interface Callback<T> extends Response.Listener<T> {

	void next(T value);

	@Override
	default void onResponse(T response) {
		next(response);
	}
}
