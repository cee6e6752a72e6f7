/*
 * Returns the installation id: on the first call it writes a random UUID string to the file
 * INSTALLATION in the app's files directory, and on every call it reads the file back.
 */
package com.talrira.game;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * A random id for this installation, made on the first call and kept in a private file.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * synchronized stops two first calls from both creating the file with different UUIDs, and any
	 * I/O failure is rethrown as an unchecked exception.
	 */
	public static synchronized String id(Context context) {
		File file = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				out.close();
			}
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			in.read(bytes);
			in.close();
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
