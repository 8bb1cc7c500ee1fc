package me.nortato.library.events;

/**
 * Posted when a venue in the venue list is tapped, carrying the venue's id.
 */
public class VenueListClickEvent {
    private final int venueId;

    public VenueListClickEvent(int venueId) {
        this.venueId = venueId;
    }

    public int getVenueId() {
        return venueId;
    }
}
