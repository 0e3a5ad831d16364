/*
 * Only when LogUtil.debug is true, copies a log file line by line into the external output folder
 * under the same name, then zips the copy beside it. I/O failures are ignored, and a failed zip
 * keeps the plain copy.
 */
package com.lorvotra.statsdk.lib;

import com.lorvotra.statsdk.constant.StatisticConstant;
import com.lorvotra.statsdk.data.LogFileParam;
import com.lorvotra.statsdk.statutil.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LogFileExporter {
	/**
	 * 导出日志文件
	 * @param file
	 */
	public static void exportLogFile(File file){
		if(LogUtil.debug){
			String outDirPath = StatisticConstant.getOutPutDir();
			String fileName = file.getName();
			File fileDir = new File(outDirPath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// The folder path has no trailing slash, so the separator is added here.
			final String outFilePath = outDirPath + File.separator + fileName;
			File outFile = new File(outFilePath);
			try {
				if (!outFile.exists()) {
					outFile.createNewFile();
				}
				// false truncates an earlier copy instead of appending to it.
				final FileOutputStream out = new FileOutputStream(outFile, false);
				final InputStream is = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(new InputStreamReader(is),
						4096);
				String line = null;
				// readLine strips line terminators, so each line is written back with "\n".
				try {
					while (((line = reader.readLine()) != null)) {
						out.write((line + "\n").getBytes());
					}
					out.flush();
				} finally {
					out.close();
					reader.close();
				}

				// 压缩成zip文件
				try {
					// The zip path swaps ".log" for ".zip", so for example a_common_1.log gives
					// a_common_1.zip.
					ZipUtil.zipFile(outFile, new File(outFilePath.replace(
							LogFileParam.sAfterFix_log,
							LogFileParam.sAfterFix_zip)));
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}
	}
}
