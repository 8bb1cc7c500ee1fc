/*
 * Implements ApplicationComponent by giving each injectable type the one shared Bus. A Builder
 * must be given an ApplicationModule before build; construction then wraps the module's bus
 * factory in DoubleCheck and creates a MembersInjector for each type that needs the Bus, all
 * holding that same provider. Each inject method hands the object to its injector, and types with
 * nothing to inject go through a no-op injector. provideBus returns the same Bus the injectors
 * set, so code that asks the component directly and code that gets the field injected post and
 * subscribe on one Bus per component.
 */
package me.nortato.library.dagger.components;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.nortato.library.activities.LoginSelectionActivity;
import me.nortato.library.activities.LoginSelectionActivity_MembersInjector;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.MainActivity_MembersInjector;
import me.nortato.library.activities.OrderActivity;
import me.nortato.library.activities.PasswordActivity;
import me.nortato.library.activities.PasswordActivity_MembersInjector;
import me.nortato.library.activities.PaymentActivity;
import me.nortato.library.activities.PaymentActivity_MembersInjector;
import me.nortato.library.activities.ProductActivity;
import me.nortato.library.activities.ProductActivity_MembersInjector;
import me.nortato.library.activities.ProfileActivity;
import me.nortato.library.activities.ProfileActivity_MembersInjector;
import me.nortato.library.activities.RewardsActivity;
import me.nortato.library.activities.RewardsActivity_MembersInjector;
import me.nortato.library.activities.SplashActivity;
import me.nortato.library.activities.SplashActivity_MembersInjector;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.adapters.PaymentCardPagerAdapter_MembersInjector;
import me.nortato.library.adapters.ProfileCardsAdapter;
import me.nortato.library.adapters.ProfileCardsAdapter_MembersInjector;
import me.nortato.library.adapters.VenueListAdapter;
import me.nortato.library.adapters.VenueListAdapter_MembersInjector;
import me.nortato.library.controllers.VenueListController;
import me.nortato.library.controllers.VenueListController_MembersInjector;
import me.nortato.library.dagger.modules.ApplicationModule;
import me.nortato.library.dagger.modules.ApplicationModule_ProvideOttoBusFactory;
import me.nortato.library.fragments.OrderOptionsFragment;
import me.nortato.library.fragments.OrderOptionsFragment_MembersInjector;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.http.customer.NortatoSession_MembersInjector;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.location.LocationProvider;
import me.nortato.library.other.ui.OrderItemListAdapter;
import me.nortato.library.views.CategoryViewHolder;
import me.nortato.library.views.CategoryViewHolder_MembersInjector;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * DoubleCheck calls the module factory on the first get and returns that same Bus on every later
   * call, so the whole component shares one Bus.
   */
  private Provider<Bus> provideOttoBusProvider;
  private MembersInjector<SplashActivity> splashActivityMembersInjector;
  private MembersInjector<LoginSelectionActivity> loginSelectionActivityMembersInjector;
  private MembersInjector<PasswordActivity> passwordActivityMembersInjector;
  private MembersInjector<MainActivity> mainActivityMembersInjector;
  private MembersInjector<RewardsActivity> rewardsActivityMembersInjector;
  private MembersInjector<PaymentActivity> paymentActivityMembersInjector;
  private MembersInjector<ProductActivity> productActivityMembersInjector;
  private MembersInjector<ProfileActivity> profileActivityMembersInjector;
  private MembersInjector<OrderOptionsFragment> orderOptionsFragmentMembersInjector;
  private MembersInjector<ProfileCardsAdapter> profileCardsAdapterMembersInjector;
  private MembersInjector<VenueListAdapter> venueListAdapterMembersInjector;
  private MembersInjector<CategoryViewHolder> categoryViewHolderMembersInjector;
  private MembersInjector<NortatoSession> nortatoSessionMembersInjector;
  private MembersInjector<PaymentCardPagerAdapter> paymentCardPagerAdapterMembersInjector;
  private MembersInjector<VenueListController> venueListControllerMembersInjector;

  /**
   * Private, so a component can only come from Builder.build, which has already checked the
   * module.
   */
  private DaggerApplicationComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // Must run before the injectors are created, because each create call receives the provider
    // value held at that moment; if this line ran later, the injectors would hold null.
    this.provideOttoBusProvider = DoubleCheck.provider(ApplicationModule_ProvideOttoBusFactory.create(builder.applicationModule));
    this.splashActivityMembersInjector = SplashActivity_MembersInjector.create(provideOttoBusProvider);
    this.loginSelectionActivityMembersInjector = LoginSelectionActivity_MembersInjector.create(provideOttoBusProvider);
    this.passwordActivityMembersInjector = PasswordActivity_MembersInjector.create(provideOttoBusProvider);
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(provideOttoBusProvider);
    this.rewardsActivityMembersInjector = RewardsActivity_MembersInjector.create(provideOttoBusProvider);
    this.paymentActivityMembersInjector = PaymentActivity_MembersInjector.create(provideOttoBusProvider);
    this.productActivityMembersInjector = ProductActivity_MembersInjector.create(provideOttoBusProvider);
    this.profileActivityMembersInjector = ProfileActivity_MembersInjector.create(provideOttoBusProvider);
    this.orderOptionsFragmentMembersInjector = OrderOptionsFragment_MembersInjector.create(provideOttoBusProvider);
    this.profileCardsAdapterMembersInjector = ProfileCardsAdapter_MembersInjector.create(provideOttoBusProvider);
    this.venueListAdapterMembersInjector = VenueListAdapter_MembersInjector.create(provideOttoBusProvider);
    this.categoryViewHolderMembersInjector = CategoryViewHolder_MembersInjector.create(provideOttoBusProvider);
    this.nortatoSessionMembersInjector = NortatoSession_MembersInjector.create(provideOttoBusProvider);
    this.paymentCardPagerAdapterMembersInjector = PaymentCardPagerAdapter_MembersInjector.create(provideOttoBusProvider);
    this.venueListControllerMembersInjector = VenueListController_MembersInjector.create(provideOttoBusProvider);
  }

  /**
   * Each inject method is a straight delegation; calling one again sets the bus field again to the
   * same Bus.
   */
  @Override
  public void inject(SplashActivity activity) {
    splashActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(LoginSelectionActivity activity) {
    loginSelectionActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PasswordActivity activity) {
    passwordActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(RewardsActivity activity) {
    rewardsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PaymentActivity activity) {
    paymentActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ProductActivity activity) {
    productActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ProfileActivity activity) {
    profileActivityMembersInjector.injectMembers(activity);
  }

  /**
   * The no-op injector leaves the activity unchanged, so nothing is set on it here.
   */
  @Override
  public void inject(OrderActivity activity) {
    MembersInjectors.<OrderActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(OrderOptionsFragment fragment) {
    orderOptionsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProfileCardsAdapter adapter) {
    profileCardsAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(OrderItemListAdapter adapter) {
    // No-op injection, so the adapter gets no Bus from this component.
    MembersInjectors.<OrderItemListAdapter>noOp().injectMembers(adapter);
  }

  @Override
  public void inject(VenueListAdapter adapter) {
    venueListAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(CategoryViewHolder viewHolder) {
    categoryViewHolderMembersInjector.injectMembers(viewHolder);
  }

  @Override
  public void inject(NortatoSession object) {
    nortatoSessionMembersInjector.injectMembers(object);
  }

  @Override
  public void inject(LocationProvider object) {
    // No-op injection; the object is left unchanged.
    MembersInjectors.<LocationProvider>noOp().injectMembers(object);
  }

  @Override
  public void inject(PaymentCardPagerAdapter adapter) {
    paymentCardPagerAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(VenueListController object) {
    venueListControllerMembersInjector.injectMembers(object);
  }

  @Override
  public void inject(AppSettings object) {
    // No-op injection; the settings object is left unchanged.
    MembersInjectors.<AppSettings>noOp().injectMembers(object);
  }

  @Override
  public Bus provideBus() {  
    // Same instance that every injector sets, because the provider is memoized.
    return provideOttoBusProvider.get();
  }

  /**
   * Collects the one module the component needs; the private constructor means instances come only
   * from DaggerApplicationComponent.builder().
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
  
    private Builder() {  
    }
  
    public ApplicationComponent build() {  
      // Building without ever setting a module fails with an IllegalStateException that names the
      // module class.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }
  
    public Builder applicationModule(ApplicationModule applicationModule) {  
      // checkNotNull throws on a null module, so a null is rejected when it is passed in rather
      // than at build; returning this allows chained calls.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
