/*
 * Each inject method fills the @Inject fields of the exact type it names; a subclass passed in is
 * injected only as that declared type. A class whose @Inject fields are filled by this component
 * needs its own method here, otherwise those fields stay null. Callers reach the component through
 * NortatoApplication.getInstance().getApplicationComponent().
 */
package me.nortato.library.dagger.components;

import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Component;
import me.nortato.library.activities.LoginSelectionActivity;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.OrderActivity;
import me.nortato.library.activities.PasswordActivity;
import me.nortato.library.activities.PaymentActivity;
import me.nortato.library.activities.ProductActivity;
import me.nortato.library.activities.ProfileActivity;
import me.nortato.library.activities.RewardsActivity;
import me.nortato.library.activities.SplashActivity;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.adapters.ProfileCardsAdapter;
import me.nortato.library.adapters.VenueListAdapter;
import me.nortato.library.controllers.VenueListController;
import me.nortato.library.dagger.modules.ApplicationModule;
import me.nortato.library.fragments.OrderOptionsFragment;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.location.LocationProvider;
import me.nortato.library.other.ui.OrderItemListAdapter;
import me.nortato.library.views.CategoryViewHolder;

/**
 * The app-wide component. DaggerApplicationComponent implements it; every class below gets the one
 * Bus from ApplicationModule.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    /**
     * SplashActivity calls this in onCreate before registering itself on the bus, so the field
     * must be filled by then.
     */
    void inject(SplashActivity activity);

    void inject(LoginSelectionActivity activity);

    void inject(PasswordActivity activity);

    void inject(MainActivity activity);

    void inject(RewardsActivity activity);

    void inject(PaymentActivity activity);

    void inject(ProductActivity activity);

    void inject(ProfileActivity activity);

    void inject(OrderActivity activity);

    void inject(OrderOptionsFragment fragment);

    void inject(ProfileCardsAdapter adapter);

    void inject(OrderItemListAdapter adapter);

    void inject(VenueListAdapter adapter);

    void inject(CategoryViewHolder viewHolder);

    void inject(NortatoSession object);

    void inject(LocationProvider object);

    void inject(PaymentCardPagerAdapter adapter);

    void inject(VenueListController object);

    void inject(AppSettings object);

    /**
     * Returns the same Bus that the inject methods place in fields, for code that is not itself
     * injected.
     */
    Bus provideBus();
}
