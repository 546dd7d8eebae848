/*
 * Handles an uncaught throwable by recording a crash report and then passing the throwable to the
 * handler that was the default when this object was built. The report joins the time, native and
 * Java heap figures, the thread name and id, the app version and device model, and the stack
 * trace. It is appended to crash.txt on external storage when a card exists, and it is also logged
 * through LogUtil. Building the report and writing the file both swallow their own exceptions, so
 * the hand-off to the previous handler still runs.
 */
package com.sydenex.dingding.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.sydenex.dingding.gallery.helper.StorageHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class UEHandler implements Thread.UncaughtExceptionHandler{
	
	private static final String EXCEPTION_LOG_FILE_PATH = "crash.txt";
	/**
	 * The size limit is 512,000 bytes. A larger log is deleted before the next write, so the file
	 * can exceed the limit by at most one report.
	 */
	public static final int MAX_CRASHLOG_FILE_LENGTH = 1024 * 500;
	
	private Context mContext;
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public UEHandler(Context context){
		mContext = context.getApplicationContext();
		// The handler that is the default at this moment is kept for the hand-off, so the target
		// is fixed when the object is constructed.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ByteArrayOutputStream byteArrayOutputStream = null;
		PrintStream printStream = null;
		StringBuilder exceptionReport = new StringBuilder();

		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			printStream = new PrintStream(byteArrayOutputStream);
			ex.printStackTrace(printStream);
			byte[] data = byteArrayOutputStream.toByteArray();
			Throwable t = ex.getCause();
			while (t != null) {
				t.printStackTrace(printStream);
				t = t.getCause();
			}

			LogUtil.e("Debug", "getNativeHeapAllocatedSize:"+Debug.getNativeHeapAllocatedSize());
			LogUtil.e("Debug", "getNativeHeapFreeSize:"+Debug.getNativeHeapFreeSize());
			LogUtil.e("Debug", "getNativeHeapSize:"+Debug.getNativeHeapSize());
			
			exceptionReport
					.append("Exception time:" + dateFormat.format(new Date())
							+" NativeHeapAllocatedSize:"+Debug.getNativeHeapAllocatedSize()
							+" NativeNativeHeapFreeSize:"+Debug.getNativeHeapFreeSize()
							+" NativeHeapSize:"+Debug.getNativeHeapSize()
							+" MaxMemory:"+Runtime.getRuntime().maxMemory()
							+" freeMemory:"+Runtime.getRuntime().freeMemory()
							+" totalMemory:"+Runtime.getRuntime().totalMemory()
							+" Thread Name:"+thread.getName()
							+" Thread id:"+thread.getId()+"\n");
			exceptionReport.append(collectCrashDeviceInfo(mContext) + "\n");
			// new String decodes the trace bytes with the platform default charset.
			exceptionReport.append(new String(data) + "\n");

			writeExceptionInfoToFile(exceptionReport.toString());

			LogUtil.e("Debug", exceptionReport.toString());
		} catch (Exception e) {
			LogUtil.e("Debug", e.getMessage());
		} finally {
			try {
				if (printStream != null)
					printStream.close();
				if (byteArrayOutputStream != null)
					byteArrayOutputStream.close();
			} catch (Exception e) {
				LogUtil.e("Debug", e.getMessage());
			}
		}

		// This runs after the finally block whatever failed while reporting, so the previous
		// handler's crash handling still takes place.
		mDefaultHandler.uncaughtException(thread,ex);
	}
	
	private void writeExceptionInfoToFile(final String traceStackInfo){
	
		// Without an SD card nothing is written, and the report survives only in the log.
		if (StorageHelper.getInstance().isSDCardExist()) {
			final File file = new File(StorageHelper.getInstance()
					.getDirByType(2),
					EXCEPTION_LOG_FILE_PATH);

			// The write runs on the crashing thread, so it ends before the default handler can end
			// the process.
			new Runnable() {
				
				@Override
				public void run() {
					FileWriter writer = null;
					try {
						
						 // For example, a 600,000-byte log exceeds 512,000, so it is deleted and
						 // this report starts a new file.
						 if(file.exists()&&file.length()>MAX_CRASHLOG_FILE_LENGTH){
							   file.delete();
						  }
						  
						if (!file.exists()) {
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
						// Append mode keeps the earlier reports that are still in the file.
						writer = new FileWriter(file, true);
						writer.write(traceStackInfo);
						writer.flush();
						
						 
					} catch (IOException ioException) {
						LogUtil.e("Debug",
								ioException.getMessage());
					} finally {
						try {
							if (writer != null)
								writer.close();
						} catch (IOException ioException) {
							LogUtil.e("Debug", ioException.getMessage());
						}
					}

				}
			}.run();
			
		}
	}
	
	
	/**
	 * Builds text of the form 版本name,code,型号model,系统release, and if the package lookup throws, an
	 * empty string is returned because nothing has been appended yet.
	 */
	public String collectCrashDeviceInfo(Context context) {
	       StringBuilder sb = new StringBuilder();
	       try {
	           PackageManager pm = context.getPackageManager();
	           PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	           sb.append("版本").append(pi.versionName).append(",").append(pi.versionCode).append(",");
	           sb.append("型号").append(Build.MODEL).append(",");
	           sb.append("系统").append(Build.VERSION.RELEASE).append(",");
	       } catch (Exception e) {
	     }
	       return sb.toString();
	 }
}
