/*
 * Shows a notice screen with a picture and a text, plus a button that marks or unmarks a favourite
 * through web calls. onCreate fills the views and starts a worker thread that asks for the current
 * favourite state. Every web reply comes back through SendMessage to handler, and only handler
 * changes the views. The Next button runs getPermissions, which ends in NextStep, either at once
 * or after the system permission prompt. Back finishes with RESULT_CANCELED.
 */
package com.OBMETRA.WatermarkNet;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.OBMETRA.WatermarkNet.Functions.OkHttpUtil;
import com.OBMETRA.WatermarkNet.Params.ParamsManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Screen shown before the camera step. It finishes with RESULT_OK once the permission
 * step is done, or RESULT_CANCELED when the back button is used.
 */
public class Direction extends Activity implements View.OnClickListener {
	private static final String TAG = "Direction";
	private Button buttonNext, buttonFavorite, buttonCancel;
	private TextView item01;
	private ImageView imgPic;
	private TextView titleTextView;
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it.
	 */
	private final int SDK_PERMISSION_REQUEST = 127;
	/**
	 * Gains one text line for each location permission for which addPermission returns true.
	 */
	private String permissionInfo;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Stored before super.onCreate and lower-cased, for example "en" or "zh" as Locale reports
		// them.
		ParamsManager.get(this)._Language = Locale.getDefault().getLanguage().toLowerCase();
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// Vertical
		// requestWindowFeature must run before setContentView or Android throws; the custom title
		// layout can only be attached after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 自定义标题栏布局
		setContentView(R.layout.direction);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_both);

		// When _OutCam is set and _FirstOpenOutCam is not, the dialog's button finishes this
		// activity.
		if(ParamsManager.get(this)._OutCam  &&  !ParamsManager.get(this)._FirstOpenOutCam){
			// FinishClickListener finishes without calling setResult, so the caller gets the
			// default RESULT_CANCELED.
			new  AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.button_ask)
					.setMessage(R.string.outcam)
					.setPositiveButton(R.string.button_ok, new FinishClickListener(this)).show();
		}

		imgPic = (ImageView) findViewById(R.id.dirc_1);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		item01 = (TextView) findViewById(R.id.textViewBlank01);

		String imagePath = "/sdcard/Watermark_World/Image/" + ParamsManager.get(this)._ManualURL;
		// decodeFile returns null when the file is missing or cannot be decoded, and then the
		// bundled picture is shown instead.
		Bitmap image = BitmapFactory.decodeFile(imagePath);
		if (image != null) {
			imgPic.setImageBitmap(image);
		} else {
			imgPic.setImageResource(R.drawable.directionnormal);
		}

		buttonNext = (Button) findViewById(R.id.buttonNext);
		// The favourite button's label also serves as its state, which onClick reads to choose
		// between add and remove.
		buttonFavorite = (Button) findViewById(R.id.buttonFresh);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonNext.setOnClickListener(this);
		buttonFavorite.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);

		titleTextView.setText(R.string.main_Attention);
		buttonCancel.setText(R.string.button_back);
		buttonNext.setText(R.string.main_CamContinue);
		item01.setText(getResources().getString(R.string.direction_direction));

		// Runs the web call off the main thread; the reply is handled in the R.id.msg_common case,
		// which sets the favourite label.
		Thread t = new Thread(new Runnable() {
			public void run() {
				String res = OkHttpUtil.WS_IsFavorited();
				SendMessage(R.id.msg_common, res);
			}
		});
		t.start();
	}

	/**
	 * 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void getPermissions() {
		// Runtime permission requests exist only from API 23 (Android 6.0); before it the screen
		// continues at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Camera and storage are queued whenever they are not granted. The two location
			// permissions go through addPermission, which may leave them out.
			ArrayList<String> permissions = new ArrayList<String>();
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
				permissionInfo += "Manifest.permission.ACCESS_FINE_LOCATION Deny \n";
			}

			if (addPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				permissionInfo += "Manifest.permission.ACCESS_COARSE_LOCATION Deny \n";
			}

			// Only when something is queued does the user see an explaining dialog before the
			// system prompt; otherwise the screen finishes at once.
			if (permissions.size() > 0) {
				new  AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.welcome_request)
				.setMessage(R.string.welcome_peimission)
				.setPositiveButton(R.string.button_ok, new  DialogInterface.OnClickListener() {  
					@Override  
					public  void  onClick(DialogInterface dialog,  int  which) {
						// The user's answer arrives in onRequestPermissionsResult.
						requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
					}
				}).show();
			} else {
				NextStep();
			}
		} else {
			NextStep();
		}
	}

	/**
	 * Returns true when the permission is already granted, or when the system says a rationale
	 * should be shown. Only when it is not granted and no rationale is due does it add the
	 * permission to the list and return false.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(ArrayList<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
			if (shouldShowRequestPermissionRationale(permission)) {
				return true;
			} else {
				permissionsList.add(permission);
				return false;
			}

		} else {
			return true;
		}
	}

	/**
	 * Calls NextStep whatever grantResults hold, so the screen finishes with RESULT_OK even when
	 * permissions were denied.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		NextStep();
	}



	/**
	 * Hands the starting intent back unchanged as the result data.
	 */
	private void NextStep() {
		setResult(RESULT_OK, getIntent());
		this.finish();
	}

	/**
	 * Width in pixels of the default display, through the deprecated Display.getWidth; it is
	 * static and needs only a Context.
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Buttons are told apart by identity against the stored fields.
	 */
	public void onClick(View v) {
		if (v == buttonNext) {
			getPermissions();
		} else if (v == buttonCancel) {
			setResult(RESULT_CANCELED, getIntent());
			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v == buttonFavorite) {
			// When the label shows the favourited text, the click removes the favourite and the
			// reply comes back as what -9. Otherwise it adds the favourite and the reply comes
			// back as -8.
			if (buttonFavorite.getText().toString().equalsIgnoreCase("已收藏")) {
				new Thread(new Runnable() {
					public void run() {
						String res = OkHttpUtil.WS_DeleteUserFavorite();
						SendMessage(-9, res);
					}
				}).start();
			} else {
				new Thread(new Runnable() {
					public void run() {
						String res = OkHttpUtil.WS_AddUserFavorite();
						SendMessage(-8, res);
					}
				}).start();
			}
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. The what codes are R.id.msg_common for the state lookup, -8 for add and -9 for
	 * remove.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the screen has finished has nothing left to show.
			if (Direction.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case R.id.msg_common:
					try {
						// GetDetailInfo_Common splits the reply: index 0 holds a numeric status
						// where 0 means success, and index 1 holds the text shown on failure. A
						// status that is not a number throws NumberFormatException, which the
						// catch below reports.
						ArrayList<String> result = ParamsManager.get(Direction.this).GetDetailInfo_Common((String) msg.obj);
						if (Integer.parseInt(result.get(0)) == 0) {
							JSONObject jsonObject = new JSONObject((String) msg.obj);
							// When "data" is absent or not a boolean, optBoolean gives false, so
							// the button shows the unfavourited label.
							if(jsonObject.optBoolean("data")==true){
								buttonFavorite.setText("已收藏");
							}else{
								buttonFavorite.setText("未收藏");
							}
						} else {
							new AlertDialog.Builder(Direction.this).setTitle(R.string.button_error).setMessage(result.get(1)).setPositiveButton(R.string.button_ok, null).show();
							return;
						}
					} catch (Exception e) {
						// Exceptions that carry no message get a fixed connection-error text.
						String S = e.getMessage();
						if (S == null) {
							S = "发生错误,无法连接";
						}
						new AlertDialog.Builder(Direction.this).setTitle(R.string.button_error).setMessage(S).setPositiveButton(R.string.button_ok, null).show();
						return;
					}
					break;
				case -8:
					try {
						ArrayList<String> result = ParamsManager.get(Direction.this).GetDetailInfo_Common((String) msg.obj);
						if (Integer.parseInt(result.get(0)) == 0) {
							// Setting the favourited label makes the next click remove the
							// favourite.
							buttonFavorite.setText("已收藏");
							Toast.makeText(Direction.this, "已添加该商品的收藏", Toast.LENGTH_LONG).show();

						} else {
							Toast.makeText(Direction.this, result.get(1), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						String S = e.getMessage();
						if (S == null) {
							S = "发生错误,无法连接";
						}
						new AlertDialog.Builder(Direction.this).setTitle(R.string.button_error).setMessage(S).setPositiveButton(R.string.button_ok, null).show();
					}
					break;
				case -9:
					try {
						ArrayList<String> result = ParamsManager.get(Direction.this).GetDetailInfo_Common((String) msg.obj);
						if (Integer.parseInt(result.get(0)) == 0) {
							// Mirrors the add case: the unfavourited label makes the next click
							// add again.
							buttonFavorite.setText("未收藏");
							Toast.makeText(Direction.this, "已解除该商品的收藏", Toast.LENGTH_LONG).show();

						} else {
							Toast.makeText(Direction.this, result.get(1), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						String S = e.getMessage();
						if (S == null) {
							S = "发生错误,无法连接";
						}
						new AlertDialog.Builder(Direction.this).setTitle(R.string.button_error).setMessage(S).setPositiveButton(R.string.button_ok, null).show();
					}
					break;

				default:

					super.handleMessage(msg);
			}
		}
	};

	private void SendMessage(int WhatValue, Object ObjValue) {
		// A fresh Message is built for each call; posting it to handler moves the view update from
		// the worker thread to the main thread.
		Message msg = new Message();
		msg.what = WhatValue;
		msg.obj = ObjValue;
		handler.sendMessage(msg);
	}
}
