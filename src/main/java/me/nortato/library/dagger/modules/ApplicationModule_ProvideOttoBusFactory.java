package me.nortato.library.dagger.modules;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for ApplicationModule.provideOttoBus(). Each get() calls the module again; the component
 * wraps it in DoubleCheck so only one Bus is made.
 */
public final class ApplicationModule_ProvideOttoBusFactory implements Factory<Bus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideOttoBusFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Bus get() {
    return Preconditions.checkNotNull(
        module.provideOttoBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Bus> create(ApplicationModule module) {
    return new ApplicationModule_ProvideOttoBusFactory(module);
  }
}
