package com.OBMETRA.WatermarkNet.Functions;

import android.util.Base64;
import android.util.Log;

import com.OBMETRA.WatermarkNet.Params.ParamsManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the app's web service. Every call blocks, so callers run it on a worker thread. Each
 * returns the reply body, or null when the service can't be reached. Every request carries the
 * saved user name.
 */
public class OkHttpUtil {
	private static final String TAG = OkHttpUtil.class.getSimpleName();
	/** The service's address; the system property points it elsewhere. */
	private static final String URL_PROPERTY = "watermarknet.service";
	private static final String URL_DEFAULT = "http://127.0.0.1:8080/";
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

	/** Posts the pairs name, value, … as a form to the given call. */
	private static String Post(String call, String... pairs) {
		FormBody.Builder form = new FormBody.Builder().add("username", ParamsManager.get(null)._Username);
		for (int i = 0; i < pairs.length; i += 2) {
			form.add(pairs[i], pairs[i + 1]);
		}
		Request request = new Request.Builder().url(System.getProperty(URL_PROPERTY, URL_DEFAULT) + call)
				.post(form.build()).build();
		try (Response response = client.newCall(request).execute()) {
			return response.body().string();
		} catch (IOException e) {
			Log.e(TAG, "无法连接服务器：" + e.getMessage());
			return null;
		}
	}

	//平台信息
	public static String WS_GetPlatformInfo() {
		return Post("GetPlatformInfo");
	}

	//主界面选中商品的收藏
	public static String WS_IsFavorited() {
		return Post("IsFavorited", "bar", ParamsManager.get(null)._BarCode);
	}

	public static String WS_AddUserFavorite() {
		return Post("AddUserFavorite", "bar", ParamsManager.get(null)._BarCode);
	}

	public static String WS_DeleteUserFavorite() {
		return Post("DeleteUserFavorite", "bar", ParamsManager.get(null)._BarCode);
	}

	/**
	 * A new captcha: its key and its GIF image. When the service can't be reached, or the reply
	 * is refused or unreadable, the key stays empty and there are no image bytes.
	 */
	public static CaptchaData WS_Captcha() {
		CaptchaData captcha = new CaptchaData();
		String rbody = Post("Captcha");
		if (rbody != null) {
			try {
				JSONObject data = new JSONObject(rbody).getJSONObject("data");
				byte[] image = Base64.decode(data.getString("image"), Base64.DEFAULT);
				captcha.Key_CaptchaData = data.getString("key");
				captcha.Byte_CaptchaData = image;
			} catch (JSONException e) {
				Log.e(TAG, "验证码读取出错：" + e.getMessage());
			}
		}
		return captcha;
	}

	//发送邮箱验证码
	public static String WS_Send_Email_ValidateCode(String mail, String captchaKey, String captchaAnswer) {
		return Post("Send_Email_ValidateCode", "mail", mail, "key", captchaKey, "answer", captchaAnswer);
	}

	//绑定邮箱
	public static String WS_BindingEmail(String mail, String code) {
		return Post("BindingEmail", "mail", mail, "code", code);
	}

	//积分变动列表
	public static String WS_GetScoreList() {
		return Post("GetScoreList");
	}

	//意见反馈
	public static String WS_AddFeedback(String text) {
		return Post("AddFeedback", "text", text);
	}
}
