/*
 * Fills MainActivity's bus field from a provider, fetching a value from it on each injection.
 * Passing a null activity throws a NullPointerException before any assignment.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Bus> busProvider;

  public MainActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<Bus> busProvider) {
    return new MainActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injectBus(instance, busProvider);
  }

  public static void injectBus(MainActivity instance, Provider<Bus> busProvider) {
    // Plain field assignment, so the bus field in MainActivity cannot be private.
    instance.bus = busProvider.get();
  }
}
