/*
 * Pager adapter that turns a list of product categories into one CategoryFragment page each,
 * titled with the category's description. setProductCategories only replaces the list reference
 * and does not notify the pager. A null list yields zero pages. getItem builds a new fragment on
 * every call, and FragmentStatePagerAdapter saves and restores the state of pages that leave the
 * screen.
 */
package me.nortato.library.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.fragments.CategoryFragment;

public class CategoryStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<ProductCategory> productCategories = new ArrayList<>();

    public CategoryStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setProductCategories(List<ProductCategory> productCategories) {
        this.productCategories = productCategories;
    }

    @Override
    public Fragment getItem(int position) {
        // Declare a new fragment
        CategoryFragment f = new CategoryFragment();
        // The position indexes straight into the current list, so it must be below getCount.
        f.setProductCategory(productCategories.get(position));
        return f;
    }

    @Override
    public int getCount() {
        if (productCategories == null) return 0;
        return productCategories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return productCategories.get(position).getDesc();
    }
}
