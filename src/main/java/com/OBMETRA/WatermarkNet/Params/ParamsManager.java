package com.OBMETRA.WatermarkNet.Params;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Patterns;

import com.OBMETRA.WatermarkNet.Functions.MyDatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values shared by every screen. One instance for the whole app; the first get reads the saved
 * settings (Username, Password, OutCam) from the SettingInfo table.
 */
public class ParamsManager {
	private static final String TAG = ParamsManager.class.getSimpleName();
	private static ParamsManager instance = null;

	public String _Language = "";
	//保存的用户名和密码
	public String _Username = "";
	public String _Password = "";
	//平台信息
	public String _UpgradeURL = "";
	public int _VersionMin = 0;
	public int _VersionMax = 0;
	public String[] _BannerImgUrl = new String[0];
	//网页地址
	public String _ProductURL = "";
	//外接相机
	public boolean _OutCam = false;
	public boolean _FirstOpenOutCam = false;
	//说明图片、对比图片和错误图片
	public String _ManualURL = "";
	public String _CompareImageAddress = "";
	public String _WrongImage = "";
	public String _Mail = "";
	//主界面选中商品的条码
	public String _BarCode = "";
	//QQ登录
	public String _QQOpenID = "";
	public String _AccessToken = "";
	//位置
	public String _Address = "";
	public String _Latitude = "";
	public String _Longitude = "";

	/**
	 * The shared instance. The first screen makes it with its context; after that any context,
	 * null too, gives the same instance.
	 */
	public static synchronized ParamsManager get(Context context) {
		if (instance == null) {
			instance = new ParamsManager(context);
		}
		return instance;
	}

	private ParamsManager(Context context) {
		SQLiteDatabase db = new MyDatabaseHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select Username, Password, OutCam from SettingInfo", null);
		if (cursor.moveToFirst()) {
			_Username = cursor.isNull(0) ? "" : cursor.getString(0);
			_Password = cursor.isNull(1) ? "" : cursor.getString(1);
			_OutCam = cursor.getInt(2) == 1;
		}
		cursor.close();
		db.close();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "读取版本号出错：" + e.getMessage());
			return "";
		}
	}

	/**
	 * Reads a reply {"status":…,"msg":…}: index 0 holds the status, index 1 the message. A null
	 * reply (the service could not be reached) throws an exception with no message.
	 */
	public ArrayList<String> GetDetailInfo_Common(String json) throws IOException, JSONException {
		if (json == null) {
			throw new IOException();
		}
		JSONObject jsonObject = new JSONObject(json);
		ArrayList<String> result = new ArrayList<String>();
		result.add(String.valueOf(jsonObject.getInt("status")));
		result.add(jsonObject.optString("msg"));
		return result;
	}

	public boolean mailAddressVerify(String mail) {
		return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
	}
}
