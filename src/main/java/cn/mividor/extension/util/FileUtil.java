/*
 * Manages a working folder named GYYX_TEST under external storage, or under the app cache
 * directory when external storage is not mounted, and offers file helpers inside it. A lazily
 * created singleton resolves the root once and creates the folder, and its instance methods build
 * paths by appending names to that folder. Static helpers recompute the root on each call and keep
 * a one-line record file naming a downloaded package. updateApkIsDownloaded reads that record,
 * recordApkIsDownloaded rewrites it, and removeFlagForApkIsDownloaded uses it to delete the
 * package and then the record. GyyxSdkBaseAdapter.mContext must be set whenever storage is not
 * mounted.
 */
package cn.mividor.extension.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import cn.mividor.extension.common.GyyxSdkBaseAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileUtil {
	private static FileUtil fileUtil;
	//再sdcard卡中路径
	private String SDPATH;
	//使用的文件夹的名字
	private static final String FoleFILE = "GYYX_TEST";
	private static final String FOLDERNAME = FoleFILE+"/";
	
	/**
	 * Shared by all instances and rewritten by getFilePath; it ends with a slash, which createFile
	 * and appendContext rely on when appending a bare name.
	 */
	private static String fileDir;
	private static String apkRecordFileName = "downloadApkRecoder";
	
	/**
	 * Runs once, via getInstanse; it reads GyyxSdkBaseAdapter.mContext only when external storage
	 * is not mounted.
	 */
	private FileUtil() {
			String SDStatus=Environment.getExternalStorageState();
			if(SDStatus.equals(Environment.MEDIA_MOUNTED)) {
				SDPATH=Environment.getExternalStorageDirectory()+"/";
			}else{
				SDPATH=GyyxSdkBaseAdapter.mContext.getCacheDir()+"/";
			}
			fileDir=SDPATH+FOLDERNAME;
			createDIR(fileDir);
	}
	/**
	 * The first call builds the instance, fixing SDPATH and creating the folder; later calls
	 * return the same object.
	 */
	public static FileUtil getInstanse(){
		if(fileUtil==null){
			fileUtil= new FileUtil();
		}
		return fileUtil;
	}
	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean checkFileExists(String filepath){
		// Resolves against the storage root rather than the GYYX_TEST folder, so callers pass a
		// path such as GYYX_TEST/name.
		File file =new File(SDPATH+filepath);
		return file.exists();
	}
	//判断sd卡是否有空间 ，可用空间。。。cache目录
	/** 
	     * 获取sdcard的剩余空间 
	     * @return 
	     */ 
	public static long getExternalStorageDirectoryIsUse(){ 
			String SDStatus=Environment.getExternalStorageState();
			File sdcardDir;
			if(SDStatus.equals(Environment.MEDIA_MOUNTED)) {
				sdcardDir=Environment.getExternalStorageDirectory();
			}else{
				sdcardDir=GyyxSdkBaseAdapter.mContext.getCacheDir();
			}
	        StatFs sf = new StatFs(sdcardDir.getPath()); 
	        Long blockSize = (long) sf.getBlockSize();    //获取单个数据块的大小（Byte） 
	        Long totalBlocks= (long) sf.getBlockCount();  //获取所有数据块数
	        Long availableBlocks= (long) sf.getAvailableBlocks();//返回的是的可用的数据块的个数 
	        Log.e("GYYX_SDK", "blockSize="+blockSize);
	        Log.e("GYYX_SDK", "totalBlocks="+totalBlocks);
	        Log.e("GYYX_SDK", "availableBlocks="+availableBlocks);
	        
	        // Integer division truncates: 4096-byte blocks with 262144 available give 1073741824
	        // bytes, which is 1024 MB.
	        return (blockSize * availableBlocks)/1024/1024;//返回SD卡空闲大小（MB） 
	}
	
	public static boolean checkExternalStorageDirectoryIsUse(int size){
		  // True when free space in whole megabytes is at least size: with 1024 MB free, size 1024
		  // gives 0 and passes, but size 1025 fails.
		  int availableMb=(int) getExternalStorageDirectoryIsUse();
	        if(availableMb-size>=0){
	        	return true;
	        }else{
	        	return false;
	        }
	} 
	
	
	
	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirpath
	 */
	public File createDIR(String dirpath) {
		File dir=new File(dirpath);
		// mkdir creates only the last level, so the parent must already exist; a failure or an
		// existing directory is ignored and the File is returned either way.
		dir.mkdir();
		return dir;
	}
	
	public String getFilePath() {
		// Rebuilds the shared fileDir from the current root; it equals the constructor's value
		// while the storage state is unchanged.
		fileDir =getPath()+"/"+FOLDERNAME;
		return fileDir;
	}
	
	public static String getPath() {
		  // Returns the root without a trailing slash, so callers add one before the folder name.
		  String filePath=""; 
		  String SDStatus=Environment.getExternalStorageState();
			if(SDStatus.equals(Environment.MEDIA_MOUNTED)) {
				filePath=filePath+Environment.getExternalStorageDirectory();
			}else{
				filePath=filePath+GyyxSdkBaseAdapter.mContext.getCacheDir();
			}
		  return filePath;
	  }
	
	//--------------------------------------关于文件的操作
    public File createFile(String filepath){
    	File file =new File(fileDir+filepath);
    	try {
			// An existing file is kept as is; an IOException is only printed and the File is still
			// returned.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return file;
    }
    public void appendContext(String fileName,String message){
    	FileWriter writer;
		try {
			// Append mode creates the file if needed, and each message gets its own trailing
			// newline.
			writer = new FileWriter(fileDir+fileName, true);
			writer.write(message+"\n");   
	        writer.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	public static String getFileNameByEndString(String url){
		// Takes the last path segment, then the part after its last equals sign: for
		// a/b/get?f=x.apk the segment is get?f=x.apk and the result is x.apk.
		String[] splitss=url.split("/");
		String end = splitss[splitss.length-1];
		if (end.contains("=")){
			splitss = end.split("=");
			end = splitss[splitss.length-1];
		}
		return end;
	}
	
	public  File writeStreamToSDCard(String dirPath,String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// dirPath is joined to fileName directly, so it must end with a separator.
			createDIR(dirPath);
			// 在指定的文件夹中创建文件
			file = new File(dirPath+fileName);
			output = new FileOutputStream(file);
			// Copies in 4 KB chunks until read returns -1; the input stream is not closed here, so
			// the caller owns it.
			byte buffer[] = new byte[4 * 1024];
			while (true) {
				int len = input.read(buffer);
				if (len == -1) {
					break;
				}
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy returns null, though a partial file may remain on disk.
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	public static boolean updateApkIsDownloaded(String fileName){
		
		boolean isHaveApk = true;
		
		try {
			// True only when the record file exists and its first line has more than one
			// character; an empty file makes readLine return null, and the resulting exception
			// also yields false.
			File makeSureFile = new File(getPath() + "/" + FOLDERNAME, apkRecordFileName + ".txt");
			if (makeSureFile.exists()) {
				FileInputStream fis = new FileInputStream(makeSureFile);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String apkName = br.readLine();
				fis.close();
				br.close();
				
				if (apkName.length() > 1) {
					isHaveApk = true;
				}else {
					isHaveApk = false;
				}
			}else {
				isHaveApk = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isHaveApk = false;
		}
		
		return isHaveApk;
	}
	
	public static void recordApkIsDownloaded(String fileName) {
		try {
			File makeSureFile = new File(getPath() + "/" + FOLDERNAME, apkRecordFileName + ".txt");
			// rwd writes content synchronously; setLength(0) drops any longer earlier name so only
			// fileName remains, encoded with the platform default charset.
			RandomAccessFile raf = new RandomAccessFile(makeSureFile, "rwd");
			raf.setLength(0);
			raf.write(fileName.getBytes());
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void removeFlagForApkIsDownloaded() {
		File makeSureFile = new File(getPath() + "/" + FOLDERNAME, apkRecordFileName + ".txt");
		if (makeSureFile.exists()) {
			
			try {
				FileInputStream fis = new FileInputStream(makeSureFile);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String apkName = br.readLine();
				br.close();
				
				// Only a non-empty, non-null first line leads to deletion; otherwise the record
				// file stays in place.
				if (!"".equals(apkName)) {
					if (apkName != null) {
						//apkName不等于空，如果保存的安装包路径存在，就删除安装包
						File apkDir = new File(getPath() + "/" + FOLDERNAME);
						File apkFile = new File(apkDir, apkName);
						Log.e("GYYX_SDK", "安装包存在之外。。。。。。。。apkName="+apkName);
						// The canonical check keeps a stored name such as ../x from deleting a
						// file outside the folder.
						if (isInsideFolder(apkDir, apkFile) && apkFile.exists()) {
							//安装包存在就删除安装包
							Log.e("GYYX_SDK", "安装包存在。。。。。。。。");
							apkFile.delete();
							Log.e("GYYX_SDK", "删除安装包。。。。。。。。");
						}
						//再删除那个标记
						makeSureFile.delete();
					}
				}
			} catch (Exception e) {
				//可能是那个记录apk名字的txt文件也不存在了
			}
		}
		
		// Deletes 0.txt, 1.txt and 2.txt in the folder whether or not a record existed; this also
		// constructs the singleton if it does not exist yet.
		for (int i = 0; i < 3; i++) {
			File file = new File(getInstanse().getFilePath(), i + ".txt");
			if (file.exists()) {
				file.delete();
			}
			Log.e("GYYX_SDK", i + "文件，再次删除成功了");
		}
		
		Log.e("GYYX_SDK", apkRecordFileName + "临时文件，删除成功了");
	}
	
	private static boolean isInsideFolder(File base, File file) throws IOException {
		// Appending the separator stops a sibling such as GYYX_TEST2 from matching the GYYX_TEST
		// prefix; canonical paths resolve .. and symbolic links.
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
	
}
