package com.renvevel.aiproforcloud.aiprohttpResponseHandler;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handler for the register and check-code requests. The reply body goes to registerObject; a
 * failed request goes to onFailure(String).
 */
public abstract class RegisterResponseHandler extends TextHttpResponseHandler {
	/**
	 * Log tag for this handler.
	 */
	public static final String TAG = "Aipro-RegisterResponseHandler";

	/**
	 * Receives the body of a successful reply, a NormalReturn in JSON.
	 */
	public abstract void registerObject(String response);

	/**
	 * Receives the reply body of a failed request, or the error text when there is no body.
	 * Logs it and tells the user the request failed.
	 */
	public void onFailure(String error) {
		Application.Logd(TAG, "onFailure: " + error);
		Application.showToast("网络请求失败！");
	}

	/**
	 * A body that parses to no NormalReturn goes to onFailure(String), as a failed request.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		// A body that does not parse as a NormalReturn never reaches registerObject, even though
		// the HTTP request itself succeeded.
		if (GsonDeal.jsonObjectFromString(responseString, NormalReturn.class) == null) {
			onFailure(responseString);
			return;
		}
		registerObject(responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The body wins over the throwable; with neither, String.valueOf gives the text "null".
		onFailure(responseString != null ? responseString : String.valueOf(throwable));
	}
}
