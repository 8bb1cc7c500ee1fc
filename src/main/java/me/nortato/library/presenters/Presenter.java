package me.nortato.library.presenters;

/**
 * Base of the screen presenters. The screen binds itself when it is created and unbinds when it is
 * destroyed; between those calls view() returns it, otherwise null.
 */
public abstract class Presenter<V> {

    private V view;

    public void bindView(V view) {
        this.view = view;
    }

    /**
     * Only the view that is bound is released.
     */
    public void unbindView(V view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    public V view() {
        return view;
    }
}
