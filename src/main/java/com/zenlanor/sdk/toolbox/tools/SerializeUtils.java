package com.zenlanor.sdk.toolbox.tools;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization carried as a Base64 string.
 */
public class SerializeUtils {

	/**
	 * @return null if the object cannot be serialized
	 */
	public static String getSeriString(Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			LogUtils.printStackTrace(e);
			return null;
		}
	}

	public static Object getObjectFromSerString(String serString) throws IOException,
			ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(
				serString, Base64.NO_WRAP)));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}
}
