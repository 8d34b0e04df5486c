package com.OBMETRA.WatermarkNet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;

import com.OBMETRA.WatermarkNet.Functions.MyDatabaseHelper;
import com.OBMETRA.WatermarkNet.Params.ParamsManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import webservice.WebService;

/** Each test gets its own stand-in web service and a ParamsManager read anew from its database. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceCase {
	protected WebService service;
	protected Application app;
	private int sdk;

	@Before
	public void startService() throws Exception {
		sdk = Build.VERSION.SDK_INT;
		service = new WebService(0);
		System.setProperty("watermarknet.service", "http://127.0.0.1:" + service.port() + "/");
		Field instance = ParamsManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopService() {
		service.stop();
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
	}

	/** From here on the screens run as on Android 5.1, which has no runtime permissions. */
	protected static void beforeRuntimePermissions() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	protected ParamsManager params() {
		return ParamsManager.get(app);
	}

	protected void sql(String sql, Object... args) {
		SQLiteDatabase db = new MyDatabaseHelper(app).getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Runs the main looper until the worker threads' replies make done true. */
	protected static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	protected static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
