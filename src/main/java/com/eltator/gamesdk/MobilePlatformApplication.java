/*
 * Installs itself as the default uncaught-exception handler when getApp first builds it, and
 * remembers the handler it replaces. Building it also empties the external log folder and opens a
 * new timestamped log file there. On a crash, uncaughtException writes the logcat buffer and the
 * stack trace into a file under the internal crash folder, then passes the crash on, or uploads
 * logs when there was no earlier handler. getCrashRoot reads TwBaseInfo.gContext, so that context
 * must be set before a crash is handled.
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

/**
 * Acts as the process-wide crash handler: writes logcat plus the stack trace to a file in the app's
 * own folder, then hands the crash on.
 */
public class MobilePlatformApplication extends Application implements Thread.UncaughtExceptionHandler {

	private static MobilePlatformApplication app = null;
	private static final boolean DEBUG = false;
	private final static String TAG = "EltaTor.App";
	
	/**
	 * Default handler found at construction; when it is null, uncaughtException calls
	 * TwUploadLog.uploadLogFile instead of chaining.
	 */
	private Thread.UncaughtExceptionHandler originalHandler;
	
	public static MobilePlatformApplication getApp(){
		if(app == null){
			app = new MobilePlatformApplication();
		}
		return app;
	}
	
	private MobilePlatformApplication(){
		// The old default must be read before this object replaces it, or originalHandler would
		// point back at this object.
		originalHandler = Thread.getDefaultUncaughtExceptionHandler();	

		Thread.setDefaultUncaughtExceptionHandler(this);
		try {
			// Clears older files before the new log is created; if the folder cannot be made,
			// getLogExternalRoot returns null, getPath throws, and the catch below only logs the
			// error.
			CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
			File fold = getLogExternalRoot();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());
			String fileName = "tw" + sdf.format(new Date()) + ".log";
			
			File file = new File(fold, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			new PrintStream(fos);
		} catch (Exception ex) {
			Log.e(TAG, "Can not initialize log output", ex);
		}
	}
	
	/**
	 * The app's own files folder, which other apps cannot read; null when the folder cannot be
	 * created.
	 */
	private File getCrashRoot() {
		File retVal = TwBaseInfo.gContext.getFilesDir();
		if (retVal == null) {
			return retVal;
		}
		retVal = new File(retVal, "com.eltator.mobile");
		if (!retVal.exists() && !retVal.mkdirs()) {
			retVal = null;
		}
		return retVal;
	}
	
	/**
	 * Builds <external storage>/com.eltator.mobile/log and creates missing folders; returns null
	 * when the storage root is null or mkdirs fails.
	 */
	private File getLogExternalRoot() {
		File retVal = Environment.getExternalStorageDirectory();
		if (retVal == null) {
			return retVal;
		}
		retVal = new File(retVal, "com.eltator.mobile" + File.separator + "log");
		if (!retVal.exists() && !retVal.mkdirs()) {
			retVal = null;
		}
		return retVal;
	}
	
	/**
	 * True only when storage is mounted and desSize is strictly below available blocks times block
	 * size; e.g. 1000 blocks of 4096 bytes give 4,096,000, so desSize 4,096,000 returns false.
	 */
	public boolean isExternalStorageEnough(long desSize){
		boolean retval = false;
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)){
			File root = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(root.getPath());
			long bSize = sf.getBlockSize();
			long bAvaliableCount = sf.getAvailableBlocks();
			if(desSize < (bAvaliableCount * bSize)){
				retval = true;
			}else{
				retval = false;
			}
		}
		return retval;
	}
	
	private void logcat(PrintWriter ps) {
		try {
			ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			// -d dumps the current buffer and exits, so readLine reaches end of stream and the
			// loop ends.
			commandLine.add("-d");
			commandLine.add("-v");
			commandLine.add("long");
			commandLine.add("*:V");

			// An IOException while starting or reading the process is swallowed, so the crash file
			// then holds only the stack trace.
			Process process = Runtime.getRuntime().exec(
					commandLine.toArray(new String[commandLine.size()]));
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String line;
			String lineSeparator = System.getProperty("line.separator");
			while ((line = bufferedReader.readLine()) != null) {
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
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS",
				Locale.CHINA);
		String fileName = "crash_" + TwPhoneBaseInfoHelper.getPhoneId(TwBaseInfo.gContext)
				+ "_" + sdf.format(new Date()) + ".html";

		File file = new File(fold, fileName);
		FileOutputStream fos = new FileOutputStream(file);
		PrintWriter ps = new PrintWriter(fos);
		// Logcat is written first and the stack trace is appended to the same writer; close
		// flushes both.
		logcat(ps);
		ex.printStackTrace(ps);
		ps.close();
		
	} catch(Exception e) {
		// the original handler is still invoked in finally
	}finally {
		// When an earlier handler exists, only that handler receives the crash and no upload is
		// started here.
		if(originalHandler != null){
			originalHandler.uncaughtException(thread, ex);
		} else {
			TwUploadLog.uploadLogFile();
		}
	}
		
	}
}
