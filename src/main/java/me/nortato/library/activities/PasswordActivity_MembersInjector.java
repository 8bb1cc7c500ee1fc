/*
 * Sets PasswordActivity's bus field from a Provider, calling get() again on each injection.
 * injectMembers rejects a null activity with a NullPointerException, while the static injectBus
 * sets the same field without that check.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PasswordActivity_MembersInjector implements MembersInjector<PasswordActivity> {
  private final Provider<Bus> busProvider;

  public PasswordActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<PasswordActivity> create(Provider<Bus> busProvider) {
    return new PasswordActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(PasswordActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(PasswordActivity instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
