package me.nortato.library.http;

/**
 * Two-value callback, e.g. an order and its venue.
 */
public interface Callback2<A, B> {

	void next(A a, B b);
}
