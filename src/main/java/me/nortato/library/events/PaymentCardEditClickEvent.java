package me.nortato.library.events;

/**
 * Posted when a saved card's edit label is tapped, carrying the card's id.
 */
public class PaymentCardEditClickEvent {
    private final int cardId;

    public PaymentCardEditClickEvent(int cardId) {
        this.cardId = cardId;
    }

    public int getCardId() {
        return cardId;
    }
}
