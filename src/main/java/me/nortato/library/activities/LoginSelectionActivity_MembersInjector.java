/*
 * Fills LoginSelectionActivity's bus field from a provider, calling the provider again on every
 * injection. It rejects a null instance with a NullPointerException before touching any field.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginSelectionActivity_MembersInjector implements MembersInjector<LoginSelectionActivity> {
  private final Provider<Bus> busProvider;

  public LoginSelectionActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<LoginSelectionActivity> create(Provider<Bus> busProvider) {
    return new LoginSelectionActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(LoginSelectionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injectBus(instance, busProvider);
  }

  public static void injectBus(LoginSelectionActivity instance, Provider<Bus> busProvider) {
    // A direct field write, so bus must stay non-private in the activity.
    instance.bus = busProvider.get();
  }
}
