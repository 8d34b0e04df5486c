/*
 * Shows two images for a recheck error. The first is the earlier marked image, named by
 * _CompareImageAddress inside a fixed image folder. The second is the error image at the full path
 * in _WrongImage. Both values come from the shared ParamsManager. A missing file leaves its
 * ImageView empty. Try again returns RESULT_OK and back returns RESULT_CANCELED, so the caller
 * picks its next step from the result code alone.
 */
package com.OBMETRA.WatermarkNet;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.Params.ParamsManager;

import java.io.File;

public class CorrError extends Activity implements View.OnClickListener {
	private static final String TAG = CorrError.class.getSimpleName();
	private Button buttonCancel;
	private Button buttonNext;
	private TextView title;
	private TextView textImg;
	private TextView textPrice;

	private TextView textMsg;
	private TextView textTime;

	private TextView textFactory;
	private TextView textProduct;

	private TextView textImg1;
	private TextView textImg2;
	private TextView textImg3;
	private TextView textImg4;
	private TextView textImg5;

	private ImageView imgPic;
	private ImageView imgPic0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.correrror);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_both);

		buttonNext = (Button) findViewById(R.id.buttonFresh);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonNext.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		buttonNext.setText(R.string.result_TryAgain);
		buttonCancel.setText(R.string.button_back);

		title = (TextView) findViewById(R.id.titleTextView);
		title.setText(R.string.pointwrong);

		imgPic0 = (ImageView) findViewById(R.id.dirc_0);
		imgPic = (ImageView) findViewById(R.id.dirc_1);

		// One variable holds both decoded images. The else branch below resets it to null so the
		// first image is never shown a second time.
		Bitmap defaultBitmap = null;
		
		//先前标记图片
		// _CompareImageAddress is a file name under the image folder, while _WrongImage below is a
		// full path.
		String path_0=ParamsManager.get(this)._CompareImageAddress;
		File f_0 = new File("/sdcard/Watermark_World/Image/"+path_0);
		// The existence check keeps a missing path from being decoded. decodeFile still returns
		// null for a file it cannot decode, which leaves the view empty.
		if (f_0.exists()) {
			defaultBitmap = BitmapFactory.decodeFile("/sdcard/Watermark_World/Image/"+path_0);
		}
		
		// Passing null here clears the view, so a missing marked image shows nothing instead of an
		// old picture.
		imgPic0.setImageBitmap(defaultBitmap);
		
		//复检错误图片
		String path = ParamsManager.get(this)._WrongImage;
		File f = new File(path);
		if (f.exists()) {
			defaultBitmap = BitmapFactory.decodeFile(path);
		}
		else defaultBitmap=null;
		imgPic.setImageBitmap(defaultBitmap);
	}

	public void onClick(View v) {
		if (v == buttonNext) {
			// Try again finishes with RESULT_OK and, unlike back, without the slide animation.
			setResult(RESULT_OK, getIntent());
			finish();
		} else if (v == buttonCancel) {
			// The launching intent goes back as the result data, the same way as on the other
			// screens.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
}
