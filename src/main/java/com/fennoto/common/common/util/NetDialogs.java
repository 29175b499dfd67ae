/*
 * Static helpers for a market app: showing and dismissing two app-wide network dialogs, keeping
 * the user's chosen stock codes in the userchoice table, formatting stock codes and dates, and
 * assorted device, drawing and copy utilities. Each dialog is held in a static field, so only one
 * reference of each exists. Each show method closes any previous dialog before building a new one,
 * and the dismiss methods, which the button listeners also call, null the field. Whether a dialog
 * appears depends on shared flags in MarketConfig and on the activity that BaseActivity reports as
 * current.
 */
package com.fennoto.common.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.BaseInfo;

public class NetDialogs {

	public static final String TAG = NetDialogs.class.getSimpleName();

	/**
	 * Currently held network-error dialog, or null; cleared by dismissNetErrorDialog.
	 */
	private static AlertDialog netErrorDialog;
	/**
	 * Currently held network-settings dialog, or null; cleared by dismissNetSettingDialog.
	 */
	private static AlertDialog netSettingDialog;

	// 是否已Rooted
	public static boolean isRooted() {
		Process process = null;
		DataOutputStream os = null;
		try {
			// Runs su as a child process; a non-zero exit or any exception, such as su not being
			// found, is reported as not rooted.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("echo test\n");
			os.flush();
			os.writeBytes("exit\n");
			os.flush();
			// Blocks until the shell exits after the echo and exit commands; exit code 0 means su
			// ran them.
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

	// 删除用户自选
	public static boolean removeUserChoice(Context context, String code) {
		boolean success = false;
		SqlHelper helper = new SqlHelper(context);
		if (code != null && !"".equals(code)) {
			// Single quotes are doubled so the code stays inside the SQL string literal. Reports
			// true for any non-empty code, even when no row matched.
			helper.execSql("delete from userchoice where code='" + code.replace("'", "''") + "'");
			success = true;
		}
		return success;
	}

	// 添加用户自选
	public static void addUserChoice(Context context, String code) {
		boolean success = false;
		SqlHelper helper = new SqlHelper(context);
		if (code != null && !"".equals(code)) {
			// The insert runs only when the code is absent, so this method never adds a duplicate
			// row.
			Cursor cursor = helper.query("select code from userchoice where code='"
					+ code.replace("'", "''") + "'", null);
			if (cursor == null || cursor.getCount() == 0) {
				helper.execSql("insert into userchoice(code) values('" + code.replace("'", "''")
						+ "');");
				success = true;
			}
			cursor.close();
		}
		// A null or empty code also reaches here with success false, so it shows the
		// already-exists message.
		String hint = success ? "add_info" : "market_choice_exist";
		// The message text is looked up by resource name through MarketConfig.getResId.
		Toast toast = Toast.makeText(context, MarketConfig.getResId(context.getResources(),hint, "string"), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// 取得用户自选
	public static String[] getUserChoices(Context context) {
		// Stays null, not an empty array, when the query yields no rows.
		String[] ret = null;
		SqlHelper helper = new SqlHelper(context);
		Cursor cursor = helper.query(
				"select code from userchoice order by cid asc", null);
		if (cursor != null && cursor.getCount() > 0) {
			ret = new String[cursor.getCount()];
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast()) {
				ret[i] = cursor.getString(0);
				cursor.moveToNext();
				i++;
			}
		}
		cursor.close();
		return ret;
	}

	/**
	 * 确保有默认自选
	 */
	public static void ensureDefaultChoice(Context context) {
		SqlHelper helper = new SqlHelper(context);
		Cursor cursor = helper.query("select code from userchoice limit 1",
				null);
		// Seeds the table with one fixed code only when it has no rows at all, so existing choices
		// are left untouched.
		if (cursor == null || cursor.getCount() == 0) {
			helper.execSql("insert into userchoice(code) values('E00001');");
		}
		cursor.close();
	}

	public static void addSymbol(String symbol) {
		// Null or whitespace-only symbols are ignored; other symbols are stored untrimmed.
		if (symbol == null || "".equals(symbol.trim())) {
			return;
		}
		int i = 0;
		// Linear search; i reaches the size only when no equal entry exists, and only then is the
		// symbol appended.
		for (; i < MarketConfig.symbols.size(); i++) {
			if (symbol.equals(MarketConfig.symbols.get(i)))
				break;
		}
		if (i == MarketConfig.symbols.size()) {
			MarketConfig.symbols.add(symbol);
		}
	}

	/**
	 * 格式化股票代码，把市场前缀转换成后缀
	 */
	public static String formatStockCode(String code) {
		String retCode = null;
		if (code != null && code.length() > 0) {
			retCode = code;
			// The first letter is the market prefix; e.g. 'A000001' becomes '000001.SZ' and
			// 'E00700' becomes '00700.HK'. An unknown prefix returns the code unchanged, and null
			// or empty input returns null.
			char firstChar = code.charAt(0);
			String c = code.substring(1);
			if (firstChar == 'E') {
				retCode = c + ".HK";
			} else if (firstChar == 'A') {
				retCode = c + ".SZ";
			} else if (firstChar == 'B') {
				retCode = c + ".SH";
			} else if (firstChar == 'C') {
				retCode = c + ".SB";
			} else if (firstChar == 'N') {
				retCode = c + ".US";
			}
		}
		return retCode;

	}

	public static String formatDate(Calendar cal, String format) {
		String retDate = null;
		try {
			Date date = cal.getTime();
			// A null calendar or an invalid pattern throws here, and the method then returns null.
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			retDate = sdf.format(date);
		} catch (Exception e) {

		}
		return retDate;
	}

	public static void dismissNetErrorDialog() {
		if (netErrorDialog != null) {
			netErrorDialog.dismiss();
			netErrorDialog = null;
		}
		// The flag is reset even when no dialog was held.
		MarketConfig.netErrorDialogShown = false;
	}

	/**
	 * 网络异常时提示重新登录
	 *
	 * @param activity
	 */
	public static void showNetErrorDialog2(Activity activity) {
		// If the dialog is already visible it is kept rather than rebuilt.
		if (netErrorDialog != null && netErrorDialog.isShowing()) {
			return;
		}
		try {
			// Shown only after at least three failed automatic reconnects, while dialogs are
			// enabled, and only for the activity BaseActivity reports as current.
			if (MarketConfig.autoConnectFailedTimes >= 3 && !MarketConfig.netDialogDisabled) {
				if (activity != null&& BaseActivity
						.getCurrentActivity() == activity) {
					Log.e(activity.getClass().getSimpleName(),	activity + ">>>>>showNetErrorDialog()");
					NetDialogs.dismissNetErrorDialog();// 先关闭老的网络异常提示窗口
					// Must come after the dismiss call above, which resets this flag to false.
					MarketConfig.netErrorDialogShown = true;// 网络异常提示框是否显示标志
					netErrorDialog = new AlertDialog.Builder(activity)
							.setTitle(
									MarketConfig
											.getResId(activity.getResources(),
													"net_close", "string"))
							.setPositiveButton(
									MarketConfig.getResId(activity.getResources(),
											"dialog_ok", "string"),
									new LoginClickListener(activity)).create();
					// The back key is consumed, so the dialog closes only through the OK button,
					// which opens login.
					netErrorDialog.setOnKeyListener(new BackKeyIgnoreListener());
					netErrorDialog.show();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "showNetErrDialog(Activity) activity=" + activity + ":"
					+ e);
			e.printStackTrace();
		}
	}

	public static void dismissNetSettingDialog() {
		if (netSettingDialog != null) {
			netSettingDialog.dismiss();
			netSettingDialog = null;
		}
	}

	public static void showNetSettingDialog2(Context context) {
		// Both flags are set on every call, even when no dialog ends up being shown.
		MarketConfig.netSettingShown = true;
		MarketConfig.netSettingRequested = true;
		try {
			Resources res = context.getResources();
			if (netSettingDialog != null && netSettingDialog.isShowing()) {
				return;
			}
			if (!MarketConfig.netDialogDisabled) {
				// Only the current activity may show the dialog; calls from any other context are
				// ignored.
				if (context != null&& BaseActivity
						.getCurrentActivity() == context) {
					Log.e(context.getClass().getSimpleName(),context + ">>>>>showNetSettingDialog()");
					NetDialogs.dismissNetSettingDialog();// 先关闭老的网络设置提示窗口
					// For broker code GTJ the only button returns to the main screen; otherwise
					// the user gets a wireless-settings button and a cancel button.
					if (MarketConfig.brokerCode.equals("GTJ")){
						netSettingDialog = new AlertDialog.Builder(context).setTitle(MarketConfig.getResId(res, "net_setting", "string")).setMessage(MarketConfig.getResId(res, "net_error_msg", "string")).setPositiveButton(MarketConfig.getResId(res, "gtj_submit", "string"),new MainClickListener(context)).create();
					}else{
						netSettingDialog = new AlertDialog.Builder(context).setTitle(MarketConfig.getResId(res, "net_setting","string")).setMessage(MarketConfig.getResId(res, "net_error_msg", "string")).setPositiveButton(MarketConfig.getResId(res, "net_setting", "string"),new WirelessSettingsClickListener(context)).setNegativeButton(MarketConfig.getResId(res, "cancel", "string"),new DismissClickListener()).create();
					}
					// Releasing the back key opens the main screen, unless on login, instead of
					// closing the dialog.
					netSettingDialog.setOnKeyListener(new MainBackKeyListener(context));
					netSettingDialog.show();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "showNetSettingDialog(Context) context=" + context
					+ ":" + e);
			e.printStackTrace();
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network counts as disconnected.
		boolean connected = info != null && info.isConnected();
		return connected;
	}

	public static int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height from the top of the tallest glyph to the bottom of descenders, rounded up; e.g.
		// top -11.2 and descent 2.9 give 14.1, returned as 15.
		return (int) Math.ceil(fm.descent - fm.top);
	}

	public static void waitForData(BaseInfo info)
			throws QueryTimeoutException {
		// 30 * 1000 = 30000 ms, i.e. up to 1500 polls of 20 ms.
		waitForDataTimeout(info, 30 * 1000);
	}

	public static void waitForDataTimeout(BaseInfo info, long timeoutmillis)
			throws QueryTimeoutException {
		long total = 0;
		// Polls every 20 ms while the request status is still 0. Elapsed time is summed from the
		// sleeps, not measured, so the real wait can run longer.
		while (info != null && info.status == 0
				&& total < timeoutmillis) {
			try {
				TimeUnit.MILLISECONDS.sleep(20);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			total += 20;
		}
		// With a positive timeout, only a loop that ran out of time gets here with total >=
		// timeoutmillis; a status change or null info returns normally.
		if (total >= timeoutmillis) {
			throw new QueryTimeoutException(info);
		}
	}

	public static Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap;
		// A BitmapDrawable's own bitmap is returned as is; other drawables are drawn into a new
		// bitmap at their intrinsic size, using RGB_565 only when fully opaque.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else {
			bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public static Object deepCopy(Object src) {
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// Writing and reading back gives a separate copy of the whole object graph; src must
			// be serializable, otherwise the exception is printed and null returned.
			oos.writeObject(src);
			oos.close();

			bais = new ByteArrayInputStream(baos.toByteArray());
			ois = new ObjectInputStream(bais);
			obj = ois.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static void onRequestFinished(BaseActivity activity, BaseInfo info) {
		if (activity == null) {
			return;
		}
		if (info == null) {
			return;
		}
		// Offline reports a connect failure. Online, it reports connected only when info is the
		// service's pending request and the login state is non-zero; otherwise it sends a false
		// network state.
		DataService dataService = DataService.getInstance(0);
		if (isNetworkConnected(activity)) {
			if (dataService.pendingData == null
					|| dataService.pendingData != info) {
				activity.sendNetworkState(false);
			} else {
				if (MarketConfig.loginState == 0) {
					activity.sendNetworkState(false);
				} else {
					activity.notifyConnected();
				}
			}
		} else {
			activity.notifyConnectFailed();
		}
		// Pending request state is cleared after every call with non-null arguments, whatever the
		// outcome.
		dataService.pendingData = null;
		MarketConfig.requestPending = false;
	}

	public static int getScreenOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Compares the default display's width and height: equal is square, narrower is portrait,
		// wider is landscape.
		return display.getWidth() == display.getHeight() ? Configuration.ORIENTATION_SQUARE
				: display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT
						: Configuration.ORIENTATION_LANDSCAPE;
	}

	public static String padStockCode(String stkNo) {
		String ret = stkNo;
		if (stkNo == null) {
			return null;
		}
		try {
			// Drops an E prefix, then left-pads codes starting with a digit with zeros to five
			// characters; e.g. 'E700' becomes '00700'. Other codes are kept, and 'E' alone returns
			// an empty string because the exception is swallowed.
			if (stkNo.startsWith("E")) {
				ret = stkNo.substring(1);
			}
			char c = ret.charAt(0);
			if (c >= '0' && c <= '9') {
				while (ret.length() < 5) {
					ret = "0" + ret;
				}
			}
		} catch (Exception e) {

		}
		return ret;

	}

}
