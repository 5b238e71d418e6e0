/*
 * Checks a server for a newer game package, downloads the APK in three ranged parts that can
 * resume, then offers to install it. update stores the listener, expected version, config and
 * context, then calls getGameUpdateInfo, which sends a signed request on a pool thread and posts
 * the result to mHandler. The handler passes the download URL to getGameApkInfo. That method
 * either reuses a recorded complete download or probes the file length, after which
 * showContinueDialog asks before startDownThreades launches the DownLoadThread workers. The
 * workers share byte counters guarded by the monitor of path, and a connectivity receiver restarts
 * them when the network returns.
 */
package cn.mividor.extension.thirdparty.updategame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.mividor.extension.common.GyyxConfigParameters;
import cn.mividor.extension.common.GyyxListener;
import cn.mividor.extension.common.GyyxSdkBaseAdapter;
import cn.mividor.extension.util.DialogUtil;
import cn.mividor.extension.util.FileUtil;
import cn.mividor.extension.util.InstallApkUtil;
import cn.mividor.extension.util.RestResult;
import cn.mividor.extension.util.ThreadPool;
import cn.mividor.extension.util.Utils;
import cn.mividor.extension.weight.MyUpdateDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUpdate {
	private ThreadPool threadPool;
	GyyxListener gyUpdateListener = null;
	 /**
	  * Replaced by update(); getGameApkInfo only proceeds when it equals the server's Version, and
	  * a null here makes it report onError.
	  */
	 String mNewVersionCode = "0";// 初始化服务器版本号
	String path;
	String fileName;
	// 获取服务器版本信息
	private final int UPDATE_GETINFO = 10;
	// 下载完成
	private final int DOWNLOAD_APK_SUCCESS = 0;
	/**
	 * Posted by each download thread after every chunk so the percentage text is recomputed on the
	 * handler's thread.
	 */
	private final int SETTING_APK_PROGRESS = 1;
	/**
	 * Carries the probed content length in the Bundle key "data_length".
	 */
	private final int SHOW_APK_LENGTH = 20;
	/**
	 * Posted when the info request fails, and when the last worker exits without the APK being
	 * recorded as downloaded.
	 */
	private final int DOWNLOAD_APK_ERROR = -2;
	Context mContext = null;

	/**
	 * Total APK size from the probe request; startDownThreades splits it into the thread ranges.
	 */
	int mSumLength = 0;
	int mDialogProgress;
	GyyxConfigParameters mConfig = null;
	/**
	 * Built during field initialisation from GyyxSdkBaseAdapter.mContext, not from the
	 * constructor's context, so that static must already be set when GameUpdate is created.
	 */
	MyUpdateDialog mUpdateGamePbDialog = new MyUpdateDialog(
			GyyxSdkBaseAdapter.mContext, 0);

	/**
	 * Bytes written across all threads, including bytes restored from progress files; changed only
	 * while holding the lock on path.
	 */
	int currentProgress = 0;
	String tvProgress = "0";

	FileUtil fileUtil;

	private BroadcastReceiver connNetReceiver;
	private IntentFilter counterActionFilter;
	/**
	 * receiverIsRunning keeps registerReceiver from running twice; netReceiverFlag makes the
	 * receiver ignore only the first broadcast it ever gets, because the flag is never reset.
	 */
	boolean receiverIsRunning;
	int netReceiverFlag = 0;

	public GameUpdate(Context context) {
		mContext = context;
		fileUtil = FileUtil.getInstanse();
	}

	private void setUpdatedProgress() {
		Log.e("GYYX_SDK", "下载完成后，更新进度条文字了");
		mUpdateGamePbDialog.setUpdateTvPb("正在安装！请稍后！！！");
	}

	/**
	 * 说明： 3/4 更新dialog弹窗的进度
	 */
	private void setUpdateDialogProgress() {
		// Takes the downloaded count and the total the dialog holds; the probe must have set the
		// total first or the division below has no meaningful base.
		long progress = mUpdateGamePbDialog.getUpdateGamePB();
		long sumProgress = mUpdateGamePbDialog.getUpdateSumProgress();
		// At most two fraction digits, e.g. 512 of 1024 gives "50" and 1 of 3 gives "33.33".
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);
		String result = numberFormat.format(
				(double) progress / sumProgress * 100)
				;
		
		// Rounding can make a near-complete value match, e.g. 99.996 formats as "100".
		if (result.equals("100")) {
			result += "%...下载完成，正在准备安装，请稍候！！！";
		} else {
			result += "%...";
			Log.e("GYYX_SDK", "进度条文字="+result);
		}

		mUpdateGamePbDialog.setUpdateTvPb(result);

	
		
	}

	/**
	 * 说明： 2/4 如果和服务器版本号一样,则获取apk文件的信息 如果没有,则下载apk文件
	 * 
	 * @param apkUrl
	 *            服务器上的apk路径
	 */
	private void getGameApkInfo(final String apkUrl, String newVersion) {
		if (newVersion==null||mNewVersionCode==null) {
			// 没从登陆SDK获得最新版本号码
			gyUpdateListener.onError(null);
		} else if (!mNewVersionCode.equals(newVersion)) {
			// 如果版本号不同,则取消
			gyUpdateListener.onCancel();
		} else {
			// 获取apk文件的名称
			fileName = FileUtil.getFileNameByEndString(apkUrl);

			if (!mUpdateGamePbDialog.isShowing()) {
				// 显示正在下载
				mUpdateGamePbDialog.setCancelable(false);
				mUpdateGamePbDialog.show();
			}
			// The completion flag is written by recordApkIsDownloaded for the same fileName, so a
			// finished file skips all network work.
			if(FileUtil.updateApkIsDownloaded(fileName)){
				//如果apk已经下载完成了
				Log.e("GYYX_SDK","已经下载完成了");
				// Sets progress equal to the stored total so the bar appears full.
				mUpdateGamePbDialog.setUpdateGamePB(mUpdateGamePbDialog.getUpdateSumProgress());
				mUpdateGamePbDialog.setUpdateTvPb("100%...下载完成，正在准备安装，请稍候！！！");
				showInstallDialog();
			}else {
				// 如果没有下载完
				Log.e("GYYX_SDK", "apk资源路径" + apkUrl);
				// 创建线程池
				if (threadPool == null) {
					threadPool = ThreadPool.getThreadPool();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							URL url = new URL(apkUrl);
							Log.e("GYYX_SDK", "apk文件名称：" + fileName);
							// The probe GET reads only the status and Content-Length; the body is
							// never read.
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							conn.setRequestMethod("GET");
							conn.setConnectTimeout(5000);
							conn.setReadTimeout(5000);
							int code = conn.getResponseCode();
							if (code == 200) {
								int length = conn.getContentLength();
								Log.e("GYYX_SDK", "apk资源总大小：" + length);
								// 获取存放apk文件地址,并创建相同大小的空文件
								File file = new File(fileUtil.getFilePath(),
										fileName);
								Log.e("GYYX_SDK", "fileUtil.getFilePath() is ="
										+ fileUtil.getFilePath());
								// Pre-sizing the target file lets each worker later seek to its
								// own offset and write its range independently.
								RandomAccessFile raf = new RandomAccessFile(
										file, "rwd");
								raf.setLength(length);
								raf.close();
								mUpdateGamePbDialog.setUpdateSumProgress(length);

								// The dialog is shown through the handler so it appears on the
								// handler's thread, not on this worker thread.
								Message msg = new Message();
								msg.what = SHOW_APK_LENGTH;
								Bundle data = new Bundle();
								data.putInt("data_length", length);

								msg.setData(data);
								mHandler.sendMessage(msg);

							} else {
								showErrorDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showErrorDialog();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 说明： 1/4 获取游戏版本......
	 * 
	 * @param context
	 * @param config
	 *            渠道内的唯一标识
	 */

	public void getGameUpdateInfo(final Context context,
			final GyyxConfigParameters config) {

		// These config values go into the signed query below.
		final String clientId = config.getClientId();
		final String platformIdMd5 = config.getPlatformIdMd5();
		final String extendId = config.getExtendId();

		if (threadPool == null) {
			threadPool = ThreadPool.getThreadPool();
		}
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> reqParams;
				reqParams = new HashMap<String, String>();
				reqParams.put("client_id", clientId);

				reqParams.put("md5_platform_id", platformIdMd5);

				// An extend id of "0" is sent as an empty value.
				if ("0".equals(extendId)) {
					reqParams.put("md5_extend_id", "");
				} else {
					reqParams.put("md5_extend_id", extendId);
				}
				// Unix time in seconds, not milliseconds.
				reqParams.put("timestamp", String.valueOf(System
						.currentTimeMillis() / 1000));

				// The signature covers the API path plus the query string of the parameters
				// gathered so far, keyed with the client key; sign_type is added afterwards and is
				// not signed.
				reqParams.put("sign", Utils.sign("/gateway/platform/Gyyx/GetGamePackageInfo/?"+Utils.signString(reqParams),
						config.getClientKey(),"UTF-8"));
				Log.e("GYYX_SDK", "请求之后的sign=" + reqParams.get("sign"));
				reqParams.put("sign_type", Utils.SIGN_TYPE);

				// 请求baseRequest返回数据，包含状态码和字符串类型数据
				RestResult res = Utils
						.gyyxApiRequest(
								"GET",
								"http://api.mobile.example/gateway/platform/Gyyx/GetGamePackageInfo/",
								Utils.encodeQueryString(reqParams));
				Log.e("GYYX_SDK", "res context=" + res.getContent() + ".code="
						+ res.getStatusCode());
				Message msg = new Message();
				// A null body counts as failure whatever the status; only status 200 with content
				// sends the RestResult on as msg.obj.
				if (res.getContent() == null) {
					Utils.logD("请求服务器失败,未返回状态码");
					msg.what = DOWNLOAD_APK_ERROR;
					mHandler.sendMessage(msg);
					return;
				}
				if (res.getStatusCode() == 200) {
					Utils.logD("请求服务器成功");

					msg.what = UPDATE_GETINFO;
					msg.obj = res;
					mHandler.sendMessage(msg);
				} else {
					Utils.logD("请求服务器失败，返回状态码非200");
					msg.what = DOWNLOAD_APK_ERROR;
					mHandler.sendMessage(msg);
					return;
				}
			}

		});

	}

	/**
	 * 说明： 0/4 暴露给外面的方法
	 * 
	 * @param context
	 * @param config
	 * @param isForcedUpdate
	 * @param gyUpdateListener
	 * @return
	 */
	public boolean update(Context context, final GyyxConfigParameters config,
			boolean isForcedUpdate, GyyxListener gyUpdateListener, String newVersionStr) {
		// The result always reports true; the real outcome comes later through the listener
		// callbacks or the dialogs.
		this.gyUpdateListener = gyUpdateListener;
		mNewVersionCode = newVersionStr;
		mConfig = config;
		mContext = context;
		getGameUpdateInfo(context, config);
		return true;
	}

	/**
	 * apk下载，获取服务器版本出错的提示
	 */
	private void showErrorDialog() {

		// Confirming restarts the whole flow from the info request; the other button ends the
		// process.
		DialogUtil.showNotCancleDialog(mContext, "获取更新信息失败，是否继续更新？", "提示",
				"确认", "退出游戏", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getGameUpdateInfo(mContext, mConfig);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
					}
				});

	}

	/**
	 * Same choices as the no-argument version but with a caller-supplied message, used for the
	 * storage check.
	 */
	private void showErrorDialog(String message) {

		DialogUtil.showNotCancleDialog(mContext, message, "提示",
				"再次尝试", "退出游戏", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getGameUpdateInfo(mContext, mConfig);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
					}
				});

	}

	/**
	 * 提示将要下载文件的总大小
	 * 
	 * @param dataLength
	 *            文件总大小
	 */

	private void showContinueDialog(int dataLength) {
		// Integer division truncates, e.g. 1,572,864 bytes gives 1 MB and anything under 1 MB
		// gives 0, both for the space check and the prompt.
		int sizeMb = dataLength / 1024 / 1024;
		if (!FileUtil.checkExternalStorageDirectoryIsUse(sizeMb)) {
			showErrorDialog("内存空间不足！请清理内存后，再来下载！！！");

		} else {
			// 先提示多大文件需要下载，再考虑用户是否需要继续
			DialogUtil.showNotCancleDialog(mContext, "文件总大小:"
					+ sizeMb + "MB，是否继续更新？", "提示", "确认", "退出游戏",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 如果继续,则开始下载
							startDownThreades();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							int pid = android.os.Process.myPid();
							android.os.Process.killProcess(pid);
						}
					});
		}
	}

	/**
	 * 询问是否进行安装
	 */
	private void showInstallDialog() {

		// Confirming relabels the dialog and hands the file at getFilePath()/fileName to the
		// installer; the other button ends the process.
		DialogUtil.showNotCancleAgainDialog(true, mContext,
				"下载完成了，是否确认安装？", "提示", "确认", "退出游戏",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						setUpdatedProgress();
						InstallApkUtil.installApk(mContext,
								fileUtil.getFilePath(), fileName);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);// 杀死进程
					}
				});

	}

	// 更新进度条等界面操作,需要在主线程中进行
	Handler mHandler = new Handler() {
		// A Handler built with no Looper binds to the thread that creates it, here the thread
		// constructing GameUpdate, so UI work in these cases runs there.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 更新进度条
			case SETTING_APK_PROGRESS:
				setUpdateDialogProgress();
				break;

			case SHOW_APK_LENGTH:
				mSumLength = (Integer) msg.getData().get("data_length");
				showContinueDialog(mSumLength);
				break;
			case UPDATE_GETINFO:
				RestResult res = (RestResult) msg.obj;

				try {
					JSONObject json = new JSONObject(res.getContent());
					// A missing Version or DownLoadUrl key throws JSONException and shows the
					// retry dialog.
					String ver = json.getString("Version");
					String downloadUrl = json.getString("DownLoadUrl");
					// 下载链接不为空时,继续获取apk信息
					if (!"".equals(downloadUrl) && downloadUrl.length() !=0) {
							// path is both the URL the workers download and the object whose
							// monitor guards the shared counters.
							path = downloadUrl;
							getGameApkInfo(downloadUrl, ver);
						
					} else {
						showErrorDialog();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showErrorDialog();
				}

				break;
			case DOWNLOAD_APK_SUCCESS:
				Log.e("GYYX_SDK", "下载完成了");
				showInstallDialog();
				// 下载完成了
				break;
			case DOWNLOAD_APK_ERROR:
				showErrorDialog();
				break;
			}
		};
	};

	/**
	 * Static, so the counters are shared by every GameUpdate instance; runningThread counts live
	 * workers and finishedThread those that reached the end of their range.
	 */
	static int threadCount = 3; // 线程的个数
	static int finishedThread = 0; // 完成的线程数量
	static int runningThread = 0; // 还在下载的线程数量

	// 多线程下载
	class DownLoadThread extends Thread {
		/**
		 * Inclusive byte range this worker writes into the shared file.
		 */
		int startIndex;
		int endIndex;
		int threadId;

		public DownLoadThread(int startIndex, int endIndex, int threadId) {
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.threadId = threadId;
		}

		public void run() {
			try {
				
				int lastProgress = 0;
				// "<threadId>.txt" holds, as decimal text, how many bytes of this range earlier
				// runs already wrote.
				File progressFile = new File(fileUtil.getFilePath(), threadId
						+ ".txt");
				// 判断上次是否有下载，有的话，得到上次下载的值，更新startIndex
				if (progressFile.exists()) {
					FileInputStream fis = new FileInputStream(progressFile);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(fis));
					// Resuming moves the range start forward, e.g. range 333-665 with a stored 40
					// requests from 373, and the restored bytes are added to the shared progress.
					lastProgress = Integer.parseInt(br.readLine());
					startIndex += lastProgress;
					Log.e("GYYX_SDK", threadId + "线程开始进度：" + lastProgress);
					synchronized (path) {
						currentProgress += lastProgress;
					}
					mUpdateGamePbDialog.setUpdateGamePB(currentProgress);
					mHandler.sendEmptyMessage(SETTING_APK_PROGRESS);
					fis.close();
					Log.e("GYYX_SDK", "判断上次下载临时文件完成。");
				}

				System.out.println("线程" + threadId + "的下载区间是："
						+ startIndex + "---" + endIndex);
				URL url = new URL(path);
				// 打开链接
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");

				// Zero means no timeout, so a stalled connection blocks this worker indefinitely.
				conn.setConnectTimeout(0);
				conn.setReadTimeout(0);

				conn.setRequestProperty("Range", "bytes=" + startIndex + "-"
						+ endIndex);

				// 上次已下完本段时不再请求，本段直接算完成
				boolean partDone = startIndex > endIndex;
				// A completed range pretends to get 206 and reads an empty stream, so it still
				// goes through the finishing and cleanup path below.
				int code = partDone ? 206 : conn.getResponseCode();
				// 请求部分资源返回码是206,而不是200
				if (code == 206) {
					// Any code other than 206, such as 200 when the server ignores Range, writes
					// nothing and leaves it to the finally block to report an error.
					InputStream inputStream = partDone ? new ByteArrayInputStream(new byte[0]) : conn.getInputStream();
					byte[] buffer = new byte[1024];
					int len;
					// Starts from the restored count so the progress file always holds the
					// cumulative bytes for this range.
					int total = lastProgress;

					// 随机访问文件
					File file = new File(fileUtil.getFilePath(), fileName);

					RandomAccessFile raf = new RandomAccessFile(file, "rwd");
					raf.seek(startIndex);
					Log.e("GYYX_SDK", "while循环之前，当前线程=" + threadId);
					while ((len = inputStream.read(buffer)) != -1) {
						raf.write(buffer, 0, len);
						total += len;
						// Rewrites the count from offset 0 after each buffer; because the number
						// only grows, the new text is never shorter and no stale digits remain.
						RandomAccessFile raff = new RandomAccessFile(progressFile,
								"rwd");
						raff.write((total + "").getBytes());
						raff.close();
						synchronized (path) {
							currentProgress += len;
						}
						Log.e("GYYX_SDK", "当前进度=" + currentProgress);
						mUpdateGamePbDialog.setUpdateGamePB(currentProgress);
						mHandler.sendEmptyMessage(SETTING_APK_PROGRESS);
					}

					System.out.println("线程" + threadId + "下载完毕!");
					raf.close();

					synchronized (path) {
						finishedThread++;
					}

					try {
						// 判断总文件是否更新完成
						synchronized (path) {
							// Only the worker that brings the count to threadCount records
							// completion, deletes all progress files, unregisters the receiver and
							// posts success.
							if (finishedThread == threadCount) {
								Log.e("GYYX_SDK", "sp存储下载成功flag");
								FileUtil.recordApkIsDownloaded(fileName);	
								// 删除临时文件
								for (int i = 0; i < threadCount; i++) {
									File f = new File(fileUtil.getFilePath(),
											i + ".txt");
									if (f.exists()) {
										f.delete();
									}
									Log.e("GYYX_SDK", i + "文件，删除成功了");
								}
								// 清零
								finishedThread = 0;
								Log.e("GYYX_SDK", "recordApkIsDownloaded之前");
								Log.e("GYYX_SDK", "unregisterReceiver之前");
								mContext.unregisterReceiver(connNetReceiver);
									receiverIsRunning = false;
								Log.e("GYYX_SDK", "sendEmptyMessage之前");
								mHandler.sendEmptyMessage(DOWNLOAD_APK_SUCCESS);								
							}
						}
					} catch (Exception e) {
						Log.e("GYYX_SDK", "删除临时文件时崩溃");
						// If any step of that cleanup throws, the download is still recorded and
						// reported as finished.
						FileUtil.recordApkIsDownloaded(fileName);
						mHandler.sendEmptyMessage(DOWNLOAD_APK_SUCCESS);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				synchronized (path) {
					// 线程都结束了还没下完（出错或不是206）：提示出错，确认后重新获取信息并续传
					if (--runningThread == 0 && !FileUtil.updateApkIsDownloaded(fileName)) {
						mHandler.sendEmptyMessage(DOWNLOAD_APK_ERROR);
					}
				}
			}
		}
	}

	/**
	 * Starts one round of ranged downloads over mSumLength bytes; it is called after the size
	 * prompt and on network recovery.
	 */
	private void startDownThreades() {
		// 开启多线程下载 原始连接,下载到的临时文件,进度条管理
		synchronized (path) {
			// 上一轮的线程还在下载时（如网络变化的广播）不再开启
			if (runningThread > 0) {
				return;
			}
			runningThread = threadCount;
			finishedThread = 0;
		}
		// Reset because each worker adds back its restored bytes from its progress file.
		currentProgress = 0;
		// The receiver is registered only once per download and is unregistered by the worker that
		// finishes the file.
		if (!receiverIsRunning) {
			counterActionFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			connNetReceiver = new ConnNetReceiver();
			mContext.registerReceiver(connNetReceiver, counterActionFilter);
			receiverIsRunning = true;
		}

		Log.e("GYYX_SDK", "开启下载进度dialog");
		// 得到每条线程下载的区间
		int size = mSumLength / threadCount; // 300/3 = 100
		for (int i = 0; i < threadCount; i++) {

			// 0-99 100-199 200-299
			int startIndex = i * size;
			int endIndex = (i + 1) * size - 1;

			if (i == threadCount - 1) { // 如果是最后一个线程的下载区间
				endIndex = mSumLength - 1;
			}

			Log.e("GYYX_SDK", "多线程下载：线程：" + i + ".下载区间start=" + startIndex
					+ ".endIndex= " + endIndex);

			if (threadPool == null) {
				threadPool = ThreadPool.getThreadPool();
			}
			// 开启某个线程
			new DownLoadThread(startIndex, endIndex, i).start();
		}

	}

	/**
	 * Restarts the download when an available network is reported; the runningThread guard in
	 * startDownThreades turns this into a no-op while a round is still active.
	 */
	public class ConnNetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("GYYX_SDK", "网络广播接收到了。。。。");
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					// 判断为可用的网络
					String name = activeNetInfo
							.getTypeName();

					Log.e("GYYX_SDK", "当前网络名称：" + name);
					// The first broadcast after registration only sets the flag, and every later
					// broadcast with an available network calls startDownThreades.
					if (netReceiverFlag != 0) {
						startDownThreades();
					} else {
						netReceiverFlag++;
					}
				} else {
					// 当前没有可用网络

					Log.e("GYYX_SDK", "没有可用网络");
				}

			}
		}
	}
}
