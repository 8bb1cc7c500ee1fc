/*
 * Fills the bus field of a RewardsActivity from a provider, as its dependency injector.
 */
package me.nortato.library.activities;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class RewardsActivity_MembersInjector implements
    MembersInjector<RewardsActivity> {
  private final Provider<Bus> busProvider;

  public RewardsActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<RewardsActivity> create(Provider<Bus> busProvider) {
    return new RewardsActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(RewardsActivity instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Calls get on each injection; whether every activity gets the same bus depends on the
    // provider.
    instance.bus = busProvider.get();
  }

  /**
   * Makes the same assignment without the null check, for callers that already hold the activity.
   */
  public static void injectBus(RewardsActivity instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
