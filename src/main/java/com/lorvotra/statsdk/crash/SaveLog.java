package com.lorvotra.statsdk.crash;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps a crash on local storage for debugging; it is never uploaded.
 */
public class SaveLog {

	/**
	 * Writes errorInfo to crash/crash_yyyyMMdd_HHmmss.txt under the SDK's temporary directory.
	 * Failures are only printed.
	 */
	public void saveLog(Throwable ex, String errorInfo) {
		try {
			File dir = new File(FileUtil.addSlash(FileUtil.getSdcardTmpDir()) + "crash/");
			dir.mkdirs();
			String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			FileWriter fw = new FileWriter(new File(dir, "crash_" + stamp + ".txt"));
			try {
				fw.write(errorInfo);
			} finally {
				fw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
