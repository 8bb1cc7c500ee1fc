/*
 * OkHttp interceptor that adds the same headers as GsonRequest.getHeaders to each request passing
 * through the chain. app-version is always added, and public-key and hash are added while
 * NortatoSession holds a customer.
 */
package me.nortato.library.http;

import java.io.IOException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import me.nortato.library.other.Utils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder()
                .addHeader("app-version", NortatoApplication.getAppVersion());

        if (NortatoSession.getCurrentCustomer() != null) {
            String url = chain.request().url().toString();
            // Only the path relative to the API address is hashed: "<api>orders?x=1" becomes
            // "orders". addHeader appends, so a header of the same name already on the request
            // stays as well.
            url = url.replaceAll("\\?(.*)","");
            url = url.replace(Utils.getApiAddress(), "");
            requestBuilder.addHeader("public-key", NortatoSession.getCurrentCustomer().getPublicKey());
            requestBuilder.addHeader("hash", Auth.generateHash(NortatoSession.getCurrentCustomer().getEmailAddress(), url));
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
