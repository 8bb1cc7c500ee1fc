/*
 * Volley request that sends an optional UTF-8 string body and turns the reply into an object of
 * the given class with Gson. Callers set it up with setContentType, addHeader and addParam before
 * it is queued. Volley then reads getUrl, getHeaders, getBody and getBodyContentType, and hands
 * the reply to parseNetworkResponse and deliverResponse. For GET, params become the query string.
 * getHeaders signs the request from getUrl with the query string and API address cut off.
 */
package me.nortato.library.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Auth;
import me.nortato.library.other.Utils;

public class GsonRequest<T> extends Request<T> {
	/**
	 * Default Gson settings, so reply fields are matched to fields of clazz by name.
	 */
	protected final Gson gson;
	protected final Class<T> clazz;
	private final Response.Listener<T> listener;
	/**
	 * Null for the GET constructor, and getBody then sends no body.
	 */
	protected final String requestBody;

	/**
	 * Created on the first addHeader. It is merged last in getHeaders, so an entry here replaces a
	 * generated header with the same key.
	 */
	private HashMap<String, String> mHeaders;
	/**
	 * A list keeps insertion order and duplicate keys for the query string. In getParams a later
	 * value for the same key replaces an earlier one.
	 */
	private ArrayList<QueryParam> mParams;
	/**
	 * Null means getBodyContentType falls back to application/json.
	 */
	private String contentType;

	public void setContentType(String contentType){
		this.contentType = contentType;
	}

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
				Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		requestBody = null;
		gson = new Gson();
	}

	public GsonRequest(int method, String url, Class<T> clazz, String requestBody,
				Response.Listener<T> listener,
				Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.requestBody = requestBody;
		this.clazz = clazz;
		gson = new Gson();
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is always decoded as UTF-8, whatever charset the reply headers name.
			String json = new String(response.data, "UTF-8");
			// An empty body still succeeds, and the listener gets null. This is how a Void request
			// such as postForgotPassword completes.
			if (json.length() == 0) {
				return Response.success(null, HttpHeaderParser
						.parseCacheHeaders(response));
			}
			// Malformed JSON throws JsonSyntaxException, which becomes a ParseError for the error
			// listener.
			return Response.success(
					gson.fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<>();
		// public-key and hash are sent only while NortatoSession holds a customer. The hash is
		// worked out from this request's own URL.
		if (NortatoSession.getCurrentCustomer() != null) {
			headers.put("public-key", NortatoSession.getCurrentCustomer().getPublicKey());
			headers.put("hash", generateHash(NortatoSession.getCurrentCustomer()));
		}
		headers.put("App-Version", NortatoApplication.getAppVersion());
		if (mHeaders != null){
			headers.putAll(mHeaders);
		}

		return headers;
	}

	@Override
	protected Map<String, String> getParams()
			throws AuthFailureError {
		// Returns null when addParam was never called.
		if (mParams != null) {
			HashMap<String, String> params = new HashMap<>();
			for (QueryParam param : mParams) {
				params.put(param.getKey(), param.getValue());
			}
			return params;
		}
		return null;
	}

	public void addHeader(String key, String value){
		if (mHeaders == null){
			mHeaders = new HashMap<>();
		}
		mHeaders.put(key, value);
	}

	public void addParam(String key, String value){
		if (mParams == null){
			mParams = new ArrayList<>();
		}
		mParams.add(new QueryParam(key, value));
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();
		// The query string is built only for GET with at least one param. Keys and values are
		// percent-encoded, so params a=1 and b="x y" give "url?a=1&b=x%20y".
		if (mParams != null && !mParams.isEmpty()
				&& this.getMethod() == Request.Method.GET) {
			url += "?";
			int i = 0;
			int total = mParams.size();
			for (QueryParam param : mParams) {
				url += Uri.encode(param.getKey()) + "=" + Uri.encode(param.getValue());
				// Adds "&" only between params. Three params give two separators and none after
				// the last.
				if (++i < total) {
					url += "&";
				}
			}
		}
		return url;
	}

	@Override
	public byte[] getBody() {
		try {
			return requestBody == null ? null : requestBody
					.getBytes("UTF-8");
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					requestBody, "UTF-8");
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		if(contentType != null) {
			// With setContentType("text/plain") and Volley's default params encoding this gives
			// "text/plain; charset=UTF-8".
			return contentType+"; charset=" + getParamsEncoding();
		} else {
			return "application/json; charset=" + getParamsEncoding();
		}
	}

	private String generateHash(Customer customer){
		// Example: "<api>api/brands/x?a=1" loses "?a=1" and then the API address, so only
		// "api/brands/x" is hashed with the customer's e-mail. Removing the query means GET params
		// never change the hash.
		String url = getUrl();
		url = url.replaceAll("\\?(.*)","");
		url = url.replace(Utils.getApiAddress(), "");
		return Auth.generateHash(customer.getEmailAddress(), url);
	}

	/**
	 * Immutable key and value pair behind addParam.
	 */
	private static class QueryParam {
		private String key;
		private String value;

		public QueryParam (String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}
}
