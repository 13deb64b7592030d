/*
 * Writes info-level logcat messages, under a fixed tag or under a tag the caller supplies.
 */
package com.tortelix.recorder.util;

import android.util.Log;

public class Logger {

	public static void info(String str){
		Log.i("clq",str);
	}

	public static void infoTagged(String tag, String str){
		Log.i(tag,str);
	}

}
