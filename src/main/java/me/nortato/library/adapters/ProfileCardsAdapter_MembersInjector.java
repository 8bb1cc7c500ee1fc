/*
 * Sets the bus field of a ProfileCardsAdapter from a Provider of Bus. A null instance is rejected
 * with a NullPointerException before the provider is used. The static injectBus performs the
 * assignment directly, so the field must stay accessible from this package. Each call fetches a
 * Bus from the provider.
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
public final class ProfileCardsAdapter_MembersInjector implements MembersInjector<ProfileCardsAdapter> {
  private final Provider<Bus> busProvider;

  public ProfileCardsAdapter_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<ProfileCardsAdapter> create(Provider<Bus> busProvider) {
    return new ProfileCardsAdapter_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(ProfileCardsAdapter instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    injectBus(instance, busProvider);
  }

  public static void injectBus(ProfileCardsAdapter instance, Provider<Bus> busProvider) {
    // The provider's binding decides whether this is a shared Bus or a new one each time.
    instance.bus = busProvider.get();
  }
}
