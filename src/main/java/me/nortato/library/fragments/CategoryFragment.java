/*
 * Shows one product category's subcategories and products in a RecyclerView laid out by the
 * superslim LayoutManager. setProductCategory must be called before the view is created, because
 * onViewCreated starts a load that passes productCategory straight to the repository. onCreate
 * builds the repository and the subscription holder, onViewCreated builds the adapter and loads,
 * and refresh loads again. Each load queries on the IO scheduler and hands the items to the
 * adapter on the main thread. onDestroy cancels every load still running.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import me.nortato.library.R;
import me.nortato.library.adapters.CategoryAdapter;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.respositories.ProductRepository;
import me.nortato.library.respositories.ProductRepositoryImpl;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CategoryFragment extends Fragment {

    /**
     * Set through setProductCategory and passed unchanged to every repository query.
     */
    private ProductCategory productCategory;
    private ProductRepository productRepository;
    /**
     * Holds the subscription of each load so that onDestroy can cancel all of them at once.
     */
    private CompositeSubscription subscriptions;

    private CategoryAdapter adapter;

    public CategoryFragment() {
    }

    public void setProductCategory(ProductCategory productCategory) {
        this.productCategory = productCategory;
    }

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subscriptions = new CompositeSubscription();
        productRepository = new ProductRepositoryImpl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new com.tonicartos.superslim.LayoutManager(getActivity()));
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);

        loadSubCategoriesAndTheirProducts();
    }

    private void loadSubCategoriesAndTheirProducts() {
        // With no current venue nothing is queried and the adapter keeps whatever items it already
        // shows.
        Venue currentVenue = Venue.getCurrentVenue();

        if (currentVenue == null) {
            return;
        }

        // The query runs on the IO scheduler, and the result is observed on the main thread
        // because setItems updates the RecyclerView. An error is only printed, so the previous
        // items stay on screen.
        Subscription subscription = productRepository.getProductsAndSubCategoriesForCategory(currentVenue, productCategory).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(items -> {
            adapter.setItems(items);
        }, e -> {
            e.printStackTrace();
        });

        subscriptions.add(subscription);
    }

    /**
     * Needs onCreate and onViewCreated to have run, since a load uses productRepository,
     * subscriptions and adapter. Earlier loads are not cancelled, so when loads overlap, the one
     * that finishes last sets the items.
     */
    public void refresh() {
        loadSubCategoriesAndTheirProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending results from reaching the adapter after the fragment is
        // gone.
        subscriptions.unsubscribe();
    }
}
