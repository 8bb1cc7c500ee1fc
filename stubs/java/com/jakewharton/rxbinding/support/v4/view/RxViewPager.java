// Stand-in for RxBinding's RxViewPager (com.jakewharton.rxbinding:rxbinding-support-v4, RxJava 1):
// the served versions take android.support's ViewPager, and the app passes the androidx one.
// Only pageSelections, which ProductActivity calls.
package com.jakewharton.rxbinding.support.v4.view;

import androidx.viewpager.widget.ViewPager;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public final class RxViewPager {

    private RxViewPager() {
    }

    /**
     * Emits the pager's current item on subscribe, then each newly selected page. Unsubscribing
     * removes the listener from the pager.
     */
    public static Observable<Integer> pageSelections(final ViewPager view) {
        return Observable.unsafeCreate(subscriber -> {
            final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (!subscriber.isUnsubscribed()) subscriber.onNext(position);
                }
            };
            view.addOnPageChangeListener(listener);
            subscriber.add(Subscriptions.create(() -> view.removeOnPageChangeListener(listener)));
            subscriber.onNext(view.getCurrentItem());
        });
    }
}
