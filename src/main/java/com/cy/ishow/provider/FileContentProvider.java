/*
 * Subclasses name the file and its uri. The provider answers only openFile, reports every uri as a
 * JPEG, and returns null or 0 from the query and change methods.
 */
package com.cy.ishow.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the one file at getPath() for reading and writing, so another app (the system crop) can
 * write into the app's private files through getUri().
 */
public abstract class FileContentProvider extends ContentProvider {

	protected abstract String getPath();

	protected abstract Uri getUri();

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Creates the file and its folders when missing.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri and mode are ignored: every request opens the same file, and always read-write.
		File file = new File(getPath());
		try {
			file.getParentFile().mkdirs();
			// Neither createNewFile, which returns false for an existing file, nor the open mode
			// truncates, so a reopened file keeps its old bytes until overwritten.
			file.createNewFile();
		} catch (IOException e) {
			// openFile may throw only FileNotFoundException, so the IOException is converted.
			throw new FileNotFoundException(e.getMessage());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
