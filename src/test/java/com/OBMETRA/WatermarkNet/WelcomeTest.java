package com.OBMETRA.WatermarkNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.Functions.MyLocationListener;
import com.OBMETRA.WatermarkNet.Params.ParamsManager;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WelcomeTest extends ServiceCase {
	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	@Test
	public void enterLoadsPlatformInfoThenAsksPermissionsAndOpensMainForm() throws Exception {
		Welcome welcome = start(Welcome.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
		ParamsManager params = params();
		until(() -> params._BannerImgUrl.length == 2);
		assertEquals("http://127.0.0.1:8080/download/WatermarkNet.apk", params._UpgradeURL);
		assertEquals(1, params._VersionMax);
		assertEquals(welcome.getString(R.string.welcome_peimission), message(dialog()));
		ok(dialog());
		String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
		assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked));
		shadowOf(app).grantPermissions(asked);
		welcome.onRequestPermissionsResult(127, asked, new int[4]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(MainForm.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void savedPasswordGoesStraightToTheServiceAndLocationFixesReachParams() throws Exception {
		sql("insert into SettingInfo(Username, Password, OutCam) values (?, ?, 0)", "demo", "secret");
		shadowOf(app).grantPermissions(PERMISSIONS);
		Welcome welcome = start(Welcome.class);
		assertNull(ShadowDialog.getLatestDialog());
		ParamsManager params = params();
		until(() -> params._UpgradeURL.length() > 0);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "上海市黄浦区人民大道1号");
		Field geocoder = LocationClient.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		shadowOf((Geocoder) geocoder.get(welcome.mLocationClient)).setFromLocation(Arrays.asList(address));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setAccuracy(15);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海市黄浦区人民大道1号", params._Address);
		assertEquals("31.23", params._Latitude);
		assertEquals("121.47", params._Longitude);
		// A failed fix carries no position and keeps the last good one.
		new MyLocationListener(welcome).onReceiveLocation(new BDLocation());
		assertEquals("上海市黄浦区人民大道1号", params._Address);
		assertEquals("31.23", params._Latitude);
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void beforeRuntimePermissionsTheSplashGoesStraightToMainForm() throws Exception {
		sql("insert into SettingInfo(Username, Password, OutCam) values (?, ?, 0)", "demo", "secret");
		beforeRuntimePermissions();
		Welcome welcome = start(Welcome.class);
		until(() -> params()._UpgradeURL.length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(MainForm.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreachableOrRefusingServiceShowsTheErrorDialogWhoseOkCloses() throws Exception {
		System.setProperty("watermarknet.service", "http://127.0.0.1:1/");
		sql("insert into SettingInfo(Username, Password, OutCam) values (?, ?, 0)", "demo", "secret");
		Welcome welcome = start(Welcome.class);
		until(() -> dialog() != null);
		assertEquals(welcome.getString(R.string.welcome_error), message(dialog()));
		ok(dialog());
		assertTrue(welcome.isFinishing());

		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", exchange -> {
			byte[] reply = "{\"status\":1,\"msg\":\"平台维护中\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		refusing.start();
		System.setProperty("watermarknet.service", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
		Welcome refused = start(Welcome.class);
		until(() -> message(dialog()).equals("平台维护中"));
		ok(dialog());
		assertTrue(refused.isFinishing());
		refusing.stop(0);
	}

	@Test
	public void privacyLinksOpenTheirPagesAndExitCloses() {
		Welcome welcome = start(Welcome.class);
		Dialog privacy = ShadowDialog.getLatestDialog();
		TextView tips = privacy.findViewById(R.id.tv_privacy_tips);
		ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class);
		String[] pages = {"user_agreement_world.html", "privacy_policy_world.html"};
		for (int i = 0; i < 2; i++) {
			links[i].onClick(tips);
			assertTrue(params()._ProductURL.endsWith(pages[i]));
			assertEquals(AdverWebForm.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		}
		privacy.findViewById(R.id.btn_exit).performClick();
		assertTrue(welcome.isFinishing());
	}
}
