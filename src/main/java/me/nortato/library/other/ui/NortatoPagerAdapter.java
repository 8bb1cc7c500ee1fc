/*
 * Feeds a ViewPager from a list of views the adapter holds, attaching a page's view to the pager
 * when the pager asks for it and detaching it when the pager lets it go.
 */
package me.nortato.library.other.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of ready-made views, one page each, in the order they were added.
 */
public class NortatoPagerAdapter extends PagerAdapter {
    private final List<View> views = new ArrayList<>();

    public NortatoPagerAdapter() {
    }

    /**
     * Appends view as the last page.
     */
    public void addView(View view) {
        views.add(view);
        // Without this call the pager keeps its old page count and never shows the new page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        // The view itself is the page's key, which is why isViewFromObject compares by identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view stays in the list, so the same object is attached again if the page comes back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
