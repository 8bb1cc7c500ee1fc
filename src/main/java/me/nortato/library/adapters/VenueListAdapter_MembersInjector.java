/*
 * Sets a VenueListAdapter's bus field from a Bus provider. injectMembers checks the adapter with
 * Objects.requireNonNull and then hands off to the static injectBus, which reads the provider once
 * per call.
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
public final class VenueListAdapter_MembersInjector implements MembersInjector<VenueListAdapter> {
  private final Provider<Bus> busProvider;

  public VenueListAdapter_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<VenueListAdapter> create(Provider<Bus> busProvider) {
    return new VenueListAdapter_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(VenueListAdapter instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    injectBus(instance, busProvider);
  }

  public static void injectBus(VenueListAdapter instance, Provider<Bus> busProvider) {
    // This direct assignment works because the adapter's bus field has no access modifier and this
    // class is in the same package.
    instance.bus = busProvider.get();
  }
}
