/*
 * Dagger members injector that sets the activity's bus field, fetching from the provider on every
 * call.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  private final Provider<Bus> busProvider;

  public ProfileActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<ProfileActivity> create(Provider<Bus> busProvider) {
    return new ProfileActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    // A null activity is rejected with a NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(ProfileActivity instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
