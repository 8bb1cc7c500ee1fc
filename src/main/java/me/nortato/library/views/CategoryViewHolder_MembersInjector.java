/*
 * Sets the bus field of a CategoryViewHolder from a provider. injectMembers rejects a null holder
 * with a NullPointerException, while the static injectBus sets the field without that check. Each
 * call asks the provider again for its bus.
 */
package me.nortato.library.views;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoryViewHolder_MembersInjector implements MembersInjector<CategoryViewHolder> {
  private final Provider<Bus> busProvider;

  public CategoryViewHolder_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<CategoryViewHolder> create(Provider<Bus> busProvider) {
    return new CategoryViewHolder_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(CategoryViewHolder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static void injectBus(CategoryViewHolder instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
