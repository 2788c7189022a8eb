/*
 * Writes an exception's message and its stack frames, flattened into one bracketed list, as a
 * single warning-level entry in the Android log.
 */
package com.beldenia.infrastructure;

import android.util.Log;

import java.util.Arrays;

public class Logger {
	public static void logException(Exception ex) {

		String message = ex.getMessage();

		String stacktrace = Arrays.toString(ex.getStackTrace());

		String line1 = "\r\n" + "Message:" + message;
		String line2 = "\r\n" + "Stack trace:" + stacktrace;

		Log.w(" ************ exception handling: ", "Log report" + "\r\n" + "Type: Exception" + "\r\n" + "Time:" + line1 + line2);
	}
}
