/*
 * Gives empty default handlers for every callback of the IRequestListener request interface, so a
 * subclass overrides only the ones it needs. Each callback comes in two forms: the annotated one
 * without a state argument, and one that also takes a state object. Only the two-argument
 * onComplete does any work: it passes the response and state on to doComplete, the hook a subclass
 * overrides.
 */
package com.OBMETRA.WatermarkNet.Functions;

import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class BaseApiListener implements IRequestListener {
	public void onComplete(JSONObject response, Object state) {
		doComplete(response, state);
	}

	/**
	 * This one-argument form is the one the annotation ties to the interface, and it does not call
	 * doComplete. A subclass that needs the response on this path must override it too.
	 */
	@Override
    public void onComplete(JSONObject response) {

    }

    public void onHttpStatusException(HttpUtils.HttpStatusException e, Object state) {}

    public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e, Object state) {}

    public void onJSONException(JSONException e, Object state) {}

    public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {}

    public void onSocketTimeoutException(SocketTimeoutException e, Object state) {}

    public void onUnknowException(Exception e, Object state) {}

    public void onIOException(IOException e, Object state) {}

    public void onMalformedURLException(MalformedURLException e, Object state) {}

	/**
	 * Empty hook. Only the two-argument onComplete above reaches it, so overriding it alone has no
	 * effect on the one-argument path.
	 */
	protected void doComplete(JSONObject response, Object state) {

   }

	@Override
	public void onConnectTimeoutException(ConnectTimeoutException e) {
		
	}

	@Override
	public void onHttpStatusException(HttpUtils.HttpStatusException e) {
		
	}

	@Override
	public void onIOException(IOException e) {
		
	}

	@Override
	public void onJSONException(JSONException e) {
		
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		
	}

	@Override
	public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
		
	}

	@Override
	public void onSocketTimeoutException(SocketTimeoutException e) {
		
	}

	@Override
	public void onUnknowException(Exception e) {
		
	}
}
