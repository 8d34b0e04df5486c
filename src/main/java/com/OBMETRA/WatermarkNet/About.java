/*
 * Shows the about screen, with a custom title bar, four buttons and the app version read through
 * ParamsManager. The legal and privacy buttons write a page address into the shared ParamsManager
 * object's _ProductURL field and then start AdverWebForm, which reads that field in its onCreate.
 * So the field must be set before that activity starts. Back finishes with RESULT_CANCELED and a
 * slide animation, and feedback opens FeedbackForm for a result.
 */
package com.OBMETRA.WatermarkNet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.Params.ParamsManager;

public class About extends Activity implements View.OnClickListener {
	private static final String TAG = About.class.getSimpleName();
	private TextView title;
	private TextView version;
	private Button buttonCancel;
	private Button buttonLegal;
	private Button buttonFeedback;
	private Button buttonPrivate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait only, as in the other screens here.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		// setFeatureInt comes after it to put the title bar layout into the custom title area.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_left);

		// set the butons texts
		buttonLegal = (Button) findViewById(R.id.buttonLegal);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonFeedback = (Button) findViewById(R.id.buttonFeedback);
		buttonPrivate = (Button) findViewById(R.id.buttonPrivate);

		buttonLegal.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		buttonFeedback.setOnClickListener(this);
		buttonPrivate.setOnClickListener(this);

		buttonLegal.setText(R.string.about_buttonLegal);
		buttonCancel.setText(R.string.button_back);
		buttonFeedback.setText(R.string.about_buttonFeedback);
		buttonPrivate.setText(R.string.about_buttonPrivate);

		title = (TextView) findViewById(R.id.titleTextView);
		title.setText(R.string.about);
		version = (TextView) findViewById(R.id.l_txtversion);
		// The version text comes from ParamsManager, not from a string resource.
		version.setText(ParamsManager.getAppVersionName(this));
	}

	public void onClick(View v) {
		if (v == buttonLegal) {
			ParamsManager.get(this)._ProductURL = "https://docs.example/static-page/user_agreement.html";
			startActivity(new Intent(this, AdverWebForm.class));
		} 
		else if (v == buttonCancel) {
			// Handing back the launching intent as result data gives the caller its own extras
			// again along with RESULT_CANCELED.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			// Calling this right after finish makes the slide animation apply to this screen's
			// exit.
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
		else if (v == buttonFeedback) {
			Intent feedbackIntent = new Intent(this, FeedbackForm.class);
			// The feedback layout's resource id serves only as the request code that tags this
			// result.
			startActivityForResult(feedbackIntent,R.layout.feedbackform );
		} 
		else if(v==buttonPrivate)
		{
			// This is the same hand-off as the legal button, with a different page written into
			// the shared field.
			ParamsManager.get(this)._ProductURL = "https://docs.example/static-page/privacy_policy.html";
			startActivity(new Intent(this, AdverWebForm.class));
		}
	}
}
