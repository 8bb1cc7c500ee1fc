/*
 * Dagger members injector for NortatoSession. Both injectMembers and the static injectBus fill the
 * bus field with a fresh get() from the Bus provider.
 */
package me.nortato.library.http.customer;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

/**
 * Dagger injector that sets NortatoSession.bus from busProvider.
 */
public final class NortatoSession_MembersInjector
    implements MembersInjector<NortatoSession> {
  private final Provider<Bus> busProvider;

  public NortatoSession_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<NortatoSession> create(Provider<Bus> busProvider) {
    return new NortatoSession_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(NortatoSession instance) {
    // A null instance fails here with a message before the provider is consulted. injectBus does
    // not make this check.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    instance.bus = busProvider.get();
  }

  public static void injectBus(NortatoSession instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
