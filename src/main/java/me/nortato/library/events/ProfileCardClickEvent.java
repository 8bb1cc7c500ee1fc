package me.nortato.library.events;

/**
 * Posted when a saved card in the profile's card list is tapped, carrying the card's id.
 */
public class ProfileCardClickEvent {
    private final int cardId;

    public ProfileCardClickEvent(int cardId) {
        this.cardId = cardId;
    }

    public int getCardId() {
        return cardId;
    }
}
