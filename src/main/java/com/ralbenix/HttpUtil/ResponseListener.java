/*
 * Callback pair for a request: onComplete receives the response text, and onFail receives the
 * exception.
 */
package com.ralbenix.HttpUtil;

public interface ResponseListener {
	abstract void onComplete(String response);
	abstract void onFail(Exception exception);
}
