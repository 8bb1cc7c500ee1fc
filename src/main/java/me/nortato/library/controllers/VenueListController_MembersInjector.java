/*
 * Puts the shared Bus into the bus field of a VenueListController, either through an instance made
 * by create or through the static injectBus; injectMembers rejects a null instance with a
 * NullPointerException before touching it.
 */
package me.nortato.library.controllers;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VenueListController_MembersInjector implements MembersInjector<VenueListController> {
  private final Provider<Bus> busProvider;

  public VenueListController_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<VenueListController> create(Provider<Bus> busProvider) {
    return new VenueListController_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(VenueListController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The bus is fetched from the provider at each injection, so whether instances share one Bus
    // depends on the provider passed to create.
    instance.bus = busProvider.get();
  }

  public static void injectBus(
      VenueListController instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
