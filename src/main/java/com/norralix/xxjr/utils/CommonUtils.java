package com.norralix.xxjr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.MyAccount;

import java.math.BigDecimal;

public final class CommonUtils {

	private CommonUtils() {
	}

	/** true for null, blank and the text "null" (String.valueOf of a null object) */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	/** s, or "--" when isNull(s) */
	public static String isSnull(String s) {
		return isNull(s) ? "--" : s;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void launchActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * Puts the loading view (R.layout.loading_dialog) showing msg into the given dialog and returns
	 * that dialog, not shown.
	 */
	public static Dialog createLoadingDialog(Context context, Dialog dialog, String msg) {
		// the view is set once, on first use
		if (dialog.getWindow().peekDecorView() == null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.loading_dialog, null));
		}
		((TextView) dialog.findViewById(R.id.loadingTip)).setText(msg);
		return dialog;
	}

	/** Prepares (does not show) a dialog without title with layoutResId, 10/12 x 3/10 of the screen. */
	public static void initCustomDialog(Dialog dialog, Activity activity, int layoutResId) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutResId);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = AppState.getScreenWidth(activity) * 10 / 12;
		lp.height = AppState.getScreenHeight(activity) * 3 / 10;
		window.setAttributes(lp);
	}

	/** true (and marks the field) when the field holds no text */
	public static boolean isEditTextEmpty(EditText et) {
		if (TextUtils.isEmpty(et.getText().toString().trim())) {
			et.setError("此项不能为空");
			et.requestFocus();
			return true;
		}
		return false;
	}

	/** 当前版本号 (versionName) */
	public static String softVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 1 when serverVersion is newer than localVersion, 0 when equal, -1 when older (dotted numbers) */
	public static int checkVersion(String serverVersion, String localVersion) {
		String[] s = serverVersion.trim().split("\\.");
		String[] l = localVersion.trim().split("\\.");
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			int a = i < s.length ? Integer.parseInt(s[i]) : 0;
			int b = i < l.length ? Integer.parseInt(l[i]) : 0;
			if (a != b) {
				return a > b ? 1 : -1;
			}
		}
		return 0;
	}

	public static boolean isWifi(Context context) {
		return NetUtils.getNetworkType(context) == NetUtils.NETTYPE_WIFI;
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isNetworkConnected(context);
	}

	/** 11-digit mainland mobile number */
	public static boolean checkPhone(String phone) {
		return phone.matches("1[3-9]\\d{9}");
	}

	public static boolean checkIdCard(String idCard) {
		return FormateUtil.checkIDCard(idCard);
	}

	/** true when the amount has at most two decimal places */
	public static boolean judgeDoubleMoney(double amount) {
		return BigDecimal.valueOf(amount).stripTrailingZeros().scale() <= 2;
	}

	/** 可提现金额: the account's available balance */
	public static String getUsefoBalance(MyAccount response) {
		return String.valueOf(response.getAccount().getAmount());
	}

	public static void hideSoftKeybord(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
