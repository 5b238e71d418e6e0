/*
 * Opens gylogin.db at version 1 and creates the single loginConfig table. Its columns are all
 * text, with no key or unique constraint. The column-name constants also serve as map keys in
 * LoginConfigHelper and the login products. onUpgrade does nothing, so a version change would
 * leave the table as it is.
 */
package cn.mividor.mobile.module.channel.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqliteHelper extends SQLiteOpenHelper {
	//sqlite-start
	public static final String CONFIG_TB_NAME="loginConfig";
	public static final String CONFIG_CHANNEL="channel";
	public static final String CONFIG_APPID="appid";
	public static final String CONFIG_APPKEY="appkey";
	public static final String UPLOAD_VALUE="upload_value";
	public static final String UPLOAD_TYPE="upload_type";
	public static final String GY_TOKEN="gy_token";
	// 创建表的SQL
    private String createLoginConfigDB="CREATE TABLE IF NOT EXISTS "+CONFIG_TB_NAME+"("
			+CONFIG_CHANNEL+" varchar,"
			+CONFIG_APPID+" varchar,"
			+CONFIG_APPKEY+" varchar,"
			+UPLOAD_VALUE+" varchar,"
			+UPLOAD_TYPE+" varchar,"
			+GY_TOKEN+" vachar)";
	//sqlite-end

    public SqliteHelper(Context context) {
		// onCreate runs only when this database file does not exist yet.
		super(context, "gylogin.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.i("PLATFORM_SDK", createLoginConfigDB);
        // IF NOT EXISTS makes a repeated run leave an existing table untouched.
        db.execSQL(createLoginConfigDB);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
