/*
 * Static helpers that move bytes between app assets, the file system and strings. They copy an
 * asset to a path, expand a zip asset into a directory, read a whole file into a String, and write
 * a String to a file. Each method opens and closes its own streams, and the class keeps no state
 * between calls.
 */
package com.evberex.codepadgcc;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {


	/**
	 * Copies an asset to the given path unless a file already exists there.
	 *
	 * @param thisContext
	 *            Application context
	 * @param _file
	 *            Asset file name.
	 * @param _dest
	 *            Destination file path.
	 * @throws IOException
	 */
	public static void copyAssetToSdcard(Context thisContext, String _file,
			String _dest) throws IOException {

		// The asset is opened before the existence check, so a missing asset throws IOException
		// even when the destination is already present; the finally block closes the input stream
		// in every case.
		AssetManager am = thisContext.getAssets();
		InputStream inputS = am.open(_file);
		File destFile = new File(_dest);

		Log.v("Try", "Try coping.");
		try {
			// An existing destination is left untouched, so a second call with the same path
			// copies nothing.
			if (!new File(_dest).exists()) {
				Log.v("Try", "Not exists..");
				OutputStream outputS = new FileOutputStream(destFile);
				FileUtil.copyFile(inputS, outputS);
				inputS.close();
				outputS.flush();
				outputS.close();
			}

		} catch (Exception e) {
			Log.v("Error", "Error in if。");
			// Any failure during the copy is rethrown as an IOException, with the original
			// exception as its cause.
			throw new IOException(e);
		} finally {
			inputS.close();
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed here,
	 * which is left to the caller.
	 */
	public static void copyFile(InputStream in, OutputStream out)
			throws IOException {

		Log.v("Coping", "copyFiling.");
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Reads the named asset as a zip stream and writes each entry under destDirPath, joined with
	 * the platform separator. Returns false on any exception or when a directory cannot be
	 * created, and true otherwise.
	 */
	public static boolean unZip(Context mContext, String sourceFilePath,
			String destDirPath) {
		boolean flag = true;
		File file = null;
		InputStream is = null;
		ZipInputStream zin = null;
		try {
			String fileName = sourceFilePath;
			is = mContext.getAssets().open(sourceFilePath);
			zin = new ZipInputStream(is);

			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				fileName = ze.getName();
				Log.v("Decompress", "Unzipping " + ze.getName());
				if (ze.isDirectory()) {
					file = new File(destDirPath + File.separator + fileName);
					// mkdir creates only the last path element, so a directory entry whose parent
					// has not already been created makes the whole unzip return false.
					if (!file.exists() && !file.mkdir()) {
						return false;
					}
				} else {
					// A file entry overwrites any existing file of that name; if its parent
					// directory is missing, FileOutputStream throws and the result is false.
					FileOutputStream fout = new FileOutputStream(destDirPath
							+ File.separator + fileName);
					byte[] buf = new byte[4096];
					int len = 0;
					// zin.read stops at the end of the current entry, so each output file receives
					// only its own bytes.
					while ((len = zin.read(buf)) > 0) {
						fout.write(buf, 0, len);
					}
					zin.closeEntry();
					fout.close();
				}
			}
			zin.close();
			System.out.println("unzip Done!");

		} catch (Exception ex) {
			flag = false;
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns null when the file cannot be opened or read, and "" for an empty file; the bytes are
	 * decoded with the platform default charset.
	 */
	public static String readFile(String strFile) {
		byte[] buffer = new byte[1024];
		File iFile = new File(strFile);
		FileInputStream fis = null;
		ByteArrayOutputStream out = null;
		String strFileName = "";

		try {
			fis = new FileInputStream(iFile);
			int len;

			out = new ByteArrayOutputStream();
			while ((len = fis.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			strFileName = new String(out.toByteArray());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return strFileName;
	}

	/**
	 * Writes the text as UTF-8, replacing any previous content of the file.
	 */
	public static void writeFile(String filename, String txt)
			throws IOException {
		writeFile(filename, txt, "UTF-8", true);
	}

	/**
	 * The file is truncated and rewritten, and isRoot is never read; the method returns true
	 * whenever no exception is thrown.
	 */
	public static boolean writeFile(String filename, String data,
			String encoding, boolean isRoot) throws IOException {
		BufferedWriter bw = null;

		// use buffering
		OutputStream fos = new FileOutputStream(filename);
		bw = new BufferedWriter(new OutputStreamWriter(fos, encoding));

		bw.write(data);
		// closing BufferedWriter stream will close the underlying streams too.
		bw.close();
		return true;
	}
}
