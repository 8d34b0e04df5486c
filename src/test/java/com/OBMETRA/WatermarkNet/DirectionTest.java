/*
 * Robolectric tests of Direction, run against the service that ServiceCase provides. They cover
 * the favourite button's round trips, the result codes of Next and Back with and without granted
 * permissions, a failed reply that arrives after Back, and the external-camera dialog.
 */
package com.OBMETRA.WatermarkNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class DirectionTest extends ServiceCase {

	@Test
	public void favouriteShowsTheServiceStateAndTogglesBothWays() throws Exception {
		// OkHttpUtil sends the user name with every request and the barcode with the favourite
		// calls, so both are set before the screen starts.
		params()._Username = "demo";
		params()._BarCode = "6901234567892";
		Direction direction = start(Direction.class);
		Button favorite = direction.findViewById(R.id.buttonFresh);
		// The button's label follows the service's favourite state, first as not favourited.
		until(() -> favorite.getText().toString().equals("未收藏"));
		favorite.performClick();
		until(() -> favorite.getText().toString().equals("已收藏"));
		// The service keeps each favourite as "user barcode".
		assertTrue(service.favorites.contains("demo 6901234567892"));
		favorite.performClick();
		until(() -> favorite.getText().toString().equals("未收藏"));
		assertTrue(service.favorites.isEmpty());
	}

	@Test
	public void nextWithPermissionsFinishesOkAndBackCancels() {
		// With every needed permission granted, Next is expected to finish at once with RESULT_OK.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Direction next = start(Direction.class);
		next.findViewById(R.id.buttonNext).performClick();
		assertTrue(next.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
		Direction back = start(Direction.class);
		back.findViewById(R.id.buttonCancel).performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		// Next is checked again after beforeRuntimePermissions() and must still finish with
		// RESULT_OK.
		beforeRuntimePermissions();
		Direction old = start(Direction.class);
		old.findViewById(R.id.buttonNext).performClick();
		assertTrue(old.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(old).getResultCode());
	}

	@Test
	public void aFailedReplyAfterBackShowsNoDialog() throws Exception {
		Direction direction;
		// A loopback socket with a backlog of 1 that never answers: the request is accepted and
		// its connection is closed, so the call fails and the reply is null.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("watermarknet.service", "http://127.0.0.1:" + silent.getLocalPort() + "/");
			direction = start(Direction.class);
			// Back is pressed before the failed reply arrives.
			direction.findViewById(R.id.buttonCancel).performClick();
			silent.accept().close();
		}
		// Polls for up to 1000 × 10 ms = 10 s until the failed reply is queued on the activity's
		// handler.
		for (int i = 0; i < 1000 && !direction.handler.hasMessages(R.id.msg_common); i++) {
			Thread.sleep(10);
		}
		// Runs the queued message on the main looper; the screen has already finished, and no
		// dialog may appear.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dialog());
	}

	@Test
	public void outCameraDialogFinishesDirection() {
		params()._OutCam = true;
		Direction direction = start(Direction.class);
		// With _OutCam set, the screen opens with the outcam text as its dialog; OK then finishes
		// it.
		assertEquals(direction.getString(R.string.outcam), message(dialog()));
		ok(dialog());
		assertTrue(direction.isFinishing());
	}
}
