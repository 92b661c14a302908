/*
 * Static Android helpers that read the app version, open URLs, place calls and send SMS through
 * intents, turn URIs into file paths, round numbers, count days between dates and check the
 * network type. The permission checks all follow one pattern. PermissionUtils.filtRequestPerm is
 * given the needed permission groups, and a null or empty result returns true. Otherwise a
 * MyAlertDialog is shown whose confirm button opens the app details settings screen built by
 * getAppDetailSettingIntent, and the method returns false. callPhone calls checkCallPermission
 * first, so a missing permission shows that dialog instead of placing the call.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.widget.Toast;

import com.zentaria.caa.ipebg.intelRecruitApp.dialog.MyAlertDialog;
import com.zentaria.caa.ipebg.intelRecruitApp.dialog.OnMyAlertDialogClick;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共辅助类
 *
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /**
     * 获取应用版本号
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Any failure, such as the package not being found, is printed and gives "1"; appending ""
        // turns a null versionName into the text "null".
        try {
            String pkName = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
            return versionName + "";
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }
    }

    //在浏览器中打开网址
    public static void openBrowser(Context context, String url) {
        // First any activity that handles ACTION_VIEW for the URL is tried. Only if none exists is
        // the intent pinned to the stock system browser, and if that fails too a toast is shown. A
        // null url throws NullPointerException at trim().
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url.trim());
        intent.setData(content_url);
        Log.e(TAG, "打开url:" + url);
        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            try {
                Log.e(TAG, "url无法启动浏览器，指定打开系统自带浏览器");
                // Naming an exact component makes startActivity fail with
                // ActivityNotFoundException on devices that lack this package, which the inner
                // catch handles.
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                context.startActivity(intent);

            } catch (ActivityNotFoundException e2) {
                Log.e(TAG, "浏览器Activity未找到【" + url + "】 错误信息：" + e2.getMessage());
                Toast.makeText(context, "未找到可用的浏览器", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * 根据不同Android版本从uri获取文件路径
     * @param context
     * @param uri
     * @return
     */
    public static String getPathFromUri(Context context, Uri uri) {

        // The UriUtils variant is chosen by API level: KITKAT (19) and above use the _19_high
        // method, lower levels the _19_low one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return UriUtils.getPathFromUri_19_high(context, uri);
        } else {
            return UriUtils.getPathFromUri_19_low(context, uri);
        }
    }

    /**
     * Same lookup as getVersionName, but versionName is returned as it is, so it may be null, and
     * any failure returns the literal text "versionName".
     */
    public static String getVersion(Context mActivity) {
        try {

            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "versionName";
        }
    }

    /**
     * Rounds half up to four places. For example, "3.14159" gives 3.1416. Null or ""
     * gives 0.0, and non-numeric text throws NumberFormatException.
     */
    public static double getFourDecimal(String num) {
        if (num == null || num.equals(""))
            return 0.0;

        double d = 0.0;
        // The double's shortest decimal form is rounded, so "1.00005" rounds up to 1.0001.
        BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(num));
        bigDecimal = bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP);
        d = bigDecimal.doubleValue();

        return d;
    }

    /**
     * Escapes text for a '...' argument in a javascript: URL (backslash, quote, and % as the URL
     * is decoded first), so the page gets the text as it is and never runs it.
     */
    public static String jsArgument(String text) {
        // Backslashes are doubled first, so the backslash added before each quote is not doubled
        // again. For example a'b becomes a\'b and 50% becomes 50%25.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
    }

    /**
     * @return 获取毫秒时间数据
     */
    public static String getTimeData() {
        // The pattern puts milliseconds after a colon, not a dot. A new formatter is made on each
        // call, so no SimpleDateFormat instance is shared between threads.
        String stime = null;
        long localTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date date = new Date(localTime);
        stime = formatter.format(date);
        return stime;
    }

    /**
     * @return 获取时间数据
     */
    public static String getDateString(String format) {
        String stime = null;
        long localTime = System.currentTimeMillis();
        // format must be a valid SimpleDateFormat pattern: a bad pattern throws
        // IllegalArgumentException and null throws NullPointerException.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(localTime);
        stime = formatter.format(date);
        return stime;
    }

    /***
     * 计算两个日期相隔的天数
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static int timeCompare(String startTime, String endTime) {
        // Returns end minus start in days, with both parsed as "yyyy-MM-dd" in the default time
        // zone. A string that cannot be parsed returns 0, the same as two equal dates, while a
        // null string throws NullPointerException. parse reads only the start of the string, so
        // trailing text such as a time of day is ignored.
        long betweenDays = 0;
        // 格式化时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(startTime);
            Date date1 = format.parse(endTime);
            // Rounded to whole days of 86,400,000 ms, so an hour gained or lost to daylight saving
            // still counts as a day. Two days apart gives 2; reversed, it gives -2.
            betweenDays = Math.round((date1.getTime() - date.getTime()) / (1000 * 60 * 60 * 24.0));
        } catch (ParseException e) {
            return 0;
        }
        return (int) betweenDays;
    }

    /***
     * 计算两个日期相隔的天数
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static int timeCompare1(String startTime, String endTime) {
        // Works like timeCompare but expects slash-separated "yyyy/MM/dd" input; a dash-separated
        // date fails to parse and gives 0.
        long betweenDays = 0;
        // 格式化时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = format.parse(startTime);
            Date date1 = format.parse(endTime);
            betweenDays = Math.round((date1.getTime() - date.getTime()) / (1000 * 60 * 60 * 24.0));
        } catch (ParseException e) {
            return 0;
        }
        return (int) betweenDays;
    }

    /**
     * 拨打电话
     * @param activity
     * @param phone
     */
    public static void callPhone(Activity activity, String phone){
        // A null or empty number does nothing. ACTION_CALL dials at once without opening the
        // dialer, which is why the call permission is checked before the intent is built.
        if (phone==null||phone.equals(""))return;
        if (!CommonUtil.checkCallPermission(activity))return;
        Intent intent = new Intent();
        //设置意图动作为呼叫
        intent.setAction(Intent.ACTION_CALL);
        //设置号码
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        activity.startActivity(intent);
    }

    /**
     * 发送短信
     * @param activity
     * @param phone
     */
    public static void sendSMS( Activity activity,String phone){
        // Only numbers that PhoneNumberUtils accepts as global numbers open the messaging app; any
        // other input is ignored with no feedback. The empty sms_body leaves the message text
        // blank.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phone)) {//判断电话号码是否合法,如果合法则发送信息
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", "");
            activity.startActivity(intent);
        }
    }

    /**
     * 检查蓝牙相关的权限
     * @param ctx
     * @return
     */
    public static boolean checkBlePermission(Activity ctx) {
        // Storage, Bluetooth and location groups are checked together, so any permission the
        // filter returns from any of the three gives false.
        PermissionUtils pu = PermissionUtils.getInstance();
        String[] perm = pu.filtRequestPerm(ctx,
                pu.GROUP_STORAGE,
                pu.GROUP_BLUETOOTH,
                pu.GROUP_LOCATION);
        if (perm == null || perm.length == 0){
            return true;
        }else {
            // The method returns false once showDialog returns, whatever the user picks later.
            // Confirm only opens the settings screen, so the caller has to check again after the
            // user comes back.
            MyAlertDialog myAlertDialog = new MyAlertDialog();
            myAlertDialog.showDialog(ctx, "提示",
                    "所需权限不足，请开启手机定位和蓝牙相关的权限，去开启？",
                    new OnMyAlertDialogClick() {
                        @Override
                        public void onMyAlertDialogClick(boolean confirm, String... EditTextInput) {
                            if (confirm) {
                                ctx.startActivity(getAppDetailSettingIntent());
                            }
                        }
                    });
        }
        return false;
    }

    /**
     * 检查电话相关的权限
     * @param ctx
     * @return
     */
    public static boolean checkCallPermission(Activity ctx) {
        PermissionUtils pu = PermissionUtils.getInstance();
        // Only the call group is checked; callPhone depends on this result.
        String[] perm = pu.filtRequestPerm(ctx, pu.GROUP_CALL);
        if (perm == null || perm.length == 0){
            return true;
        }else {
            MyAlertDialog myAlertDialog = new MyAlertDialog();
            myAlertDialog.showDialog(ctx, "提示",
                    "所需权限不足，请开启拨打电话相关的权限，去开启？",
                    new OnMyAlertDialogClick() {
                        @Override
                        public void onMyAlertDialogClick(boolean confirm, String... EditTextInput) {
                            if (confirm) {
                                ctx.startActivity(getAppDetailSettingIntent());
                            }
                        }
                    });
        }
        return false;
    }

    /**
     * 检查是否开启 相机权限
     *
     * @param ctx
     * @return
     */
    public static boolean checkCameraPermission(Activity ctx) {
        PermissionUtils pu = PermissionUtils.getInstance();
        // Camera use also needs the storage group, so a missing permission in either one shows the
        // dialog.
        String[] perm = pu.filtRequestPerm(ctx, pu.GROUP_STORAGE, pu.GROUP_CAMERA);
        if (perm == null || perm.length == 0){
            return true;
        }else {
            MyAlertDialog myAlertDialog = new MyAlertDialog();
            myAlertDialog.showDialog(ctx, "提示",
                    "所需权限不足，请开启拨拍照以及图库相关的权限，去开启？",
                    new OnMyAlertDialogClick() {
                        @Override
                        public void onMyAlertDialogClick(boolean confirm, String... EditTextInput) {
                            if (confirm) {
                                ctx.startActivity(getAppDetailSettingIntent());
                            }
                        }
                    });
        }
        return false;
    }

    /**
     * 检查是否开启 存储权限
     *
     * @param ctx
     * @return
     */
    public static boolean checkStorePermission(Activity ctx) {
        PermissionUtils pu = PermissionUtils.getInstance();
        // Checks only the storage group, with the same dialog and false result as the other
        // checks.
        String[] perm = pu.filtRequestPerm(ctx, pu.GROUP_STORAGE);
        if (perm == null || perm.length == 0){
            return true;
        }else {
            MyAlertDialog myAlertDialog = new MyAlertDialog();
            myAlertDialog.showDialog(ctx, "提示",
                    "所需权限不足，请开启存储相关的权限，去开启？",
                    new OnMyAlertDialogClick() {
                        @Override
                        public void onMyAlertDialogClick(boolean confirm, String... EditTextInput) {
                            if (confirm) {
                                ctx.startActivity(getAppDetailSettingIntent());
                            }
                        }
                    });
        }
        return false;
    }

    /*
     *检查是否开启 位置权限
     */
    public static boolean checklocationPermission(Activity ctx) {
        PermissionUtils pu = PermissionUtils.getInstance();
        // Checks only the location group; checkGps is a separate test of whether GPS itself is
        // switched on.
        String[] perm = pu.filtRequestPerm(ctx, pu.GROUP_LOCATION);
        if (perm == null || perm.length == 0) {
            return true;
        } else {
            MyAlertDialog myAlertDialog = new MyAlertDialog();
            myAlertDialog.showDialog(ctx, "提示",
                    "定位所需权限不足，请开启相关权限，去开启？",
                    new OnMyAlertDialogClick() {
                        @Override
                        public void onMyAlertDialogClick(boolean confirm, String... EditTextInput) {
                            if (confirm) {
                                ctx.startActivity(getAppDetailSettingIntent());
                            }
                        }
                    });
        }
        return false;
    }

    /**
     * 获取应用详情页面intent
     *
     * @return
     */
    private static Intent getAppDetailSettingIntent() {

        // FLAG_ACTIVITY_NEW_TASK lets the intent start from any context. Every API level falls
        // into one of the two branches: GINGERBREAD (9) and above use the standard
        // application-details action with a package: URI, and FROYO (8) and below target the older
        // InstalledAppDetails activity with the package name as an extra. Both branches name the
        // fixed package "com.zentaria.ipebg.common".
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", "com.zentaria.ipebg.common", null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", "com.zentaria.ipebg.common");
        }
        return localIntent;
    }

    /**
     * 检查Gps是否开启，如果没有开启则提示打开GPS
     * @param ctx
     * @return
     */
    public static boolean checkGps(Activity ctx) {
        // GPS is required only on M (API 23) and above; lower levels return true without checking.
        // When GPS is off, the dialog is shown and false is returned, and confirm sends the user
        // to the system GPS settings through Gpsutils.
        Log.i(TAG, "Build.VERSION.SDK_INT====" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Gpsutils.isGPSEnable(ctx)) {
                MyAlertDialog myAlertDialog = new MyAlertDialog();
                myAlertDialog.showDialog(ctx, "提醒", "当前Android版本需要打开GPS才能正常开锁。去开启？", new OnMyAlertDialogClick() {
                    @Override
                    public void onMyAlertDialogClick(boolean confirm, String... EditTextInput) {
                        if (confirm) {
                            Gpsutils.gotoGpsSystemSetting(ctx);
                        }
                    }
                });
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否为wifi连接
     *
     * @param context
     * @return
     */
    public static boolean isWiFi(Context context) {
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为数据连接
     *
     * @param context
     * @return
     */
    public static boolean isMobile(Context context) {
        // Only TYPE_MOBILE counts, so mobile types with other values, such as TYPE_MOBILE_DUN,
        // give false. Both this method and isWiFi look at the single active network, so at most
        // one of them is true for it.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        } else {
            return false;
        }
    }
}
