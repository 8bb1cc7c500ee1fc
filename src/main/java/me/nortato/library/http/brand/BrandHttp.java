/*
 * Fetches the app's brand with a GET GsonRequest to api/brands/ plus the route name from
 * AppSettings. The request is queued on the application's Volley queue under the tag getAppBrand,
 * and failures go to an HttpBase error listener.
 */
package me.nortato.library.http.brand;

import com.android.volley.Response;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.brand.Brand;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;
import me.nortato.library.other.AppSettings;

public class BrandHttp extends HttpBase {

	public static void getAppBrand(Response.Listener<Brand> listener){
		String url = getApiAddress() + "api/brands/" + AppSettings.getRouteName();
		GsonRequest<Brand> request = new GsonRequest<>(url, Brand.class, listener, getErrorListener("ErrorLoading AppBrand"));
		NortatoApplication.getInstance().addToRequestQueue(request, "getAppBrand");
	}
}
