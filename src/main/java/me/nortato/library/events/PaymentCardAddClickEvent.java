package me.nortato.library.events;

/**
 * Posted when the add-card page of the card pager is tapped.
 */
public class PaymentCardAddClickEvent {
}
