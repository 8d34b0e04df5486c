/*
 * Defines a local SQLite database of three tables (a scan log, app settings and a product list)
 * and brings older installed copies up to the current schema. New installs get every column from
 * the create statements in onCreate. Existing databases get only the columns added since their
 * stored version, through onUpgrade.
 */
package com.OBMETRA.WatermarkNet.Functions;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = MyDatabaseHelper.class.getSimpleName();
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for databases stored under a lower
     * version.
     */
    private static final int version = 3;
    private static final String name = "huiyanshizhen.db3";

    public MyDatabaseHelper(Context context) {
        super(context, name, null, version);
    }

    /**
     * Most columns have no declared type, which SQLite accepts; only LogID, an autoincrementing
     * key, is typed.
     */
    final String CREATE_LOGINFO_TABLE_SQL =
            "create table LogInfo(LogID integer primary key autoincrement , " + "CameraTime , ResultIs, " + "ProductName, " + "FactoryName, ProductNameEn,FactoryNameEn, ProductPrice, ProductURL," + " TakeCount,Coordinates,IsSent, BarCode,DetMsg,DetMsgEn,ProductLogo,TitleColor,Title,TitleEn,Address)";
    final String CREATE_SETTINGINFO_TABLE_SQL =
            "create table SettingInfo(WorkMode , " + "MaxCountDown, " + "FlashLightMode1, FlashLightMode2, Voice," + "Username,Password,NoGuide,Direction,Remember,OutCam)";

    final String CREATE_PRODUCTLISTINFO_TABLE_SQL =
            "create table ProductListInfo(Arr , " + "Bar, " + "Factory, " + "Logo, " + "Arr_en,Factory_en,InfoType)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when no database file exists, so these tables already hold every
        // upgrade column and onUpgrade never runs for them.
        db.execSQL(CREATE_LOGINFO_TABLE_SQL);
        db.execSQL(CREATE_SETTINGINFO_TABLE_SQL);
        db.execSQL(CREATE_PRODUCTLISTINFO_TABLE_SQL);
        Log.e(TAG, "创建了三个表");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "数据库升级调用：" + oldVersion + "--->" + newVersion);
        // These are separate ifs, not else-ifs, so the steps add up: an old version of 1 runs both
        // blocks, while an old version of 2 runs only the second.
        if (oldVersion <= 1) {// 判断在某个版本之前
            String sql = "ALTER TABLE ProductListInfo ADD COLUMN " + "InfoType Integer";// 添加新的一列
            db.execSQL(sql);

        }
        // ADD COLUMN fails if the column already exists, so this relies on a version 2 or older
        // database lacking these columns.
        if (oldVersion <= 2) {// 判断在某个版本之前
            String sql = "ALTER TABLE SettingInfo ADD COLUMN " + "OutCam Integer";// 添加新的一列
            db.execSQL(sql);
            sql = "ALTER TABLE LogInfo ADD COLUMN " + "DetMsg TEXT";// 添加新的一列
            db.execSQL(sql);
            sql = "ALTER TABLE LogInfo ADD COLUMN " + "DetMsgEn TEXT";// 添加新的一列
            db.execSQL(sql);
            sql = "ALTER TABLE LogInfo ADD COLUMN " + "ProductLogo TEXT";// 添加新的一列
            db.execSQL(sql);
            sql = "ALTER TABLE LogInfo ADD COLUMN " + "TitleColor TEXT";// 添加新的一列
            db.execSQL(sql);
            sql = "ALTER TABLE LogInfo ADD COLUMN " + "Title TEXT";// 添加新的一列
            db.execSQL(sql);
            sql = "ALTER TABLE LogInfo ADD COLUMN " + "TitleEn TEXT";// 添加新的一列
            db.execSQL(sql);
            sql = "ALTER TABLE LogInfo ADD COLUMN " + "Address TEXT";// 添加新的一列
            db.execSQL(sql);
        }

    }

}
