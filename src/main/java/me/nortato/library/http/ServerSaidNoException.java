package me.nortato.library.http;

/**
 * The server answered, but with a refusal; networkError holds its reply.
 */
public class ServerSaidNoException extends Exception {

	public NetworkError networkError;
}
