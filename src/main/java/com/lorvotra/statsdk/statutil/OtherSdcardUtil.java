/*
 * Looks for a removable storage directory separate from Android's primary external storage. It
 * tries five sources in turn: the fixed /mnt/sdcard1 path, the output of the mount command,
 * vold.fstab, environment variables, and a list of known mount points. The first source that gives
 * a non-empty path wins, and an empty string means none was found. Each source except the fixed
 * list checks its candidate with isExernalPathAvailable, which rejects the primary path and any
 * directory whose listing matches the primary's.
 */
package com.lorvotra.statsdk.statutil;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class OtherSdcardUtil {

	public static String getOtherSDcard(){
		String path_sec;

		// Each assignment sits inside its test, so a later source runs only when every earlier one
		// returned null or empty.
		if (TextUtils.isEmpty(path_sec = getOtherSdCardFromNormal())) {
			if (TextUtils.isEmpty(path_sec = getFromMountCmd())) {
				if (TextUtils.isEmpty(path_sec = getFromFstab())) {
					if (TextUtils.isEmpty(path_sec = getFromEnv())) {
						if (TextUtils.isEmpty(path_sec = getFromConstant())) {
							path_sec = "";

						}
					}
				}
			}
		}
		return path_sec;
	}

	private static String getOtherSdCardFromNormal() {
		String path = "/mnt/sdcard1";
		boolean exist = isExernalPathAvailable(path);
		if (!exist) {
			path = "";
		}
		return path;
	}

	/**
	 * Scans mount output for a fat or fuse line that mentions sdcard, skipping lines with secure
	 * or asec. It takes whichever of columns 1 and 2 contains sdcard. Example:
	 * "/dev/block/vold/179:1 /mnt/sdcard2 vfat rw" gives /mnt/sdcard2. That path is kept unless it
	 * equals the primary path, in which case the loop keeps looking.
	 */
	private static String getFromMountCmd() {
		String path = "";
		String sdcardIn = Environment.getExternalStorageDirectory().getPath();
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("secure"))
					continue;
				if (line.contains("asec"))
					continue;
				if (line.contains("fat") && line.contains("sdcard")) {
					// The split is on single spaces, so a line with repeated spaces yields empty
					// columns and may not match at columns 1 or 2.
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 2) {
						String temp_path = "";
						if (columns[1].contains("sdcard")) {
							temp_path = columns[1];
						} else if (columns[2].contains("sdcard")) {
							temp_path = columns[2];
						}

						if (!TextUtils.isEmpty(temp_path)
								&& !temp_path.equals(sdcardIn)) {
							path = temp_path;
							break;
						}
					}
				} else if (line.contains("fuse") && line.contains("sdcard")) {
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 2) {

						String temp_path = "";
						if (columns[1].contains("sdcard")) {
							temp_path = columns[1];
						} else if (columns[2].contains("sdcard")) {
							temp_path = columns[2];
						}
						if (!TextUtils.isEmpty(temp_path)
								&& !temp_path.equals(sdcardIn)) {
							path = temp_path;
							break;
						}
					}
				}

			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Ends mount if the loop stopped early, and closes its streams.
			if (proc != null) {
				proc.destroy();
			}
		}

		// The scanned path is checked again on disk. A path that fails, including an empty one,
		// becomes "" so the caller moves on to the next source.
		boolean exist = isExernalPathAvailable(path);
		if (!exist) {
			path = "";
		}
		return path;
	}

	/**
	 * Reads vold.fstab for the first dev_mount line labelled sdcard with at least five fields, and
	 * takes the third field. Example: "dev_mount sdcard /mnt/sdcard auto /devices/x" gives
	 * /mnt/sdcard. That is then dropped if it is the primary storage.
	 */
	private static String getFromFstab() {
		String path = "";
		BufferedReader br = null;
		try {
			// A missing or unreadable file throws here, and the catch leaves path empty.
			FileReader fr = new FileReader("/system/etc/vold.fstab");
			br = new BufferedReader(fr);
			while (br.ready()) {
				String line = br.readLine().trim();
				if (line.startsWith("dev_mount")) {
					String[] arrStr = line.split(" ");
					if (arrStr.length >= 5 && arrStr[0].equals("dev_mount")
							&& arrStr[1].equals("sdcard")) {
						path = arrStr[2];
						break;
					}
				}

			}

		} catch (Exception ex) {
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
			}
		}
		boolean exist = isExernalPathAvailable(path);
		if (!exist) {
			path = "";
		}
		return path;
	}

	/**
	 * Checks SECONDARY_STORAGE, then EXTERNAL_STORAGE2, then EXTERNAL_STORAGE. Only the first key
	 * present is read, so an empty value there does not fall through to the next key.
	 */
	private static String getFromEnv() {
		String path = "";
		try {
			Map<String, String> map = System.getenv();
			if (map.containsKey("SECONDARY_STORAGE")) {
				path = map.get("SECONDARY_STORAGE");

			} else if (map.containsKey("EXTERNAL_STORAGE2")) {
				path = map.get("EXTERNAL_STORAGE2");
			} else if (map.containsKey("EXTERNAL_STORAGE")) {
				path = map.get("EXTERNAL_STORAGE");
			}

			if (TextUtils.isEmpty(path)) {
				path = "";

			} else {
				boolean secondExist = isExernalPathAvailable(path);
				if (!secondExist) {
					path = "";
				}
			}

		} catch (Exception e) {
		}
		return path;
	}

	/**
	 * These fixed paths are only checked for being writable directories and are not compared with
	 * primary storage. The first match in listed order is returned.
	 */
	private static String getFromConstant() {
		if (isFileDirectoryAvailful("/mnt/sdcard-ext"))
			return "/mnt/sdcard-ext";
		else if (isFileDirectoryAvailful("/mnt/ext_card"))
			return "/mnt/ext_card";
		else if (isFileDirectoryAvailful("/sdcard/external_sd"))
			return "/sdcard/external_sd";
		else if (isFileDirectoryAvailful("/mnt/extSdCard"))
			return "/mnt/extSdCard";
		else if (isFileDirectoryAvailful("/mnt/sdcard2"))
			return "/mnt/sdcard2";
		else if (isFileDirectoryAvailful("/mnt/sdcard/removable_sd"))
			return "/mnt/sdcard/removable_sd";
		else
			return "";
	}

	/**
	 * Returns true only for an existing, writable directory. A regular file at the path returns
	 * false.
	 */
	public static boolean isFileDirectoryAvailful(String path) {
		File file = new File(path);
		return file.exists() && file.isDirectory() && file.canWrite();
	}

	   // A writable path counts as a separate card when its listing differs from the internal storage's
	   private static boolean isExernalPathAvailable(String externalPath) {
	        // Returns false if the candidate equals the primary path, if either directory is
	        // missing or read-only, or if either listing is null.
	        String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	        if (!internalPath.equals(externalPath)) {
	            File f_in = new File(internalPath);
	            File f_out = new File(externalPath);
	            if (f_in.exists() && f_in.canWrite() && f_out.exists() && f_out.canWrite()) {
	                String out_paths[] = f_out.list();
	                String in_paths[] = f_in.list();
	                if (in_paths != null && out_paths != null) {
	                    // Listings are compared position by position. Any difference in count, or
	                    // the first name that differs, returns true. Example: primary [a, b] and
	                    // candidate [a, c] differ at index 1, so the candidate is accepted. Two
	                    // empty directories have equal lengths and no mismatch, so the result is
	                    // false.
	                    if (in_paths.length == out_paths.length) {
	                        for (int i = 0; i < in_paths.length; i++) {
	                            String in_path_value = in_paths[i];
	                            String out_path_value = out_paths[i];
	                            if (!in_path_value.equals(out_path_value)) {
	                                return true;
	                            }
	                        }
	                    } else {
	                        return true;
	                    }
	                }
	            }
	        }
	        return false;
	    }
}
