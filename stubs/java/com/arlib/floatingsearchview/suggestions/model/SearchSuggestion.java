// Stand-in for FloatingSearchView's SearchSuggestion (com.arlib.floatingsearchview): the served
// library is built on android.support and its views fail at run time. A suggestion shows its body
// text in the search view's list; Venue and OrderAddress implement it.
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {

    String getBody();
}
