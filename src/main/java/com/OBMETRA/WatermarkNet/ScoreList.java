/*
 * Shows the user's score changes, which are fetched from the web service. onCreate starts a worker
 * thread for the blocking OkHttpUtil call, and SendMessage passes the reply to the handler on the
 * main thread. With status 0, the handler fills four static parallel arrays from the reply's
 * "data" array and then sets an ImageScoreListAdapter, which reads those arrays. A refusal shows
 * the reply's msg, and an exception shows its message or a connection-error text.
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
import android.widget.ListView;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.Functions.ImageScoreListAdapter;
import com.OBMETRA.WatermarkNet.Functions.OkHttpUtil;
import com.OBMETRA.WatermarkNet.Params.ParamsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's score changes, fetched from the service. ImageScoreListAdapter reads the static
 * arrays.
 */
public class ScoreList extends Activity implements View.OnClickListener {
	private static final String TAG = ScoreList.class.getSimpleName();
	//积分变动：编号、时间、分值、原因
	public static String[] ID = new String[0];
	public static String[] DateTime = new String[0];
	public static String[] ChangeScore = new String[0];
	public static String[] Reason = new String[0];
	private Button buttonCancel;
	private TextView title;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.listform);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_left);

		title = (TextView) findViewById(R.id.titleTextView);
		title.setText(R.string.main_score);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonCancel.setText(R.string.button_back);
		buttonCancel.setOnClickListener(this);
		// Looked up before the thread starts, so the handler can set the adapter on it.
		listView = (ListView) findViewById(R.id.listView);

		// The network call blocks, and Android refuses it on the main thread.
		new Thread(new Runnable() {
			public void run() {
				String res = OkHttpUtil.WS_GetScoreList();
				SendMessage(R.id.msg_common, res);
			}
		}).start();
	}

	public void onClick(View v) {
		if (v == buttonCancel) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != R.id.msg_common) {
				super.handleMessage(msg);
				return;
			}
			try {
				// This call checks the status; the same reply string is parsed again below to get
				// its rows.
				ArrayList<String> result = ParamsManager.get(ScoreList.this).GetDetailInfo_Common((String) msg.obj);
				if (Integer.parseInt(result.get(0)) == 0) {
					// If "data" is missing or is not an array, this throws, and the catch block
					// below shows the exception's message.
					JSONArray rows = new JSONObject((String) msg.obj).getJSONArray("data");
					int size = rows.length();
					ID = new String[size];
					DateTime = new String[size];
					ChangeScore = new String[size];
					// All four arrays are replaced with the same length before any are filled.
					Reason = new String[size];
					for (int i = 0; i < size; i++) {
						JSONObject row = rows.getJSONObject(i);
						// Each row must have all four keys, or getString throws and the error
						// dialog is shown.
						ID[i] = row.getString("ID");
						DateTime[i] = row.getString("DateTime");
						ChangeScore[i] = row.getString("ChangeScore");
						Reason[i] = row.getString("Reason");
					}
					// The adapter is set only after the arrays are filled, so it sees the new
					// rows.
					listView.setAdapter(new ImageScoreListAdapter(ScoreList.this));
				} else {
					new AlertDialog.Builder(ScoreList.this).setTitle(R.string.button_error).setMessage(result.get(1)).setPositiveButton(R.string.button_ok, null).show();
				}
			} catch (Exception e) {
				String S = e.getMessage();
				// A null reply gives an exception with no message, so this text is shown instead.
				if (S == null) {
					S = "发生错误,无法连接";
				}
				new AlertDialog.Builder(ScoreList.this).setTitle(R.string.button_error).setMessage(S).setPositiveButton(R.string.button_ok, null).show();
			}
		}
	};

	/**
	 * Runs on the worker thread; sendMessage queues the reply for the handler's main-thread
	 * looper.
	 */
	private void SendMessage(int WhatValue, Object ObjValue) {
		Message msg = new Message();
		msg.what = WhatValue;
		msg.obj = ObjValue;
		handler.sendMessage(msg);
	}
}
