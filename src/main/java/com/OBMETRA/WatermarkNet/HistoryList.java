/*
 * Lists the history of checked products stored in the LogInfo table. onCreate reads every row in
 * LogID order into the static ShowStr and LogoStr arrays, then gives the list an ImageListAdapter,
 * which reads those arrays. Each onCreate replaces both arrays with a fresh pair.
 */
package com.OBMETRA.WatermarkNet;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.Functions.ImageListAdapter;
import com.OBMETRA.WatermarkNet.Functions.MyDatabaseHelper;
import com.OBMETRA.WatermarkNet.Params.ParamsManager;

/**
 * History of checked products from the LogInfo table: camera time and product name, with the
 * product's logo. ImageListAdapter reads the static arrays.
 */
public class HistoryList extends Activity implements View.OnClickListener {
	private static final String TAG = HistoryList.class.getSimpleName();
	//列表文字和图标文件名
	public static String[] ShowStr = new String[0];
	public static String[] LogoStr = new String[0];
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
		title.setText(R.string.main_history);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonCancel.setText(R.string.button_back);
		buttonCancel.setOnClickListener(this);

		// The English name is shown where the language is en and one is stored.
		boolean english = ParamsManager.get(this)._Language.equalsIgnoreCase("en");
		SQLiteDatabase db = new MyDatabaseHelper(this).getReadableDatabase();
		Cursor cursor = db.rawQuery("select CameraTime, ProductName, ProductNameEn, ProductLogo from LogInfo order by LogID", null);
		// Both arrays are sized from the row count, and the loop fills exactly one slot per row.
		ShowStr = new String[cursor.getCount()];
		LogoStr = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			// The English name is used only when it is non-null and non-empty; e.g. with language
			// "en", a row with ProductNameEn "Tea" shows "Tea", and a row without one falls back
			// to ProductName.
			String name = english && !cursor.isNull(2) && !cursor.getString(2).equals("") ? cursor.getString(2) : cursor.getString(1);
			// Two spaces separate the camera time from the name, e.g. "<time>  Tea".
			ShowStr[i] = cursor.getString(0) + "  " + name;
			// A null logo becomes "", so the adapter never gets null.
			LogoStr[i] = cursor.isNull(3) ? "" : cursor.getString(3);
		}
		// The cursor and database are closed before the adapter is set; it reads only the arrays.
		cursor.close();
		db.close();

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ImageListAdapter(this));
	}

	public void onClick(View v) {
		if (v == buttonCancel) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
