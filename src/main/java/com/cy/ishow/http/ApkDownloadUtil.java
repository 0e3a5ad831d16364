/*
 * Downloads a file from a URL into a fixed directory under the SD card and reports progress,
 * failure or success through a caller-supplied Progress callback. downloadFile checks that the
 * file name stays inside that directory and reuses an existing file whose size matches the
 * server's Content-Length. Otherwise it opens the stream and hands it to writeFile, which copies 1
 * KB chunks until the stream ends or stopDownload sets the volatile isStop flag from another
 * thread. Each instance holds its own stop flag and last target path.
 */
package com.cy.ishow.http;

import com.zenlanor.sdk.toolbox.tools.FileUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;
import com.zenlanor.sdk.toolbox.tools.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadUtil {
	/** 出错信息 **/
	public static final int DEFAUT_ERROR = 0;// 发生错误
	/**
	 * Failure codes passed to Progress.downloadFail: NET_ERROR for I/O failures while connecting
	 * or reading, DEFAUT_ERROR for every other failure.
	 */
	public static final int NET_ERROR = 1;// 无网络连接
	/** 保存信息 **/
	private final String APK_DIR = StorageUtils.getSdCardPath() + "/iShow/ApkDownload";
	/**
	 * Holds the directory until the first downloadFile call that passes the name check, then the
	 * full target path of the latest download.
	 */
	private String apkPath = APK_DIR;
	private Progress iProgress;
	/** 中断下载 **/
	private volatile boolean isStop = false;

	public ApkDownloadUtil(Progress iProgress) {
		this.iProgress = iProgress;
	}

	/**
	 * 
	 * 停止下载
	 * 
	 */
	public void stopDownload() {
		// The flag is never reset, so once stopped this instance skips writing for every later
		// download as well.
		isStop = true;
	}

	public String getApkPath() {
		return apkPath;
	}

	/**
	 * 
	 * 接口 获取文件状态
	 * 
	 */

	public interface Progress {

		/**
		 * 
		 * 获取进度
		 * 
		 */
		void progressBar(int intProgress);

		/**
		 * 
		 * 下载失败
		 * 
		 */
		void downloadFail(int State);

		/**
		 * 
		 * 下载成功
		 * 
		 */
		void downloadSuccess(String path);
	}

	/**
	 * 
	 * 下载前的配置
	 * 
	 * @param urlString
	 */
	public void downloadFile(String urlString) {
		String[] splits = urlString.split("/");
		String filename = splits[splits.length - 1];
		downloadFile(filename, urlString);
	}

	public void downloadFile(String fileName, String urlString) {
		// Rejects names that resolve outside APK_DIR, such as "../x.apk", before any path or
		// connection is built.
		if (!isInsideDirectory(APK_DIR, fileName)) {
			iProgress.downloadFail(DEFAUT_ERROR);
			return;
		}
		apkPath = APK_DIR + "/" + fileName;
		LogUtils.d("ApkDownload", "fileName:" + fileName + "/n.....urlString:" + urlString + "/n.....apkPath:"
				+ apkPath);
		try {
			URLConnection con;
			// 获得连接
			URL url = new URL(urlString);
			con = url.openConnection();
			// 获得文件大小
			int contentLength = con.getContentLength();
			// 判断文件是否已经已存在
			File file = new File(apkPath);
			// A file already on disk counts as complete only when the server reports a positive
			// length equal to its size. In that case success is reported at 100% without reading
			// the body; any other existing file is deleted and downloaded again.
			if (file.exists()) {
				if (contentLength > 0 && file.length() == contentLength) {
					iProgress.progressBar(100);
					iProgress.downloadSuccess(apkPath);
					return;
				} else {
					file.delete();
				}

			} else {
				// When no file exists yet, this call is made before the write; FileOutputStream
				// later recreates a deleted file in the already existing directory.
				FileUtils.makeDIRAndCreateFile(file);
			}
			LogUtils.d("ApkDownload", "长度 :" + contentLength);

			// 获得输入流
			InputStream in = con.getInputStream();
			// 写入文件
			writeFile(apkPath, in, contentLength);
		} catch (MalformedURLException e) {
			// MalformedURLException is a subclass of IOException, so it must be caught first to be
			// reported as DEFAUT_ERROR rather than NET_ERROR.
			e.printStackTrace();
			iProgress.downloadFail(DEFAUT_ERROR);
		} catch (IOException e) {
			e.printStackTrace();
			iProgress.downloadFail(NET_ERROR);
		}
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
	 * test. The trailing separator rejects a name that resolves to the base itself, such as "" or
	 * ".", and also rejects a sibling such as "ApkDownload2". A null name becomes the literal file
	 * name "null".
	 */
	private static boolean isInsideDirectory(String baseDir, String fileName) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir, String.valueOf(fileName)).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 
	 * 下载文件写入SD卡
	 * 
	 * @param filePath
	 * @param in
	 * @param contentLength
	 */
	public boolean writeFile(String filePath, InputStream in, int contentLength) {
		// Writes the stream to filePath and calls exactly one Progress callback, except when the
		// loop ends because of stopDownload. Returns true only on success, and closes both the
		// file and the input stream in every case.
		OutputStream output = null;
		File file = new File(filePath);
		try {
			output = new FileOutputStream(filePath);
			/** 每次读取1k字节的流数据 */
			byte[] buffer = new byte[1024];
			int len;

			// The read happens before the stop check, so after stopDownload the chunk just read is
			// dropped and nothing more is written.
			while ((len = in.read(buffer)) != -1 && !isStop) {
				output.write(buffer, 0, len);

				if (contentLength > 0) {
					LogUtils.d("ApkDownload", file.length() * 100 / contentLength + "%" + "...file.length():"
							+ file.length() + "...contentLength:" + contentLength + "contentLength");

					// FileOutputStream writes directly to the file, so file.length() already
					// includes this chunk. The long math avoids overflow: 512 of 2048 bytes gives
					// 25. Progress is reported only when the server gave a length.
					iProgress.progressBar((int) (file.length() * 100 / contentLength));
				}
			}
			/** 释放出内存的流 */
			output.flush();
			// 读完且长度相符（服务端未给长度时读完即可）才算成功，连接提前断开算失败；中断下载不再回调
			if (file.exists() && (file.length() == contentLength || contentLength < 0 && len == -1)) {
				iProgress.downloadSuccess(filePath);
				return true;
			}
			if (isStop) {
				return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			iProgress.downloadFail(DEFAUT_ERROR);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			iProgress.downloadFail(NET_ERROR);
			return false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when the stream ended short of contentLength, or when the server gave a length
		// of 0 and the file is not empty.
		iProgress.downloadFail(DEFAUT_ERROR);
		return false;
	}
}
