/*
 * Sets the fragment's bus field from a Provider<Bus>, either through the MembersInjector returned
 * by create or through the static injectBus helper, calling get() once per injection.
 */
package me.nortato.library.fragments;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderOptionsFragment_MembersInjector implements MembersInjector<OrderOptionsFragment> {
  private final Provider<Bus> busProvider;

  public OrderOptionsFragment_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<OrderOptionsFragment> create(Provider<Bus> busProvider) {
    return new OrderOptionsFragment_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(OrderOptionsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  /**
   * Unlike injectMembers, this path does no null check of its own before writing the field.
   */
  public static void injectBus(OrderOptionsFragment instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
