/*
 * Handles the result of a login UI call. On completion it reads openid and access_token from the
 * response and stores them on the ParamsManager for the context given at construction. Cancel and
 * error are ignored.
 */
package com.OBMETRA.WatermarkNet.Functions;

import android.content.Context;
import android.util.Log;

import com.OBMETRA.WatermarkNet.Params.ParamsManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
	private static final String TAG = BaseUiListener.class.getSimpleName();
    private Context context=null;
    public BaseUiListener(Context context){
    	this.context=context;
    }

    /**
     * This is not the interface callback; only this overload reaches doComplete.
     */
    public void onComplete(JSONObject response) {
        doComplete(response);
    }

    @Override
    public void onCancel() {
    }

	/**
	 * The response is cast to JSONObject with no check. Both getString calls run before any
	 * assignment, so if either key is missing, neither value is stored and only the stack trace is
	 * printed.
	 */
	@Override
	public void onComplete(Object response) {
        Log.e(TAG,"进入onComplete");
		JSONObject obj = (JSONObject)response;
		Log.e(TAG,"JSONObject内容:"+obj.names());
		try{
			String openID = obj.getString("openid");
			String accessToken = obj.getString("access_token");
			ParamsManager.get(context)._QQOpenID=openID;
			ParamsManager.get(context)._AccessToken=accessToken;
		}
		catch(JSONException e){
			e.printStackTrace();
		}
	}
	
    @Override
    public void onError(UiError e) {
    }

    protected void doComplete(JSONObject values) {
       
    }
}
