/*
 * Holds the SDK version string and decides once whether the device is a debug device. It does this
 * by matching the device MAC address against a fixed list plus entries read from an optional raw
 * resource. The resulting flag gates the toasts shown here and the log writer in Log2File.
 */
package cn.mividor.extension.util;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class VersionUtil {

	protected static final String versionLast = "1.12.3";
	
	final String versionExplain = "{1.12.1:增加是否存在退出的弹窗的字段}";
	
	private static boolean isDeBug = false;
	private static VersionUtil versionUtil=null;
	/**
	 * Duplicates are harmless because the list is only queried with contains.
	 */
	private ArrayList<String> deBugMacList = new ArrayList<String>();
	private static Context mContext;

	private VersionUtil(){
		isDeBug=isDeBugPhone();
	}
	/**
	 * The stored context is replaced on every call, but the debug check runs only in the first
	 * call's constructor, so later contexts do not change the flag.
	 */
	public static VersionUtil getInstance(Context context) {
		mContext=context;
		if(versionUtil==null){
			versionUtil = new VersionUtil();
		}
		return versionUtil;
	}
	
	public static boolean deBug() {
		return isDeBug;
	}
	
	public static String getVersion() {
		return versionLast;
	}
	
	public void showVersion(){
		if (isDeBug) {
			Utils.showToast(mContext, "统一SDK版本号：" + versionLast);
		}
	}
	public void showDeBugMsg(String msg){
		if (isDeBug) {
			Utils.showToast(mContext, msg);
		}
	}

	private boolean isDeBugPhone(){
		boolean isDebug = false;
		try{
			addMacMessage();
			// The comparison is in upper case on both sides; any exception while reading or
			// comparing the address leaves the flag false.
			isDebug = deBugMacList.contains(Utils.getMacAddr(mContext).toUpperCase());
		}catch(Exception e){
			e.printStackTrace();
		}
		return isDebug;
	}

	private void addMacMessage(){
		//厂商电脑
		deBugMacList.add("88:32:9B:2A:0D:7D");
		deBugMacList.add("64:6C:B2:0D:B5:E3");
		deBugMacList.add("18:DC:56:B7:29:56");
		deBugMacList.add("D4:20:6D:09:57:D0");
		deBugMacList.add("B8:B3:77:F2:D9:59");
		deBugMacList.add("E8:99:C4:B3:68:3A");
		deBugMacList.add("CC:3A:61:79:30:8C");
		deBugMacList.add("20:02:AF:79:53:54");
		deBugMacList.add("AC:F7:F3:12:64:0B");
		deBugMacList.add("64:B4:73:4E:C4:AC");
		deBugMacList.add("A8:16:B2:94:AB:77");
		deBugMacList.add("4C:8B:EF:37:CA:7E");
		deBugMacList.add("38:BC:1A:84:E2:4C");
		deBugMacList.add("9C:A9:E4:5C:FB:44");
		deBugMacList.add("18:DC:56:B7:29:56");
		deBugMacList.add("80:CF:41:67:33:0A");
		deBugMacList.add("80:41:4E:A2:35:B1");
		//第三方
		deBugMacList.add("38:AA:3C:7E:00:0B");
		//再从raw资源gydebug中读取，每行一个
		try{
			// A missing gydebug resource yields id 0, so openRawResource throws and the exception
			// is swallowed, leaving only the fixed list; the file contents are split on any
			// whitespace.
			int id = mContext.getResources().getIdentifier(
					"gydebug", "raw", mContext.getPackageName());
			InputStream inStream = mContext.getResources().openRawResource(id);
			byte[] msgBytes = ConfigUtils.readInputStreamToByte(inStream);
			String[] macs = (new String(msgBytes,"UTF-8")).toUpperCase().split("\\s+");
			Collections.addAll(deBugMacList, macs);
			
		}catch(Exception e){
		
		}
	}
}
