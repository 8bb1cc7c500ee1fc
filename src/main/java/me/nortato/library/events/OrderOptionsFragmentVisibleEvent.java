package me.nortato.library.events;

/**
 * Posted when one of the order options panels, named by tag, is shown or hidden.
 */
public class OrderOptionsFragmentVisibleEvent {
    public String tag;
    public boolean visible;

    public OrderOptionsFragmentVisibleEvent(String tag, boolean visible) {
        this.tag = tag;
        this.visible = visible;
    }
}
