/*
 * Static wrappers around external processes. root_cmd and getRootAhth start su and feed it
 * commands through stdin, while do_exec and execute run a command directly and collect its output
 * as text. initGCC runs the fixed INIT_GCC_CMD vector through execute from /data. The only state
 * is the static command strings, which are built when the class is first loaded.
 */
package com.evberex.codepadgcc;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RootUtil {

	/**
	 * Built when the class is first loaded, so it keeps MainActivity.APP_PATH as it was at that
	 * moment.
	 */
	public static String INIT_GCC_SHELL = "su" + "\n" + "cat "
			+ MainActivity.APP_PATH + "/busybox>/data/local/busybox" + "\n"
			+ "chmod 777 /data/local/busybox";

	public static String[] INIT_GCC_CMD = { "su", "sh",
			"/sdcard/.codepadgcc/unzip_gcc.sh" };

	/**
	 * Writes the command and then exit to the su shell's stdin, reads stdout until the shell
	 * closes it, and then waits for the process. It returns each stdout line followed by a
	 * newline; stderr is not read, and any failure is rethrown as IOException.
	 */
	public static String root_cmd(String command) throws IOException {

		String gccLog = "";

		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			// Without exit the root shell would keep waiting for input, and readLine would never
			// reach end of stream.
			os.writeBytes("exit\n");
			os.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				gccLog += line + "\n";
			}
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		Log.d("root_cmd ", "CMD done");
		return gccLog;

	}

	/**
	 * Runs cmd without su, split into words by Runtime.exec, and does not wait for the process to
	 * exit. The result starts with a newline, and each output line ends with one; on error the
	 * text read so far is returned.
	 */
	public static String do_exec(String cmd) {
		String s = "\n";
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				s += line;
				s += "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.d("Gcc", s);
		return s;
	}

	/**
	 * Starts the argument vector in the given directory, or in the current one when directory is
	 * null, with stderr merged into stdout. It returns all the output read, or the part read
	 * before an exception.
	 */
	public static String execute(String[] cmmand, String directory)
			throws IOException {
		String result = "";
		try {
			ProcessBuilder builder = new ProcessBuilder(cmmand);

			if (directory != null)
				builder.directory(new File(directory));

			builder.redirectErrorStream(true);

			Process process = builder.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[1024];
			int count;
			while ((count = in.read(re)) != -1) {

				result = result + new String(re, 0, count);

			}
			in.close();
		} catch (Exception ex) {

			ex.printStackTrace();

		}
		return result;

	}

	public static String initGCC() {
		String gccLog = "";
		try {
			gccLog += execute(RootUtil.INIT_GCC_CMD, "/data");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return gccLog;
	}

	/**
	 * Reports root when su starts and, after an immediate exit, returns status 0; any exception,
	 * such as a missing su binary, yields false. The method is synchronized on the class, so
	 * concurrent checks run one at a time.
	 */
	public static synchronized boolean getRootAhth() {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("exit\n");
			os.flush();
			int exitValue = process.waitFor();
			if (exitValue == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: "
					+ e.getMessage());
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
