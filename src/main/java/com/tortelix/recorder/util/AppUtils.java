/*
 * Static helpers that format sizes and times as text, build alert dialogs with a light theme
 * chosen by API level, read this app's version, and open the soft keyboard.
 */
package com.tortelix.recorder.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public final class AppUtils{
	/**
	 * Takes a byte count. Under 1024 KB the result is whole KB; otherwise it is MB, computed from
	 * the already truncated KB. Example: 1,000,000 bytes → 976 → "976KB"; 5,000,000 bytes → 4882
	 * KB → 4882/1024 = 4.767… → "4.76MB".
	 */
	public static String formatFileSize(long fileS) {
		long kb = fileS / 1024;
		String s;
		if (kb >= 1024) {
			try {
				BigDecimal a = new BigDecimal(kb);
				BigDecimal b = new BigDecimal(1024);
				s = a.divide(b, 2, RoundingMode.DOWN).toString() + "MB"; // 其中2表示小数点2位，直接舍去多余位数
			} catch (Exception e) {
				e.printStackTrace();
				s = "";
			}
		} else {
			s = kb + "KB";
		}
		return s;
	}

	/**
	 * Hours appear only once the duration reaches one hour.
	 */
	public static String formatDuration(int duration) {
		return formatTime(duration, false);
	}
	/**
	 * time is in seconds. Example: 3725 → 62 min → hour 1 → "01:02:05". Likewise 65 gives "01:05",
	 * or "00:01:05" when hour is true. Hours are shown from 3600 s on, whatever the flag.
	 */
	public static String formatTime(int time, boolean hour) {
		int min = time / 60;
		String hStr = "";
		if (min >= 60) {
			int h = min / 60;
			hStr = "" + (h < 10 ? "0" + h : h + "") + ":";
			min %= 60;
		} else if (hour) {
			hStr += "00:";
		}
		String mStr = (min < 10 ? "0" + min : min + "") + ":";
		int sec = time % 60;
		String sStr = sec < 10 ? "0" + sec : sec + "";
		return hStr + mStr + sStr;
	}

	public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		}
		return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
	}

	/**
	 * Returns -1 if the package cannot be found.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 获取版本名
	public static String getVersionName(Context context) {
		// Stays empty if the package cannot be found.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
							PackageManager.GET_CONFIGURATIONS).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	public static void showKeyboard(final EditText editText) {
		// The timer thread calls showSoftInput after 200 ms, then cancels the timer so its thread
		// ends after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
								0);
				timer.cancel();
			}
		}, 200);
	}

}
