/*
 * Application subclass that sets itself as the default uncaught-exception handler and keeps the
 * previous one. On a crash it writes a logcat dump followed by the stack trace to a file in a
 * private folder. It then passes the exception to the previous handler, or uploads the log when
 * there was none. Construction also clears the external log folder and creates a new timestamped
 * log file.
 */
package com.eltator.gamesdk;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.base.TwPhoneBaseInfoHelper;
import com.eltator.gamesdk.log.TwUploadLog;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TwMobilePlatformApplication extends Application implements Thread.UncaughtExceptionHandler {
	private static TwMobilePlatformApplication app = null;
	/**
	 * Handler that was installed before this one; it gets every crash after the crash file is
	 * written.
	 */
	private Thread.UncaughtExceptionHandler originalHandler;
	private static final String TAG = "EltaTor.App";
	private static final boolean DEBUG = false;

	public static TwMobilePlatformApplication getApp() {
		if (app == null) {
			app = new TwMobilePlatformApplication();
		}
		return app;
	}

	private TwMobilePlatformApplication() {
		originalHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		try {
			// 删除旧日志文件
			CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
			File fold = getLogExternalRoot();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());
			String fileName = "tw" + sdf.format(new Date())+".log";
			File file = new File(fold, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			new PrintStream(fos);
		} catch (Exception ex) {
			Log.e(TAG, "Can not initialize log output", ex);
		}
	}

	private File getCrashRoot() {
		// Returns the com.eltator.mobile folder under the app's files directory, or null when it
		// cannot be created; it needs TwBaseInfo.gContext to be set.
		File retVal = TwBaseInfo.gContext.getFilesDir();
		// 应用私有目录作为上传目录，其他应用读不到
		if (null != retVal) {
			retVal = new File(retVal, "com.eltator.mobile");
			// 如果指定目录不存在，就创建一个
			if (!retVal.exists()) {
				if (!retVal.mkdirs()) {
					retVal = null; // 无法创建
				}
			}
		}
		return retVal;
	}

	/**
	 * @return 返回log目录：/sdcard/com.eltator.mobile/log/
	 */
	private File getLogExternalRoot() {
		// Returns the com.eltator.mobile/log folder on external storage, or null when it cannot be
		// created.
		File retVal = Environment.getExternalStorageDirectory();
		// 如果SDCard存在，就作为log目录
		if (null != retVal) {
			retVal = new File(retVal, "com.eltator.mobile" + File.separator + "log");
			// 如果指定目录不存在，就创建一个
			if (!retVal.exists()) {
				if (!retVal.mkdirs()) {
					retVal = null; // 无法创建
					
				}
			}
		}
		return retVal;
	}

	/**
	 * 判断SDCard空间是否足够
	 * 
	 * @param desSize
	 *            所需空间
	 * @return true表示空间足够
	 */
	public boolean isExternalStorageEnough(long desSize) {

		boolean retval = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File root = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(root.getPath());
			long bSize = sf.getBlockSize();
			long bAvaliableCount = sf.getAvailableBlocks();
			// Free space is block size times available blocks and must be strictly larger than
			// desSize; for example 4096 × 1000 = 4096000 bytes fits a request of 4000000. Storage
			// that is not mounted gives false.
			if (desSize < bSize * bAvaliableCount) {
				retval = true;
			} else {
				retval = false;
			}
		}
		return retval;

	}

	/**
	 * 将logcat输出写入ps
	 * @param ps
	 */
	private void logcat(PrintWriter ps) {
		try {
			ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			// -d dumps the current buffer and exits, -v long selects the long format, and *:V
			// includes every tag at every level.
			commandLine.add("-d");
			commandLine.add("-v");
			commandLine.add("long");
			commandLine.add("*:V");
			Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String lineSeparator = System.getProperty("line.separator");
			// Copies each line with the platform line separator until the stream ends.
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null)
					break;
				ps.append(line);
				ps.append(lineSeparator);
			}
			bufferedReader.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		try {
			File fold = getCrashRoot();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA);
			// The file name combines the phone id and a millisecond timestamp, so separate crashes
			// write to separate files.
			String fileName = "crash_" + TwPhoneBaseInfoHelper.getPhoneId(TwBaseInfo.gContext) + "_" + sdf.format(new Date()) + ".html";

			File file = new File(fold, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter ps = new PrintWriter(fos);
			// The logcat dump is written first, so the stack trace ends up at the end of the file.
			logcat(ps);
			ex.printStackTrace(ps);
			ps.close();
		} catch (Exception e) {
		} finally {
			// Runs in finally, so the previous handler gets the exception even when writing the
			// crash file failed; the log upload happens only when there was no previous handler.
			if (null != originalHandler) {
				originalHandler.uncaughtException(thread, ex);
			}else{
				//如果崩溃就立即向服务器发送相关信息
				TwUploadLog.uploadLogFile();
			}
			
		}
	}

}
