/*
 * Launches the app outside a device by running itself as a Robolectric JUnit test. The test starts
 * a WebService and points the watermarknet.service property at it. It then resolves the launcher
 * activity from the manifest, starts it, and prints every visible non-empty text on the screen and
 * on any dialog that is showing. main turns the test result into the process exit status.
 */
package com.OBMETRA.WatermarkNet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebService;

/**
 * The app's start here (not a test): runs the stand-in web service on loopback, launches the
 * manifest's launcher activity under Robolectric as a launcher would, and prints what the screen
 * and its dialog show. mvn -B test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		// Running through JUnitCore lets RobolectricTestRunner set up the Android environment
		// before launch() runs.
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// Exit status 0 when the run passed, 1 otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		// Port 0 is passed in and the port actually used is read back from service.port().
		WebService service = new WebService(0);
		// OkHttpUtil reads this property on each request, so it must be set before the activity
		// makes any call.
		System.setProperty("watermarknet.service", "http://127.0.0.1:" + service.port() + "/");
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, postCreate, resume and becoming
		// visible, as a real launch would.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		// The latest dialog is printed only if it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + dialog.getClass().getSimpleName());
			print(dialog.getWindow().getDecorView());
		}
		service.stop();
	}

	/**
	 * Walks the view tree depth-first. Buttons are TextViews too, so their labels are printed as
	 * well.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
