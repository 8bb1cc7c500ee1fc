/*
 * Sets a ProductActivity's bus field from a Bus provider, either through the MembersInjector entry
 * point, which rejects a null instance, or through the static injectBus helper.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductActivity_MembersInjector implements MembersInjector<ProductActivity> {
  private final Provider<Bus> busProvider;

  public ProductActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<ProductActivity> create(Provider<Bus> busProvider) {
    return new ProductActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(ProductActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on each injection, so whether instances share one Bus depends on the provider.
    instance.bus = busProvider.get();
  }

  /**
   * Does no null check, so a null instance fails on the field write instead.
   */
  public static void injectBus(ProductActivity instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
