package me.nortato.library.http;

import java.io.IOException;

import retrofit2.Response;

/**
 * A non-2xx reply: its raw body.
 */
public class NetworkError {

	private byte[] data;

	public static NetworkError fromRetrofitResponse(Response<?> response) {
		NetworkError networkError = new NetworkError();
		if (response.errorBody() != null) {
			try {
				networkError.data = response.errorBody().bytes();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return networkError;
	}

	/**
	 * The raw error body, or null when there was none.
	 */
	public byte[] getData() {
		return data;
	}
}
