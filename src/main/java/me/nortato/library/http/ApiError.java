package me.nortato.library.http;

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
}
