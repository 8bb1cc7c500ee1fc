package me.nortato.library.http;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import me.nortato.library.other.Constants;

/**
 * Error body of a refused request: {"error_code": 1001, "error_desc": "..."}.
 */
public class ApiError {

	@SerializedName("error_code")
	private int errorCode;
	@SerializedName("error_desc")
	private String errorDesc;

	public String getErrorDesc() {
		return errorDesc;
	}

	/**
	 * False for the codes in Constants.API_ERROR_CODE_IGNORE, whose text is not for the user.
	 */
	public boolean isDisplayable() {
		for (int code : Constants.API_ERROR_CODE_IGNORE) {
			if (code == errorCode) return false;
		}
		return true;
	}

	/**
	 * The description in an error body when it is one for the user; null for any other body.
	 */
	public static String displayableDesc(byte[] body) {
		try {
			ApiError apiError = new Gson().fromJson(new String(body), ApiError.class);
			if (apiError != null && apiError.isDisplayable()) {
				return apiError.getErrorDesc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
