package me.nortato.library.respositories;

import me.nortato.library.entities.customer.Customer;

/**
 * Sends profile changes to the server and keeps the stored customer in step.
 */
public interface CustomerRepository {

    void updateCustomer(Customer customer);

    /**
     * imagePath is a local JPEG to upload as the new picture, or null to keep the current one.
     */
    void updateCustomer(Customer customer, String imagePath, CustomerUpdateListener listener);

    /**
     * Called on the UI thread.
     */
    interface CustomerUpdateListener {
        void onCustomerUpdateSuccess();

        void onError();
    }
}
