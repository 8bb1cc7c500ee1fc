package me.nortato.library.other.modals;

/**
 * Shows a fixed modal by its id, or a warning modal with free text.
 */
public interface ModalController {

    void showModal(int modalId);

    void showModal(String description);
}
