package com.ixroria.client.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.Environment;

/**
 * Small text files under external storage.
 */
public class FileUtils {

	private File getFile(String dir, String file) {
		return new File(new File(Environment.getExternalStorageDirectory(), dir), file);
	}

	/**
	 * The file's UTF-8 text, or "" when it is missing or cannot be read. Callers call length()
	 * on the result, so it is never null.
	 */
	public String readString(String dir, String file) {
		File f = getFile(dir, file);
		if (!f.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Replaces the file's content with the UTF-8 text, creating the directory when needed.
	 * Failures are ignored.
	 */
	public void writeString(String dir, String file, String content) {
		File f = getFile(dir, file);
		File parent = f.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(f);
			out.write((content == null ? "" : content).getBytes("UTF-8"));
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
