package com.renvevel.aiproforcloud.aiprohttpResponseHandler;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * Handler type of AiproInternet.userLogout(LogoutResponseHandler); subclasses receive the reply
 * through TextHttpResponseHandler's onSuccess and onFailure.
 */
public abstract class LogoutResponseHandler extends TextHttpResponseHandler {
}
