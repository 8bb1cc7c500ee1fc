/*
 * Slides a venue list panel on and off screen and keeps its adapter and filter in step. hideList
 * animates the panel down by the display height, then makes it invisible and clears the adapter's
 * filter. showList sizes the panel (one card high when filtered, full height otherwise), slides it
 * back and makes it visible. updateAdapter picks the list type from AppSettings, builds or
 * refreshes the adapter, and posts a VenueListClickEvent on the injected bus when a row is tapped.
 * The bus is injected in the constructor, so the application component must exist before a
 * controller is made.
 */
package me.nortato.library.controllers;

import android.animation.Animator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.VenueListAdapter;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.VenueListClickEvent;
import me.nortato.library.other.AppSettings;

public class VenueListController {
  @Inject
  Bus bus;

  /**
   * Root panel passed to the constructor; it is the view that gets animated and resized, and the
   * list is looked up inside it.
   */
  protected View swipeRefreshLayout;
  protected ListView listView;
  protected VenueListAdapter venueListAdapter;

  /**
   * Starts true, so the first hideList call runs its animation.
   */
  protected boolean isOpen = true;

  /**
   * List type the current adapter was made for; a change in the wanted type forces a new adapter
   * in updateAdapter.
   */
  private ListType currentListType = ListType.VENUES;

  /**
   * Height of one venue card in pixels, used as the whole panel height while a filter is set.
   */
  private float cardHeight;

  private int animationsDuration = 300;

  public VenueListController(View view) {
    // Fills the bus field through the application component.
    NortatoApplication.getInstance().getApplicationComponent().inject(this);

    this.swipeRefreshLayout = view;

    listView = this.swipeRefreshLayout.findViewById(R.id.list);
    cardHeight = listView.getResources().getDimension(R.dimen.venue_card_height);
  }

  public void hideList() {
    Log.d("MapStuff","VenueListController.hideList");

    // Guard so repeated hides do not restart the animation or re-add the listener.
    if (!isOpen) return;

    isOpen = false;

    // Translating by the full display height moves the panel off the bottom whatever its own
    // height is.
    swipeRefreshLayout.animate()
      .translationY(swipeRefreshLayout.getContext().getResources().getDisplayMetrics().heightPixels)
      .setDuration(animationsDuration)
      .setListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {}

        @Override
        public void onAnimationEnd(Animator animator) {
          // Visibility changes only when the slide ends, so the slide stays visible; the filter is
          // cleared here so the next show starts unfiltered.
          swipeRefreshLayout.setVisibility(View.INVISIBLE);

          clearFilter();
        }

        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationRepeat(Animator animator) {}
      });
  }

  public void showList() {
    Log.d("MapStuff","VenueListController.showList filtered:" + isFiltered());

    // Returns only when the panel is open and filtered; an open unfiltered panel still runs
    // through, which resets its height and translation.
    if (isOpen & isFiltered()) return;

    isOpen = true;

    // Height is set before the slide starts, so the panel moves in at its final size.
    setListHeight();

    swipeRefreshLayout.animate()
      .translationY(0)
      .setDuration(animationsDuration)
      .setListener(null);

    // Needed because hideList left the panel invisible.
    swipeRefreshLayout.setVisibility(View.VISIBLE);
  }

  public void toggleList() {
    if (isOpen) {
      if (isFiltered()) {
        // Open and filtered: hideList runs at once, and after 300 + 50 = 350 ms, past the end of
        // the hide animation, the filter is cleared and the full list is shown; because isOpen is
        // false by then, showList does not return early.
        swipeRefreshLayout.postDelayed(() -> {
          clearFilter();

          showList();
        }, animationsDuration + 50);
      }

      hideList();
    } else {
      // Clearing first makes showList size the panel to full height.
      clearFilter();

      showList();
    }
  }

  public boolean isOpen() {
    return isOpen;
  }

  public void scrollList() {
    // Scrolls 3000 pixels over 3000 milliseconds.
    listView.smoothScrollBy(3000, 3000);
  }

  public void updateAdapter(final ArrayList<Venue> venuesList, boolean searchMode) {
    Log.d("MapStuff","VenueListController.updateAdapter searchMode:" + searchMode);

    if (listView == null) return;

    // Starts from the current type; only when brands are selectable can a locked brand turn VENUES
    // into VENUEGROUPS or an unlocked one turn VENUEGROUPS back into VENUES.
    ListType listType = currentListType;

    if (AppSettings.isBrandSelectable()) {
      switch(currentListType) {
        case VENUES:
          if (AppSettings.isBrandLocked()) {
            listType = ListType.VENUEGROUPS;
          }
          break;
        case VENUEGROUPS:
          if (!AppSettings.isBrandLocked()) {
            listType = ListType.VENUES;
          }
          break;
      }
    }

    // A new adapter is made when none exists or the list type changed; otherwise the existing one
    // gets the new list.
    if ((venueListAdapter == null) | (listType != currentListType)) {
      currentListType = listType;

      venueListAdapter = new VenueListAdapter(swipeRefreshLayout.getContext(), venuesList);

      listView.setAdapter(venueListAdapter);
    } else {
      venueListAdapter.setVenueList(venuesList);
    }

    // The listener is set again on each call so it reads the latest venuesList; taps at positions
    // at or past its size are ignored.
    listView.setOnItemClickListener((parent, view, position, id) -> {
      if (position >= venuesList.size()) return;

      VenueListClickEvent event = new VenueListClickEvent(venuesList.get(position).getId());

      bus.post(event);
    });

    // Shows the list only for a non-empty result, and in search mode only when the map is
    // disabled; for example a search with the map enabled updates the rows but does not open the
    // panel.
    if (!venuesList.isEmpty() && (!searchMode | AppSettings.isMapDisabled())) {
      showList();
    }
  }

  public void setFilter(Venue venue) {
    // A filter set before any adapter exists is dropped.
    if (venueListAdapter != null) {
      venueListAdapter.setCurrentFilter(venue);
    }
  }

  public boolean isFiltered() {
    // False until an adapter exists.
    return (venueListAdapter != null) && venueListAdapter.isFiltered();
  }

  private void clearFilter() {
    if (isFiltered()) {
      venueListAdapter.clearFilter();
    }
  }

  public void setListHeight() {
    ViewGroup.LayoutParams params = swipeRefreshLayout.getLayoutParams();

    boolean isFiltered = isFiltered();

    // The float card height is truncated to whole pixels.
    params.height = isFiltered ? (int) cardHeight : ViewGroup.LayoutParams.MATCH_PARENT;

    swipeRefreshLayout.setLayoutParams(params);
  }

  /**
   * Mutable holder of one Venue.
   */
  public static class VenueListItemClickEvent {
    private Venue venue;

    public VenueListItemClickEvent(Venue venue) {
      this.venue = venue;
    }

    public Venue getVenue() {
      return venue;
    }

    public void setVenue(Venue venue) {
      this.venue = venue;
    }
  }

  /**
   * Kinds of list the panel can show; updateAdapter switches between them from the brand settings.
   */
  public enum ListType {
    VENUEGROUPS,
    VENUES
  }
}
