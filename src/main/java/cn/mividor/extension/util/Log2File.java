/*
 * Debug-only log writer: the singleton is handed out only when VersionUtil reports a debug device,
 * and it appends lines to a file in the FileUtil folder.
 */
package cn.mividor.extension.util;

import android.content.Context;

public class Log2File {
	private static Log2File logUtil;
	private String fileName;
	private Log2File(){
		
	}
	/**
	 * Returns null on non-debug devices, so callers must check; init must run before appendContext
	 * so that fileName is set.
	 */
	public static Log2File getInstanse(Context mContext){
		if(logUtil==null){
			logUtil= new Log2File();
		}
		VersionUtil.getInstance(mContext);
		if(VersionUtil.deBug()){
			return logUtil;
		}else{
			return null;
		}
		
	}
	
	public void init(String fileName){
		this.fileName=fileName;
		if(logUtil!=null){
			FileUtil.getInstanse().createFile(fileName);
		}	
	}
	public void appendContext(String message){
		if(logUtil!=null){
			FileUtil.getInstanse().appendContext(fileName, message);
		}
	}	
}
