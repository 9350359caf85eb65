package com.garvinix.skiapp.module.home.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for MySocket's upload.
 */
public final class ParserUtils {

	private ParserUtils() {
	}

	/** The whole file; an empty array when it cannot be read (MySocket uses the length). */
	public static byte[] getFileContent(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(path)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			return new byte[0];
		}
		return out.toByteArray();
	}
}
