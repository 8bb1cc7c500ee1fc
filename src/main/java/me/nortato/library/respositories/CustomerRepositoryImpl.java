package me.nortato.library.respositories;

import bolts.Task;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import me.nortato.library.database.customer.CustomerDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.CustomerHttp;
import me.nortato.library.other.NortatoLog;

/**
 * PUTs the customer through CustomerHttp, then uploads the new picture if there is one, then saves
 * the customer to the database. A failed PUT never reaches these listeners: CustomerHttp's own
 * error listener only logs it.
 */
public class CustomerRepositoryImpl implements CustomerRepository {

    @Override
    public void updateCustomer(Customer customer) {
        CustomerHttp.updateCustomer(customer, response -> {
            if (response == null) {
                NortatoLog.e(CustomerRepositoryImpl.class, "Empty Customer Update Response");
                return;
            }
            CustomerDb.saveCustomerToDb(customer);
        });
    }

    @Override
    public void updateCustomer(Customer customer, String imagePath, CustomerUpdateListener listener) {
        CustomerHttp.updateCustomer(customer, response -> {
            if (response == null) {
                NortatoLog.e(CustomerRepositoryImpl.class, "Empty Customer Update Response");
                listener.onError();
                return;
            }

            if (imagePath == null) {
                saveCustomer(customer, listener);
                return;
            }

            // OkHttp calls back on its own thread; the listener is moved to the UI thread.
            CustomerHttp.putCustomerImage(imagePath, customer, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    NortatoLog.e(CustomerRepositoryImpl.class, "Error Putting Customer Image");
                    e.printStackTrace();
                    Task.call(() -> {
                        listener.onError();
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                }

                @Override
                public void onResponse(Response response) {
                    // As at signup, the local file path is stored as the image URL.
                    customer.setImageUrl(imagePath);
                    saveCustomer(customer, listener);
                }
            });
        });
    }

    private void saveCustomer(Customer customer, CustomerUpdateListener listener) {
        CustomerDb.saveCustomerToDb(customer).continueWith(task -> {
            if (task.isFaulted()) {
                NortatoLog.e(CustomerRepositoryImpl.class, "Error Saving Customer to DB");
                task.getError().printStackTrace();
                listener.onError();
            } else {
                listener.onCustomerUpdateSuccess();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
