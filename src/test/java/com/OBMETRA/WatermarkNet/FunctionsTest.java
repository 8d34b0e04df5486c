/*
 * Tests shared helpers. They cover how GetDetailInfo_Common reads replies and fails, that the QQ
 * login listener stores the open id and token only when both arrive and keeps the token out of its
 * log, and that MyDatabaseHelper upgrades a version-1 database to the columns a fresh one gets.
 */
package com.OBMETRA.WatermarkNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.OBMETRA.WatermarkNet.Functions.BaseUiListener;
import com.OBMETRA.WatermarkNet.Functions.MyDatabaseHelper;
import com.OBMETRA.WatermarkNet.Params.ParamsManager;
import com.tencent.tauth.IUiListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FunctionsTest extends ServiceCase {

	@Test
	public void detailInfoReadsStatusAndMessageAndThrowsOnBadReplies() throws Exception {
		ParamsManager params = params();
		// Status and msg come back as strings in that order; an empty msg stays "".
		assertEquals(Arrays.asList("0", ""), params.GetDetailInfo_Common("{\"status\":0,\"msg\":\"\",\"data\":true}"));
		assertEquals(Arrays.asList("1", "该商品未被收藏"), params.GetDetailInfo_Common("{\"status\":1,\"msg\":\"该商品未被收藏\"}"));
		try {
			// A body that is not JSON, like an HTML error page, makes the JSONObject constructor
			// throw JSONException.
			params.GetDetailInfo_Common("<html>502 Bad Gateway</html>");
			fail();
		} catch (JSONException expected) {
		}
		try {
			// A null reply stands for an unreachable service.
			params.GetDetailInfo_Common(null);
			fail();
		} catch (Exception unreachable) {
			// No message, so the screens show their connection error.
			assertNull(unreachable.getMessage());
		}
	}

	@Test
	public void qqLoginStoresOpenIdAndTokenOnlyWhenBothCome() throws Exception {
		IUiListener listener = new BaseUiListener(app);
		listener.onComplete(new JSONObject().put("openid", "OPENID1").put("access_token", "TOKEN1"));
		assertEquals("OPENID1", params()._QQOpenID);
		assertEquals("TOKEN1", params()._AccessToken);
		// The token must not appear in any log line under this tag.
		assertFalse(ShadowLog.getLogsForTag("BaseUiListener").toString().contains("TOKEN1"));
		// A reply without access_token must leave both earlier values unchanged.
		listener.onComplete(new JSONObject().put("openid", "OPENID2"));
		assertEquals("OPENID1", params()._QQOpenID);
		assertEquals("TOKEN1", params()._AccessToken);
	}

	@Test
	public void versionOneDatabaseUpgradesToTheColumnsOfOnCreate() {
		// Writes a version-1 file at this database name, which MyDatabaseHelper is then expected
		// to open and upgrade.
		File path = app.getDatabasePath("huiyanshizhen.db3");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("create table LogInfo(LogID integer primary key autoincrement, CameraTime, ResultIs, ProductName, FactoryName,"
				+ " ProductNameEn, FactoryNameEn, ProductPrice, ProductURL, TakeCount, Coordinates, IsSent, BarCode)");
		old.execSQL("create table SettingInfo(WorkMode, MaxCountDown, FlashLightMode1, FlashLightMode2, Voice, Username, Password, NoGuide, Direction, Remember)");
		old.execSQL("create table ProductListInfo(Arr, Bar, Factory, Logo, Arr_en, Factory_en)");
		// A version lower than the helper's makes SQLiteOpenHelper run its upgrade on the next
		// open.
		old.setVersion(1);
		old.close();
		MyDatabaseHelper helper = new MyDatabaseHelper(app);
		SQLiteDatabase upgraded = helper.getReadableDatabase();
		// An in-memory database given onCreate serves as the reference schema.
		SQLiteDatabase fresh = SQLiteDatabase.create(null);
		helper.onCreate(fresh);
		for (String table : new String[] {"LogInfo", "SettingInfo", "ProductListInfo"}) {
			// Column names are compared as ordered lists, so the order must match as well.
			assertEquals(columns(fresh, table), columns(upgraded, table));
		}
	}

	private static List<String> columns(SQLiteDatabase db, String table) {
		List<String> names = new ArrayList<String>();
		Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(1));
		}
		cursor.close();
		return names;
	}
}
