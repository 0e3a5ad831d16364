package com.zenlanor.sdk.http;

public class CacheUtil {

	/**
	 * The file name Volley's DiskBasedCache gives a key: the hash codes of the key's two halves,
	 * one after the other.
	 */
	public static String getFilenameForKey(String key) {
		int firstHalfLength = key.length() / 2;
		String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
		localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
		return localFilename;
	}
}
