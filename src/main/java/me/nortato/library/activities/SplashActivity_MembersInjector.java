/*
 * Fills a SplashActivity's bus field from a Bus provider. injectMembers rejects a null activity
 * and then hands off to the static injectBus, which reads the provider once for each call.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Supplies SplashActivity's bus field from the provider.
 */
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<Bus> busProvider;

  public SplashActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<Bus> busProvider) {
    return new SplashActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injectBus(instance, busProvider);
  }

  public static void injectBus(SplashActivity instance, Provider<Bus> busProvider) {
    // Whether repeated injections share one Bus depends on the provider passed in, not on this
    // class.
    instance.bus = busProvider.get();
  }
}
