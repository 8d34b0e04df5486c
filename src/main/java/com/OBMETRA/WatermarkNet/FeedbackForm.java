/*
 * Sends the typed feedback text to the web service and reports the outcome. A Submit tap reads the
 * text on the main thread, and a new worker thread makes the blocking OkHttpUtil call. The reply
 * comes back through SendMessage to the handler, which parses it with
 * ParamsManager.GetDetailInfo_Common. Status 0 shows a toast and finishes with RESULT_OK; any
 * other status shows the reply's msg in a dialog. Cancel finishes with RESULT_CANCELED.
 */
package com.OBMETRA.WatermarkNet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.OBMETRA.WatermarkNet.Functions.OkHttpUtil;
import com.OBMETRA.WatermarkNet.Params.ParamsManager;

import java.util.ArrayList;

/**
 * Sends a feedback text to the service. On success it returns RESULT_OK; a refusal shows the
 * service's message.
 */
public class FeedbackForm extends Activity implements View.OnClickListener {
	private static final String TAG = FeedbackForm.class.getSimpleName();
	private Button buttonCancel, buttonSubmit;
	private TextView title;
	private EditText feedbackText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, or
		// the custom title bar is not applied.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.feedbackform);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_left);

		title = (TextView) findViewById(R.id.titleTextView);
		title.setText(R.string.about_buttonFeedback);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonCancel.setText(R.string.button_back);
		buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
		feedbackText = (EditText) findViewById(R.id.feedbackText);
		buttonCancel.setOnClickListener(this);
		buttonSubmit.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == buttonSubmit) {
			// The text is read here on the main thread, so the worker thread below never touches a
			// view.
			final String text = feedbackText.getText().toString();
			// The call blocks until the reply or the 10-second timeout, and Android refuses
			// network access on the main thread, so it runs on its own thread.
			new Thread(new Runnable() {
				public void run() {
					String res = OkHttpUtil.WS_AddFeedback(text);
					// When the service can't be reached, res is null; the handler turns that into
					// the connection-error dialog.
					SendMessage(R.id.msg_common, res);
				}
			}).start();
		} else if (v == buttonCancel) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			// Called after finish() so that the closing screen uses these animations.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != R.id.msg_common) {
				super.handleMessage(msg);
				return;
			}
			try {
				ArrayList<String> result = ParamsManager.get(FeedbackForm.this).GetDetailInfo_Common((String) msg.obj);
				// The status arrives as a string, e.g. {"status":0,"msg":""} gives ["0", ""], and
				// "0" means accepted.
				if (Integer.parseInt(result.get(0)) == 0) {
					Toast.makeText(FeedbackForm.this.getApplicationContext(), "感谢您的反馈", Toast.LENGTH_LONG).show();
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					// A refusal shows the service's msg, such as its text for an empty feedback.
					new AlertDialog.Builder(FeedbackForm.this).setTitle(R.string.main_Attention).setMessage(result.get(1)).setPositiveButton(R.string.button_ok, null).show();
				}
			} catch (Exception e) {
				String S = e.getMessage();
				// A null reply makes GetDetailInfo_Common throw an IOException with no message, so
				// this fallback text is shown.
				if (S == null) {
					S = "发生错误,无法连接";
				}
				new AlertDialog.Builder(FeedbackForm.this).setTitle(R.string.button_error).setMessage(S).setPositiveButton(R.string.button_ok, null).show();
			}
		}
	};

	/**
	 * Called from the worker thread; the message is queued to the handler and handled later on the
	 * main thread.
	 */
	private void SendMessage(int WhatValue, Object ObjValue) {
		Message msg = new Message();
		msg.what = WhatValue;
		msg.obj = ObjValue;
		handler.sendMessage(msg);
	}
}
