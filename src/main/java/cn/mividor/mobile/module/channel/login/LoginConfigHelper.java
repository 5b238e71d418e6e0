/*
 * Wraps the loginConfig table of SqliteHelper, which holds one row per channel name with app
 * credentials, upload type and value, and the platform token. The constructor opens a writable
 * database that stays open until close. saveLoginConfig inserts a row after a server fetch, and
 * the update methods then change that row, matched by channel name. getLoginType reads the first
 * row to learn the last logged-in channel.
 */
package cn.mividor.mobile.module.channel.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class LoginConfigHelper {
	private SQLiteDatabase loginDB;
	private SqliteHelper sqlHelper;
	
	public LoginConfigHelper(Context context){
		sqlHelper = new SqliteHelper(context);
		// On first use, opening may create the file, which runs SqliteHelper.onCreate.
		loginDB = sqlHelper.getWritableDatabase();		
	}
	
	public void close(){
		loginDB.close();
		sqlHelper.close();
	}
	
	//gyToken不为空，返回上次登录的渠道
	public LoginEnum getLoginType(){
		LoginEnum reEnum=null;
		// There is no selection or ordering, so only the first row SQLite returns is inspected.
		Cursor cursor = loginDB.query(SqliteHelper.CONFIG_TB_NAME,null, null, null, null, null,null);

		if(cursor.moveToFirst())
		{	
			String channel=cursor.getString(cursor.getColumnIndex(SqliteHelper.CONFIG_CHANNEL));
			String token =cursor.getString(cursor.getColumnIndex(SqliteHelper.GY_TOKEN));
			if(token!=null){
				// valueOf throws for a name that is not a LoginEnum constant. The names stored by
				// the shown code come from LoginEnum.name().
				reEnum=LoginEnum.valueOf(channel);
				cursor.close();
			}
			else {
				// A first row without a token deletes every channel's row, not only this one, so
				// configs are fetched again next time.
				delLoginConfig();
				cursor.close();
			}
		}
		else {
			cursor.close();
		}
		return  reEnum;
	}
	
	//根据渠道名获取渠道所需的参数的map对象
	public HashMap<String,String> getLoginConfig(String channelName){
		HashMap<String,String> map = null;
		// null is returned when no row exists, which is what makes LoginBaseProduct.getLoginConfig
		// fall back to the server. The map keys are the column names, so "appid" matches the key
		// used on the network path.
		Cursor cursor = loginDB.query(SqliteHelper.CONFIG_TB_NAME,null, SqliteHelper.CONFIG_CHANNEL+"=?", new String[]{channelName}, null, null,null);
		
		if(cursor.moveToFirst())
		{
			map =new HashMap<String, String>();
			map.put(SqliteHelper.CONFIG_APPID, cursor.getString(cursor.getColumnIndex(SqliteHelper.CONFIG_APPID)));
			map.put(SqliteHelper.CONFIG_APPKEY, cursor.getString(cursor.getColumnIndex(SqliteHelper.CONFIG_APPKEY)));
			map.put(SqliteHelper.GY_TOKEN, cursor.getString(cursor.getColumnIndex(SqliteHelper.GY_TOKEN)));
			map.put(SqliteHelper.UPLOAD_VALUE, cursor.getString(cursor.getColumnIndex(SqliteHelper.UPLOAD_VALUE)));
			map.put(SqliteHelper.UPLOAD_TYPE, cursor.getString(cursor.getColumnIndex(SqliteHelper.UPLOAD_TYPE)));
			cursor.close();
		}
		else {
			cursor.close();
		}

		return map;
	}

	//根据渠道名更新渠道
	public boolean updateLoginConfig(String channelName,String uploadType,String uploadValue){
		ContentValues values = new ContentValues();
		values.put(SqliteHelper.UPLOAD_TYPE, uploadType);
		values.put(SqliteHelper.UPLOAD_VALUE, uploadValue);

		// The update touches only existing rows. It returns false when the channel has no row and
		// inserts nothing.
		int rows=loginDB.update(SqliteHelper.CONFIG_TB_NAME, values, SqliteHelper.CONFIG_CHANNEL+"=?", new String[]{channelName});
		return  rows>0;
	}

	//登录成功后保存gy_token
	public boolean updateLoginConfig4GYToken(String channelName,String gyToken){
		ContentValues values = new ContentValues();
		values.put(SqliteHelper.GY_TOKEN, gyToken);

		int rows=loginDB.update(SqliteHelper.CONFIG_TB_NAME, values, SqliteHelper.CONFIG_CHANNEL+"=?", new String[]{channelName});
		return  rows>0;
	}
	
	//从服务器获取渠道所需的参数时调用保存
	public boolean saveLoginConfig(String channelName,String appId,String appKey){
		ContentValues values = new ContentValues();
		values.put(SqliteHelper.CONFIG_CHANNEL, channelName);
		values.put(SqliteHelper.CONFIG_APPID, appId);
		values.put(SqliteHelper.CONFIG_APPKEY, appKey);
		
		// insert returns -1 on error, hence the positive check. An existing row for the channel is
		// not looked for first.
		long rowId =loginDB.insert(SqliteHelper.CONFIG_TB_NAME, null, values);
		return rowId >0;
	}
	
	//删除所有渠道配置
	public void delLoginConfig(){
		// A null where clause removes all rows.
		loginDB.delete(SqliteHelper.CONFIG_TB_NAME, null, null);	
	}
}
