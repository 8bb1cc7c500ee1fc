/*
 * Contract for loading a venue's menu, signalling only completion.
 */
package me.nortato.library.respositories;

import rx.Observable;

public interface MenuRepository {

    Observable<Void> fetchMenu(int venueId);
}
