/*
 * Sets the bus field of a PaymentCardPagerAdapter from a Provider of Bus. injectMembers rejects a
 * null instance with a NullPointerException carrying the given message, then delegates to
 * injectBus. injectBus is static, so it can also be called directly with any provider. It assigns
 * the field straight away, so the field must stay visible to this package.
 */
package me.nortato.library.adapters;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PaymentCardPagerAdapter_MembersInjector implements MembersInjector<PaymentCardPagerAdapter> {
  private final Provider<Bus> busProvider;

  public PaymentCardPagerAdapter_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<PaymentCardPagerAdapter> create(Provider<Bus> busProvider) {
    return new PaymentCardPagerAdapter_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(PaymentCardPagerAdapter instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    injectBus(instance, busProvider);
  }

  public static void injectBus(PaymentCardPagerAdapter instance, Provider<Bus> busProvider) {
    // Asks the provider for a Bus on every injection. Whether each adapter gets the same Bus
    // depends on how the provider is bound.
    instance.bus = busProvider.get();
  }
}
