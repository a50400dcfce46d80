/*
 * Finds and caches the name of the current process by reading its /proc cmdline entry, and uses it
 * to tell whether the code is running in the app's main process.
 */
package com.dortefen.house.commonlib.util;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessUtil {

	/**
	 * Cached name; "" means not known yet, so a failed read is tried again on the next call.
	 */
	private static String processName;


	public static String getProcessName() {
		if (TextUtils.isEmpty(processName)) {
			 processName = "";
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
				int c;
				StringBuilder processName = new StringBuilder();
				// read returns -1 at end of file and 0 at the NUL ending the first argument, so
				// the loop stops at either. ISO-8859-1 maps each byte to one char.
				while ((c = reader.read()) > 0) {
					processName.append((char) c);
				}
				processName.trimToSize();
				ProcessUtil.processName = processName.toString();
				LOGGER.d("current process name is: " + ProcessUtil.processName);
			} catch (Exception e) {
				LOGGER.e(e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						LOGGER.e(e);
					}
				}
			}
		}
		return processName;
	}

	/**
	 * True only when the process name equals the package name exactly, so a process named with a
	 * ":" suffix after the package counts as not main.
	 */
	public static boolean isMainProcess(Context c) {
		return c.getPackageName().equals(getProcessName());
	}
}
