/*
 * Installs itself as the process-wide default uncaught exception handler. It turns each uncaught
 * throwable into a stack trace string, hands it to ErrorStatUtil.onError and, when LogUtil.debug
 * is set, to SaveLog. It then calls the previous default handler so the normal crash handling
 * still runs. register must run first, since it stores the Context that uncaughtException needs
 * and caches the device id, app flags and version fields in static fields.
 */
package com.lorvotra.statsdk.crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorvotra.statsdk.statutil.ErrorStatUtil;
import com.lorvotra.statsdk.statutil.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured in register before this object replaces it, so each crash can be passed on.
	 */
	private static Thread.UncaughtExceptionHandler mOldHandler;
	
	private static MyCrashHandler mInstance ;
	
	private SaveLog mSaveLog = new SaveLog() ;
	
	/**
	 * Static, so register takes effect only once per process, even if more instances exist.
	 */
	private static boolean mRegisted = false;
	
	private static final String CRASH_PROFIX = "crash_";
	
	private static final String ANR_PROFIX = "anr_";
	
	private static String mIMei;
	private static String mAppPackage;
	private static String mAppVersionName;
	private static String mAppVersionCode;
	
	private static int mAppFlags = 0;
	
	private static String mDumpKey = "0";
	private static boolean mInitLogPath = false;
	private static String CommonLogPath = null;
	private Context context;
	/**
	 * Number of ANR files clearLogs keeps when trimming.
	 */
	private static final int MAX_LOG_COUNT = 3;
	
	public static synchronized MyCrashHandler getInstance() {
	    if(mInstance==null) {
	        mInstance = new MyCrashHandler() ;
        }
		return mInstance;
	}
	
	
	/**
	 * Only the first call with a non-null context has effect; later calls keep the first context
	 * and the first cached values.
	 */
	public void register(Context context) {
	    if(context==null || mRegisted) {
	        return ;
	    }
	    this.context = context ;
		mRegisted = true;
		mIMei = "";
		mAppFlags = 0;
		try {
			// The old handler must be read before setDefaultUncaughtExceptionHandler replaces it,
			// or the chain in uncaughtException would point back at this object.
			mOldHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);

			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// The handler is installed before the device and app lookups, so if one of them throws
			// (for example a SecurityException without the phone permission), the handler stays in
			// place and only the device id is reset to "".
			mIMei = tm.getDeviceId();
			ApplicationInfo appInfo = context.getApplicationInfo();
			if(appInfo!=null) {
				mAppFlags = appInfo.flags;
			}
			
			
		} catch (Exception e) {
			mIMei = "";
		}
		
		// If the package lookup fails, the version and package fields stay null.
		PackageInfo pinfo = getPackageInfo(context, context.getPackageName());
		if(pinfo!=null) {
			mAppVersionName = pinfo.versionName;
			mAppVersionCode = pinfo.versionCode+"";
			mAppPackage = pinfo.packageName;
		}		
	}

	
	private static String getANRPath() {
		return FileUtil.addSlash(FileUtil.getSdcardTmpDir())+"anr/";
	}
	
	/**
	 * Trims old anr_ files before writing, so up to four can exist afterwards. The file name is
	 * fileName when it is non-zero, else the current time as yyyyMMdd_HHmmss; for example, 12345
	 * gives anr_12345.txt. The file holds two newlines and then anrInfo, and any exception is
	 * printed and swallowed.
	 */
	private void outPutANRInfo(long fileName,String anrInfo) {
		try {
			String strError = "";
			
			File[] logFiles = FileUtil.getFiles(getANRPath(), ANR_PROFIX);
			clearLogs(false,logFiles);
			
			SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyyMMdd_HHmmss");    
			String fileStr = fileName!=0?Long.valueOf(fileName).toString():sDateFormat.format(new   Date());
			File f = new File(getANRPath());
			if(f!=null) {
				if(!f.exists()) {
					// mkdir creates only the last folder level, so the temp dir above it must
					// already exist.
					f.mkdir();
				}
			}
			f = new File(getANRPath()+ANR_PROFIX+fileStr+".txt");
			if(f!=null) {
				FileWriter fw = new FileWriter(f);
				if(fw!=null) {
					strError += "\n\n" ;
					
					strError += anrInfo;
				
					try {
						fw.write(strError);
					} finally {
						fw.close();
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When deleteAll is false, names are sorted ascending and the first length minus MAX_LOG_COUNT
	 * files are deleted. For example, five files lose the two lowest-named, and three remain. Name
	 * order matches age only for timestamp names of equal width.
	 */
	private void clearLogs(boolean deleteAll,File[] logFiles) {
		if(logFiles==null) {
			return ;
		}
		if(deleteAll) {
	        for (int i = 0; i < logFiles.length; i++) {
	            logFiles[i].delete();
	        }	
		}else{
			if(logFiles.length>MAX_LOG_COUNT) {
				Arrays.sort(logFiles, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						return lhs.getName().compareTo(rhs.getName());
					}
				});
				
				int delCount = logFiles.length - MAX_LOG_COUNT;
		        for (int i = 0; i < delCount; i++) {
		            logFiles[i].delete();
		        }				
			}
		}		
	}
	
	/**
	 * Reports total, dalvik, native and other PSS in kB, joined by "/".
	 */
	private static String GetMemoryInfoString() {
		Debug.MemoryInfo info = new Debug.MemoryInfo();
		Debug.getMemoryInfo(info);
		return ""+info.getTotalPss() + "/" + info.dalvikPss + "/" + info.nativePss
				+ "/" + info.otherPss;
	}
	
	/**
	 * Counts the entries in /proc/self/fd, which are this process's open file descriptors; returns
	 * 0 when the listing is not possible or throws.
	 */
	private static int GetNativeFdCnt() {
		try {
			File file = new File("/proc/self/fd");
			if(file!=null) {
				if(file.exists() && file.isDirectory()) {
					File[] filelist = file.listFiles();
					if(file!=null) {
						return filelist.length;
					}
				}
			}
		}catch(Exception e) {
			
		}
		return 0;
	}
	
	/**
	 * Reads the debuggable flag cached by register; the flags are 0 before register or if the
	 * lookup failed.
	 */
	public boolean isDebug() {
		return (mAppFlags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	    try {
	        // Without register the context is null, so nothing is recorded and only the old
	        // handler runs.
	        if(ex != null && context != null) {
                String errorInfo = getErrorInfo(ex) ;
                // step 1 : record error
                ErrorStatUtil.onError(context, errorInfo) ;
                //log enabled
                if(LogUtil.debug) {
                    // step 2 : save crash log
                    mSaveLog.saveLog(ex, errorInfo) ;
                }
	        }
        }catch(Exception e) {
            e.printStackTrace();
        }
	    // Runs after recording even if recording threw, because those exceptions are caught above.
	    if(mOldHandler!=null && thread!=null) {
	        mOldHandler.uncaughtException(thread, ex);
	    }
	}
	
	private static PackageInfo getPackageInfo(Context context,String pkg) {
		if(context==null || TextUtils.isEmpty(pkg)) {
			return null;
		}
		PackageInfo info = null;
		try {
			// Any lookup failure returns null.
			info = context.getPackageManager().getPackageInfo(pkg,PackageManager.GET_GIDS);
		}catch(Exception e) {
			return info;
		}
		return info;
	}

	/**
	 * get throwable stack string
	 */
	private String getErrorInfo(Throwable throwable) {
        // printStackTrace into a StringWriter gives the full trace text, including any causes.
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
	}
}
