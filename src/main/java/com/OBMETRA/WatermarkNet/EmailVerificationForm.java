/*
 * Lets the user bind an e-mail address: fetch a captcha image, have a code mailed to the address,
 * then submit that code. Each web call runs on a worker thread, and its result returns through
 * SendMessage to handler on the main thread. The captcha reply sets Key, which every code request
 * sends along with the typed captcha, so a request uses whichever captcha arrived last. A
 * successful code request starts a countdown that keeps the request button disabled. A successful
 * submit stores the address in ParamsManager and finishes with RESULT_OK.
 */
package com.OBMETRA.WatermarkNet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.OBMETRA.WatermarkNet.Functions.CaptchaData;
import com.OBMETRA.WatermarkNet.Functions.OkHttpUtil;
import com.OBMETRA.WatermarkNet.Params.ParamsManager;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

public class EmailVerificationForm extends Activity implements View.OnClickListener {
	private static final String TAG = "EmailVerificationForm";
	/**
	 * Countdown length in seconds; time counts down from it and is reset to it when the countdown
	 * ends.
	 */
	private static final int timeValue = 120;
	private int time = timeValue;
	private Button buttonCancel, buttonRequestCode, buttonCommit;
	private EditText inputMailEt, inputCodeEt, inputCCodeEt;
	private ImageView imgPic_captcha;
	private TextView title, Txt;
	/**
	 * Captcha key from the latest -2 reply, empty until the first one arrives.
	 */
	private String Key = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.email);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_left);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		title = (TextView) findViewById(R.id.titleTextView);
		Txt = (TextView) findViewById(R.id.login_txt);
		inputMailEt = (EditText) findViewById(R.id.login_input_phone_et);
		inputCodeEt = (EditText) findViewById(R.id.login_input_code_et);
		buttonRequestCode = (Button) findViewById(R.id.login_request_code_btn);
		buttonCommit = (Button) findViewById(R.id.login_commit_btn);
		inputCCodeEt = (EditText)findViewById(R.id.login_input_captcha_code);
		imgPic_captcha = (ImageView) findViewById(R.id.login_captcha);

		title.setText("验证邮箱");
		Txt.setText("请输入邮箱地址，然后获取验证码");
		buttonCancel.setText(R.string.button_back);
		buttonCommit.setText(R.string.submit);

		inputMailEt.setHint("请输入邮箱地址");
		// Asks for the e-mail keyboard layout.
		inputMailEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		buttonRequestCode.setOnClickListener(this);
		buttonCommit.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.e(TAG, "执行onResume内容");
		Thread t1 = new Thread(new Runnable() {
			public void run() {
				CaptchaData _CaptchaData = OkHttpUtil.WS_Captcha();
				SendMessage(-2, _CaptchaData);
			}
		});
		t1.start();
	}

	@Override
	public void onClick(View v) {
		String mail = inputMailEt.getText().toString();
		if (v == buttonRequestCode) {
			// Both checks run before any network call, and a failure only shows a dialog.
			if (!ParamsManager.get(this).mailAddressVerify(mail)) {
				new AlertDialog.Builder(this).setTitle(R.string.main_Attention).setMessage("邮箱地址不合法！").setPositiveButton(R.string.button_ok, null).show();
				return;
			}
			if(inputCCodeEt.getText().toString().trim().equalsIgnoreCase("")){
				new AlertDialog.Builder(this).setTitle(R.string.main_Attention).setMessage("请先输入图片中数字").setPositiveButton(R.string.button_ok, null).show();
				return;
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					// The fields are read on the worker thread when it runs, not when the button
					// is clicked.
					String result = OkHttpUtil.WS_Send_Email_ValidateCode(inputMailEt.getText().toString(), Key, inputCCodeEt.getText().toString().trim());
					SendMessage(-6, result);
				}
			});
			t.start();
		} else if (v == buttonCancel) {
			setResult(RESULT_CANCELED, getIntent());
			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v == buttonCommit) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					// No local checks come first; the server reply alone decides success.
					String result = OkHttpUtil.WS_BindingEmail(inputMailEt.getText().toString(), inputCodeEt.getText().toString());
					SendMessage(R.id.msg_common, result);
				}
			});
			t.start();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What codes: R.id.msg_common is the submit reply, -2 the captcha, -6 the code-request
			// reply, -9 a countdown tick and -8 the end of the countdown.
			switch (msg.what) {
				case R.id.msg_common:
					try {
						ArrayList<String> result = ParamsManager.get(EmailVerificationForm.this).GetDetailInfo_Common((String) msg.obj);
						if (Integer.parseInt(result.get(0)) == 0) {
							// Stores the address that is in the field when the reply arrives.
							ParamsManager.get(EmailVerificationForm.this)._Mail = inputMailEt.getText().toString();
							Toast.makeText(EmailVerificationForm.this.getApplicationContext(), "验证通过", Toast.LENGTH_LONG).show();
							Intent result_intent = EmailVerificationForm.this.getIntent();
							EmailVerificationForm.this.setResult(RESULT_OK, result_intent);
							EmailVerificationForm.this.finish();
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else {
							new AlertDialog.Builder(EmailVerificationForm.this).setTitle(R.string.main_Attention).setMessage("验证失败！\n"+result.get(1)).setPositiveButton(R.string.button_ok, null).show();
						}
					} catch (Exception e) {
						String S = e.getMessage();
						if (S == null)
							S = "发生错误,无法连接";
						new AlertDialog.Builder(EmailVerificationForm.this).setTitle(R.string.button_error).setMessage(S).setPositiveButton(R.string.button_ok, null).show();
					}
					break;
				case -2:
					// Key is replaced even when the image fails to decode. The old picture is then
					// taken away, as it no longer matches Key.
					CaptchaData _CaptchaData = (CaptchaData)msg.obj;
					Key = _CaptchaData.Key_CaptchaData;
					try {
						GifDrawable gifFromStream = new GifDrawable(_CaptchaData.Byte_CaptchaData);
						imgPic_captcha.setBackgroundDrawable(gifFromStream);
					} catch (IOException e) {
						e.printStackTrace();
						imgPic_captcha.setBackgroundDrawable(null);
					}
					break;
				case -6:
					try {
						ArrayList<String> result = ParamsManager.get(EmailVerificationForm.this).GetDetailInfo_Common((String) msg.obj);
						if (Integer.parseInt(result.get(0)) == 0) {
							Toast.makeText(EmailVerificationForm.this.getApplicationContext(), "验证码已经发送,请耐心等待1-2分钟", Toast.LENGTH_LONG).show();
						} else {
							new AlertDialog.Builder(EmailVerificationForm.this).setTitle(R.string.main_Attention).setMessage("验证码发送失败！\n"+result.get(1)).setPositiveButton(R.string.button_ok, null).show();
							// After a failed send, a fresh captcha is fetched so the next attempt
							// uses a new image and Key.
							Thread t1 = new Thread(new Runnable() {
								public void run() {
									CaptchaData _CaptchaData = OkHttpUtil.WS_Captcha();
									SendMessage(-2, _CaptchaData);
								}
							});
							t1.start();
							return;
						}
					} catch (Exception e) {
						String S = e.getMessage();
						if (S == null)
							S = "发生错误,无法连接";
						new AlertDialog.Builder(EmailVerificationForm.this).setTitle(R.string.button_error).setMessage(S).setPositiveButton(R.string.button_ok, null).show();
						return;
					}

					// Only reached after a successful send, since both failure paths return.
					buttonRequestCode.setEnabled(false);
					// Set at once, so the button shows the count before the first tick arrives.
					buttonRequestCode.setText("  重新发送(" + time + ")  ");
					// 倒计时：每秒刷新按钮文字，结束后恢复按钮
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							// It stops early once the screen has finished.
							while (time > 0 && !EmailVerificationForm.this.isFinishing()) {
								handler.sendEmptyMessage(-9);
								if (time <= 0) {
									break;
								}
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Trace from 120: ticks show 120, 119 … 1, one second apart. When
								// time reaches 0 the loop ends.
								time--;
							}
							// Also sent when the loop stops early because the screen is finishing.
							handler.sendEmptyMessage(-8);
						}
					});
					t.start();
					break;
				case -8:
					buttonRequestCode.setText("  获取验证码  ");
					buttonRequestCode.setEnabled(true);
					// Reset so the next successful request counts down from 120 again.
					time = timeValue;
					break;
				case -9:
					buttonRequestCode.setText("  重新发送(" + time + ")  ");
					break;
			}
		};
	};

	private void SendMessage(int WhatValue, Object ObjValue) {

		// Same posting helper as in the other screens: a new Message is built for each call and
		// handed to handler.
		Message msg = new Message();
		msg.what = WhatValue;
		msg.obj = ObjValue;
		handler.sendMessage(msg);
	}

}
