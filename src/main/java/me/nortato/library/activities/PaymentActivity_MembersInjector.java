/*
 * Fills PaymentActivity's bus field from busProvider: injectMembers rejects a null activity with a
 * NullPointerException, and injectBus does the same assignment without that check.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentActivity_MembersInjector implements MembersInjector<PaymentActivity> {
  private final Provider<Bus> busProvider;

  public PaymentActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<PaymentActivity> create(Provider<Bus> busProvider) {
    return new PaymentActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(PaymentActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection takes a fresh get() from the provider.
    instance.bus = busProvider.get();
  }

  public static void injectBus(PaymentActivity instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
