/*
 * Robolectric tests of single screens, each started with ServiceCase helpers. They cover
 * AdverWebForm's address and link handling, About's version and the pages it opens, CorrError's
 * picture and results, the product grid in MainForm, the rows of HistoryList, the score signs and
 * colours in ScoreList, and feedback sending in FeedbackForm.
 */
package com.OBMETRA.WatermarkNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ScreensTest extends ServiceCase {

	/**
	 * Takes the next activity start that Robolectric recorded and removes it, so the next call
	 * sees the start after it.
	 */
	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void adverWebFormLoadsTheAddressWithASchemeThenTappedLinksAndBackFinishes() throws Exception {
		params()._ProductURL = "docs.example/static-page/help.html";
		AdverWebForm web = start(AdverWebForm.class);
		WebView page = web.findViewById(R.id.myWebView);
		assertEquals("http://docs.example/static-page/help.html", shadowOf(page).getLastLoadedUrl());
		// Simulates a tap on a link inside the page.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://docs.example/static-page/next.html");
		// The worker thread leaves the WebView alone: the link loads when the main thread runs.
		Thread.sleep(200);
		// Right after the tap, the first address is still the last one loaded.
		assertEquals("http://docs.example/static-page/help.html", shadowOf(page).getLastLoadedUrl());
		until(() -> "http://docs.example/static-page/next.html".equals(shadowOf(page).getLastLoadedUrl()));
		web.findViewById(R.id.buttonCancel).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsPages() {
		About about = start(About.class);
		// The version name comes from the package info, which is "1.0" here.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.l_txtversion)).getText().toString());
		about.findViewById(R.id.buttonLegal).performClick();
		assertEquals(AdverWebForm.class.getName(), started(about));
		// About puts the page address in _ProductURL before it starts the web form.
		assertTrue(params()._ProductURL.endsWith("/user_agreement.html"));
		about.findViewById(R.id.buttonPrivate).performClick();
		assertEquals(AdverWebForm.class.getName(), started(about));
		assertTrue(params()._ProductURL.endsWith("/privacy_policy.html"));
		about.findViewById(R.id.buttonFeedback).performClick();
		// Feedback is started for a result with R.layout.feedbackform as its request code.
		ShadowActivity.IntentForResult feedback = shadowOf(about).getNextStartedActivityForResult();
		assertEquals(FeedbackForm.class.getName(), feedback.intent.getComponent().getClassName());
		assertEquals(R.layout.feedbackform, feedback.requestCode);
	}

	@Test
	public void corrErrorShowsTheWrongPictureAndReturnsItsChoice() throws Exception {
		File picture = File.createTempFile("wrong", ".png");
		// A 7 × 5 PNG, so a shown width of 7 proves the file itself was loaded.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
		params()._WrongImage = picture.getPath();
		CorrError again = start(CorrError.class);
		ImageView shown = again.findViewById(R.id.dirc_1);
		assertEquals(7, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		// buttonFresh returns RESULT_OK, while Back returns RESULT_CANCELED.
		again.findViewById(R.id.buttonFresh).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		CorrError back = start(CorrError.class);
		back.findViewById(R.id.buttonCancel).performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}

	@Test
	public void mainFormShowsTheProductsAndATapOpensDirection() {
		sql("insert into ProductListInfo(Arr, Arr_en, Logo, Bar) values (?, ?, ?, ?)", "茶叶", "Tea", "tea.png", "6900000000011");
		sql("insert into ProductListInfo(Arr, Arr_en, Logo, Bar) values (?, ?, ?, ?)", "白酒", "Liquor", "liquor.png", "6900000000028");
		MainForm main = start(MainForm.class);
		GridView grid = main.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// Builds the cell for position 1 to check the name it shows, which the test expects to be
		// the English one.
		TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.chooseText);
		assertEquals("Liquor", name.getText().toString());
		// Taps position 1, which must put the second row's Bar into _BarCode and start Direction.
		grid.performItemClick(null, 1, 0);
		assertEquals("6900000000028", params()._BarCode);
		assertEquals(Direction.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void historyListShowsTheLogRows() {
		sql("insert into LogInfo(CameraTime, ProductName, ProductNameEn, ProductLogo) values (?, ?, ?, ?)", "2026-12-01 09:00", "茶叶", "Tea", "tea.png");
		// This row has no English name and no logo, so it must show the stored name.
		sql("insert into LogInfo(CameraTime, ProductName) values (?, ?)", "2026-12-02 10:30", "白酒");
		params()._Language = "en";
		ListView list = start(HistoryList.class).findViewById(R.id.listView);
		assertEquals(Arrays.asList("2026-12-01 09:00  Tea", "2026-12-02 10:30  白酒"), Arrays.asList(HistoryList.ShowStr));
		TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.title);
		assertEquals("2026-12-02 10:30  白酒", title.getText().toString());
	}

	@Test
	public void scoreListShowsGainsAndLossesWithSignsAndColours() throws Exception {
		params()._Username = "demo";
		ListView list = start(ScoreList.class).findViewById(R.id.listView);
		// The list is fetched on a worker thread, so the test waits until the adapter has been
		// set.
		until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		TextView gain = list.getAdapter().getView(0, null, list).findViewById(R.id.changeScore);
		TextView loss = list.getAdapter().getView(1, null, list).findViewById(R.id.changeScore);
		// Gains show with "+" in red and losses with "-" in green.
		assertEquals("+5", gain.getText().toString());
		assertEquals(Color.RED, gain.getCurrentTextColor());
		assertEquals("-3", loss.getText().toString());
		assertEquals(Color.GREEN, loss.getCurrentTextColor());
	}

	@Test
	public void feedbackReachesTheServiceAndAnEmptyTextIsRefused() throws Exception {
		params()._Username = "demo";
		FeedbackForm sent = start(FeedbackForm.class);
		((EditText) sent.findViewById(R.id.feedbackText)).setText("识别很快");
		sent.findViewById(R.id.buttonSubmit).performClick();
		until(sent::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(sent).getResultCode());
		// The service records each feedback as the user name followed by the text.
		assertEquals(Arrays.asList("demo", "识别很快"), Arrays.asList(service.feedback.get(0)));
		FeedbackForm empty = start(FeedbackForm.class);
		// An empty text reaches the service, which refuses it; the refusal message is shown and
		// nothing more is stored.
		empty.findViewById(R.id.buttonSubmit).performClick();
		until(() -> message(dialog()).equals("反馈内容不能为空"));
		assertEquals(1, service.feedback.size());
	}
}
