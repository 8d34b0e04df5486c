/*
 * Main screen, showing a grid of the products stored in ProductListInfo. onCreate loads every row
 * into four parallel arrays. The names and logos go to ImageAdapter, while Bar stays here. A grid
 * tap uses the tapped position to put that product's Bar into ParamsManager._BarCode, where
 * OkHttpUtil's favourite calls read it, and then starts Direction for a result. The other buttons
 * open About, HistoryList, ScoreList or, for a result, EmailVerificationForm, or close the screen.
 */
package com.OBMETRA.WatermarkNet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.Functions.ImageAdapter;
import com.OBMETRA.WatermarkNet.Functions.MyDatabaseHelper;
import com.OBMETRA.WatermarkNet.Params.ParamsManager;

/**
 * Main screen: a grid of the products in ProductListInfo. A tap keeps the product's Bar for the
 * favourite calls and opens Direction.
 */
public class MainForm extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = MainForm.class.getSimpleName();
	private Button buttonCancel, buttonAbout, buttonHistory, buttonScore, buttonEmail;
	private TextView title;
	private GridView gridView;
	//商品名称、英文名称、图标、条码
	private String[] Arr, Arr_en, Logo, Bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.mainform);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_left);

		title = (TextView) findViewById(R.id.titleTextView);
		title.setText(R.string.app_name);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonCancel.setText(R.string.button_back);
		buttonAbout = (Button) findViewById(R.id.buttonAbout);
		buttonHistory = (Button) findViewById(R.id.buttonHistory);
		buttonScore = (Button) findViewById(R.id.buttonScore);
		buttonEmail = (Button) findViewById(R.id.buttonEmail);
		buttonCancel.setOnClickListener(this);
		buttonAbout.setOnClickListener(this);
		buttonHistory.setOnClickListener(this);
		buttonScore.setOnClickListener(this);
		buttonEmail.setOnClickListener(this);

		//商品列表
		SQLiteDatabase db = new MyDatabaseHelper(this).getReadableDatabase();
		// There is no where clause, so every product row is read.
		Cursor cursor = db.rawQuery("select Arr, Arr_en, Logo, Bar from ProductListInfo", null);
		int size = cursor.getCount();
		Arr = new String[size];
		Arr_en = new String[size];
		Logo = new String[size];
		// All four arrays have the row count as their length, so any grid position is a valid
		// index into Bar.
		Bar = new String[size];
		for (int i = 0; cursor.moveToNext(); i++) {
			Arr[i] = cursor.getString(0);
			Arr_en[i] = cursor.getString(1);
			Logo[i] = cursor.getString(2);
			Bar[i] = cursor.getString(3);
		}
		cursor.close();
		db.close();

		gridView = (GridView) findViewById(R.id.gridView);
		// The adapter is not given Bar; the barcode is looked up here on a tap.
		gridView.setAdapter(new ImageAdapter(this, Arr, Arr_en, Logo));
		gridView.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// OkHttpUtil's favourite calls read the chosen product from ParamsManager.
		ParamsManager.get(this)._BarCode = Bar[position];
		// The layout id R.layout.direction serves as the request code.
		startActivityForResult(new Intent(this, Direction.class), R.layout.direction);
	}

	public void onClick(View v) {
		if (v == buttonCancel) {
			finish();
		} else if (v == buttonAbout) {
			startActivity(new Intent(this, About.class));
		} else if (v == buttonHistory) {
			startActivity(new Intent(this, HistoryList.class));
		} else if (v == buttonScore) {
			startActivity(new Intent(this, ScoreList.class));
		} else if (v == buttonEmail) {
			// As with Direction, a layout id serves as the request code.
			startActivityForResult(new Intent(this, EmailVerificationForm.class), R.layout.email);
		}
	}
}
