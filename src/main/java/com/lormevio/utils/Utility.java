/*
 * Static helpers for a lottery Android app. They read manifest meta-data and package info, check
 * the network, show and hide the soft keyboard, build dialogs and toasts, launch activities from
 * URLs, and turn server bet strings into LotteryRecord lists for display. Bet parsing splits a
 * semicolon-separated string, picks a branch by lottery code, and counts bets through
 * Combinatorics and calcOddsPayout. The combination helpers share one in-place bit-mask
 * enumeration. The login and password flags live both in LotteryTips static fields and in the
 * "passwordsetstatus" preferences file, so only the setters keep the two copies in step.
 */
package com.lormevio.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.utils.Base64;
import com.lormevio.common.codec.HexEncoder;
import com.lormevio.common.device.DeviceInfo;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.OptionItem;
import com.lormevio.lottery.DcBuyFragment;
import com.lormevio.lottery.HappyPoker3Activity;
import com.lormevio.lottery.PK3BuyCenterFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.net.HttpSession;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.PopupWindow;
import com.lormevio.ui.ShareUmengPop;
import com.lormevio.ui.TwoButtonDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.params.HttpConnectionParams;

public final class Utility {

    /**
     * Lookup tables read only by calcOddsPayout at index red - 7, so entry 0 stands for seven red
     * numbers; they are static and shared by every caller.
     */
    private static int[] secondOdds = {};
    private static int[] firstOdds = {};
    private static int[] thirdOdds = {};

    /**
     * The private constructor means the class is never instantiated; every member is reached
     * statically.
     */
    private Utility() {

    }
    
    /**
     * Fixed set of six tab identifiers, used by name through the enum constants.
     */
    public enum LOTTERYTAB01{
		tz,hm,kj,ph,yc,wf
	}
    /**
     * Holds four of LOTTERYTAB01's constants, in the same relative order.
     */
    public enum LOTTERYTAB02{
		tz,kj,ph,wf
	}

    /**
     * getMetaString returns null when the key, the meta-data bundle or the context is missing, and
     * TextUtils.isEmpty folds that null into "". Callers such as shareContent therefore always get
     * a non-null id.
     */
    public static String getWxShareKey(Context context) {
        String wxShareKey = getMetaString(context, "WX_SHARE_KEY");
        if (TextUtils.isEmpty(wxShareKey)) {
            return "";
        } else {
            return wxShareKey;
        }
    }

    /**
     * Returns 1000 when context or key is null, when the package lookup fails, or when the
     * application has no meta-data bundle. For a key that is absent from an existing bundle,
     * Bundle.getInt yields 0 instead, so 1000 and 0 mean different failures.
     */
    public static int getMetaInt(Context context, String key) {
        int result = 1000;
        Bundle metaData = null;
        if (context == null || key == null) {
            return result;
        }
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; without the
            // flag metaData stays null and the default is returned.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai) {

                metaData = ai.metaData;
            }
            if (null != metaData) {
                result = metaData.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Utility", e.toString());
        }
        return result;
    }

    /**
     * Same lookup as getMetaInt, but every failure path, including a key absent from the bundle,
     * yields null rather than a default value.
     */
    public static String getMetaString(Context context, String key) {
        String result = null;
        Bundle metaData = null;
        if (context == null || key == null) {
            return result;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai) {

                metaData = ai.metaData;
            }
            if (null != metaData) {
                result = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Utility", e.toString());
        }
        return result;

    }

    /**
     * Base64 of the device id joined with the wifi MAC address
     */
    public static String getEncodedDeviceId(Context context) {
        // The device id and the wifi MAC are concatenated with no separator and encoded with the
        // platform default charset. A null MAC contributes the literal text "null", as string
        // concatenation does for any null operand.
        return Base64.encode((DeviceInfo.getDeviceId(context) + "" + getMacAddress2(context)).getBytes());
    }

    public static String getWxAppSecret(Context context) {
        return getMetaString(context, "WX_APP_SECRET");
    }

    /**
     * Returns null for a null context. The session is built on the application context so it does
     * not hold an activity. Connect and socket read timeouts are both set to 30000 ms, so a
     * stalled server fails after 30 seconds instead of hanging.
     */
    public static HttpSession createHttpClient(Context context) throws IOException {
        if (context == null) {
            return null;
        }
        HttpSession client = new HttpSession(context.getApplicationContext());
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
        return client;
    }

    /**
     * Yields true only when an active network exists and reports isAvailable(). A null context, a
     * missing service or any runtime exception all give false, so callers never need a try block.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (null == context) {
            return false;
        }
        try {
            Context appContext = context.getApplicationContext();
            if (null == appContext) {
                return false;
            }
            ConnectivityManager connMgr = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connMgr) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            return (null != activeNetworkInfo && activeNetworkInfo.isAvailable());
        } catch (Exception e) {
            return false;
        }
    }

    public static String readStreamToString(InputStream is) {
        // Decodes with the platform default charset; a null stream gives null, and an empty stream
        // gives "".
        byte[] bytes = readStreamToBytes(is);
        if (null != bytes) {
            return new String(bytes);
        }
        return null;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1. An empty stream yields a zero-length array,
     * not null; only a null stream returns null. The stream itself is not closed here, so the
     * caller still owns it.
     */
    public static byte[] readStreamToBytes(InputStream is) {
        if (null != is) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while (true) {
                try {
                    len = is.read(buffer, 0, buffer.length);
                } catch (IOException e) {
                    e.printStackTrace();
                    // a failed read ends the loop, keeping what was read so far
                    len = -1;
                }
                if (len == -1) {
                    break;
                }

                // Only len bytes are copied because the last read usually fills just part of the
                // buffer; writing the whole buffer would append stale bytes.
                outStream.write(buffer, 0, len);
            }

            byte[] byteArray = outStream.toByteArray();
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return byteArray;
        }
        return null;
    }

    /**
     * Hide soft input
     *
     * @param context the context to get input method manager
     * @param view the view calling the method
     * @return true if successfully hides
     */
    public static boolean hideSoftInput(Context context, View view) {
        // Null inputs or a missing input service return false without touching the keyboard.
        if (null == context || null == view) {
            return false;
        }

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The view's window token tells the input manager which window's keyboard to hide; flag 0
        // requests no special hide behaviour.
        return (null != imm) ? imm.hideSoftInputFromWindow(view.getWindowToken(),
                0) : false;
    }

    /**
     * Show soft input
     *
     * @param context the context to get input method manager
     * @param view the view calling the method
     * @return true if successfully shows
     */
    public static boolean showSoftInput(Context context, View view) {
        if (null == context || null == view) {
            return false;
        }

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Flag 0 asks for a normal, non-forced show; the result is the input manager's own success
        // value.
        return (null != imm) ? imm.showSoftInput(view, 0) : false;
    }

    public static void openSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, such as an
        // application context, which would otherwise reject startActivity.
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Format date string
     *
     * @param inputFormat the format of the input date string
     * @param outputFormat the format of the output date string
     * @param dateStr the the input date string
     * @return the formatted the date string
     */
    public static String formatDate(String inputFormat, String outputFormat, String dateStr) {
        // Returns null when either pattern is empty or the input fails to parse; parse errors are
        // only printed. For example, input pattern "HHmm", output pattern "HH:mm" and text "0930"
        // give "09:30". Both formats use the default locale.
        String formattedDateStr = null;
        if (TextUtils.isEmpty(outputFormat) || TextUtils.isEmpty(inputFormat)) {
            return formattedDateStr;
        }
        SimpleDateFormat inputSdf = new SimpleDateFormat(inputFormat);
        SimpleDateFormat outputSdf = new SimpleDateFormat(outputFormat);
        Date inputDate;
        try {
            inputDate = inputSdf.parse(dateStr);
            formattedDateStr = outputSdf.format(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDateStr;
    }

    /**
     * Encodes the bytes of the string
     *
     * @param content the text to encode
     * @param isBig : true return BIGcase else small case
     * @return the encoded text
     */
    public static String encryptText(String content, boolean isBig) {
        // The isBig flag only upper-cases whatever HexEncoder returns. Bytes come from the
        // platform default charset, so the same text can encode differently on devices with other
        // defaults.
        if (isBig)
            return HexEncoder.encode(content.getBytes()).toUpperCase();
        else
            return HexEncoder.encode(content.getBytes());
    }

    /**
     * calculate the period from 2 years prior to now currentDate : the date of today
     *
     * @return yyyy-MM-dd
     */
    public static String[] getDateRange() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date(System.currentTimeMillis());
        // The deprecated Date(year, month, day) constructor takes the year as an offset from 1900,
        // matching getYear(), so subtracting 2 gives the same calendar day two years back. The
        // constructor is lenient, so a leap day that has no match rolls forward into the next
        // month.
        Date beforeDate = new Date(currentDate.getYear() - 2,
                currentDate.getMonth(), currentDate.getDate());
        String end = format.format(currentDate);
        String start = format.format(beforeDate);
        // Index 0 holds the earlier date and index 1 today, both formatted as yyyy-MM-dd.
        return new String[] { start, end };
    }

    public static boolean matchesFormatA(String testStr) {
        // Null or empty input is rejected before the regex runs. matches() requires the whole
        // string to fit formatA, while the containsPattern helpers below use find(), which accepts
        // a match anywhere in the text.
        return TextUtils.isEmpty(testStr) ? false : ValidationPatterns.formatA.matcher(testStr).matches();
    }

    public static boolean matchesFormatB(String testStr) {
        return TextUtils.isEmpty(testStr) ? false : ValidationPatterns.formatB.matcher(testStr).matches();
    }

    public static boolean containsPatternC(String testStr) {
        // find() returns true if any substring matches, so surrounding text does not prevent a
        // hit.
        return TextUtils.isEmpty(testStr) ? false : ValidationPatterns.patternC.matcher(testStr).find();
    }

    public static boolean containsPatternD(String testStr) {
        return TextUtils.isEmpty(testStr) ? false : ValidationPatterns.patternD.matcher(testStr).find();
    }

    public static boolean containsPatternE(String testStr) {
        return TextUtils.isEmpty(testStr) ? false : ValidationPatterns.patternE.matcher(testStr).find();
    }

    public static boolean containsPatternF(String testStr) {
        return TextUtils.isEmpty(testStr) ? false : ValidationPatterns.patternF.matcher(testStr).find();
    }

    public static boolean matchesFormatG(String testStr) {
        // Uses full-string matching like matchesFormatA, but with NICKNAME_PATTERN.
        return TextUtils.isEmpty(testStr) ? false : ValidationPatterns.NICKNAME_PATTERN.matcher(testStr).matches();
    }

    public static int getVersionCode(Context context) {
        // The sentinel -1 is returned when the package manager cannot find this app's own package.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // "" is returned only when the lookup throws; a package without a versionName still yields
        // null.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Create progress dialog
     *
     * @param context the context for the dialog
     * @return the progress dialog
     */
    public static ProgressDialog createProgressDialog(Context context) {
        // show() comes before setContentView because ProgressDialog installs its own layout when
        // it is first shown, which would replace content set earlier. A BadTokenException (the
        // host window is gone) is ignored, and the configured but unshown dialog is still
        // returned. This variant cannot be cancelled with the back key.
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        try {
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.setContentView(R.layout.progress_dialog_content);

        return mProgressDialog;
    }

    @SuppressWarnings("deprecation")
    public static ProgressDialog createProgressDialogWithText(Context context,
                                                              String text) {

        ProgressDialog mProgressDialog = new ProgressDialog(context);
        try {
            // Same order as createProgressDialog, and here it also matters for findViewById:
            // dialog_txt only exists once the custom layout has been set, which happens after
            // show().
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        // Unlike createProgressDialog, this dialog can be dismissed with the back key.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setContentView(R.layout.progress_dialog_content);
        TextView dialogTxt = (TextView) mProgressDialog
                .findViewById(R.id.dialog_txt);
        dialogTxt.setText(text);

        dialogTxt.setTextColor(context.getResources().getColor(
                R.color.lottery_title_color));

        return mProgressDialog;
    }

    /**
     * Call phone number
     *
     * @param context the context for caller
     */
    public static void callPhone(Context context) {
        try {
            // FLAG_ACTIVITY_NEW_TASK allows non-activity contexts. A device with no dialer gets a
            // short toast, and every other failure is silently dropped.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ne) {
            Toast.makeText(context, "抱歉，未找到打电话的应用",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Show a alert dialog
     *
     * @param context context for alert dialog
     * @param title   message title
     * @param message message detail
     * @param button  message button
     */
    public static void showAlertDialog(Context context, String title,
                                       String message, String button) {
        // Nothing is shown when message is null. The single button only dismisses the dialog and
        // has no other effect.
        if (message != null) {
            PopTextDialog.Builder b = new PopTextDialog.Builder(context);
            b.setTitle(title);
            b.setMessage(message);
            b.setPositiveButton(button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            b.create().show();
        }
    }

    /**
     * Each ';'-separated entry becomes one LotteryRecord. For most codes an entry is
     * "<numbers>:<play code>", and the play code is the suffix starting at the first ':', colon
     * included; the lookup key is betCode + playCode. For example, code "50" with entry
     * "01,02|03:1:1" gives playCode ":1:1" and key "50:1:1". Commas become spaces for display. Any
     * exception, such as an entry without ':' or an unknown play type, ends parsing, and the
     * records built so far are returned.
     */
    public static ArrayList<LotteryRecord> parseLotteryRecords(String betInfo, String betCode) {
        ArrayList<LotteryRecord> lrs = new ArrayList<LotteryRecord>();
        LotteryRecord lr;
        try {
            String[] betInfoArray = betInfo.split(";");
            for (int i = 0; i < betInfoArray.length; i++) {
                // The listed codes each reach exactly one of the blocks below, because no code
                // appears in two of the inner if tests. Any other code falls through to the final
                // else, which stores only the raw numbers.
                if (betCode.equals("01") || betCode.equals("50") || betCode.equals("54") || betCode.equals("57") || betCode.equals("56") ||
                        betCode.equals("20") || betCode.equals("04") || betCode.equals("08") || betCode.equals("06") || betCode.equals("09") ||
                        betCode.equals("52") || betCode.equals("51") || betCode.equals("07") || betCode.equals("03") || betCode.equals("53") ||
                        betCode.equals("58")) {

                    if (betCode.equals("01")) {

                        // indexOf(":") of -1 makes substring throw, which the outer catch turns
                        // into an early return.
                        String playCode = betInfoArray[i].substring(betInfoArray[i].indexOf(":"), betInfoArray[i].length());
                        lr = new LotteryRecord();
                        lr.setExtraInfo(LotteryLookup.getPlayDisplayName(betCode + playCode));
                        lr.setLotteryType(betCode);
                        String playType = LotteryLookup.getPlayKey(betCode + playCode);
                        lr.setPlayType(playType);
                        if (playCode.equals(LotteryLookup.getPlayCode(""))) {
                            // For this play code the entry has the shape A$B|C:play. A, B and C
                            // fill red, red2 and blue. For example, "01,02$03,04,05|06:..." gives
                            // "01 02", "03 04 05" and "06", and the counts 2, 3 and 1 go to
                            // hybridCombinations.
                            lr.setRed(betInfoArray[i].substring(0, betInfoArray[i].indexOf("$")).replaceAll(",", " ").trim());
                            lr.setRed2(betInfoArray[i].substring(betInfoArray[i].indexOf("$") + 1, betInfoArray[i].indexOf("|")).replaceAll(",", " ").trim());
                            lr.setBlue(betInfoArray[i].substring(betInfoArray[i].indexOf("|") + 1, betInfoArray[i].indexOf(":")).replaceAll(",", " ").trim());
                            // Counts come from split(" ").length, so an empty group still counts
                            // as 1 because splitting "" yields one empty element.
                            lr.setBetCount(Combinatorics.hybridCombinations(lr.getRed().split(" ").length, lr.getRed2().split(" ").length, lr.getBlue().split(" ").length));
                        } else {
                            // In the normal shape "reds|blue:play", blue is everything between '|'
                            // and ':'. A '-' inside that blue part separates an extra rotation
                            // value.
                            lr.setRed(betInfoArray[i].substring(0, betInfoArray[i].indexOf("|")).replaceAll(",", " ").trim());
                            String blue = betInfoArray[i].substring(betInfoArray[i].indexOf("|") + 1, betInfoArray[i].indexOf(":")).replaceAll(",", " ").trim();
                            /********旋转矩阵******************/
                            String rotation_val = "";
                            // Splitting "07-x" on '-' keeps "07" as the blue number and "x" as the
                            // rotation value. Without '-' the array has one element and
                            // rotation_val stays "".
                            String blueTemp[] = blue.split("-");
                            String blue_val = blueTemp[0];
                            if (blueTemp.length > 1) {
                                rotation_val = blueTemp[1];

                                lr.setRed2(rotation_val);
                                // Any rotation value switches the record to the spinmatrix play
                                // type and stores the value in red2, whatever its content.
                                lr.setPlayType(DcBuyFragment.DCPLAYTYPE.spinmatrix.name());// 旋转矩阵玩法
                                if ("".equals(rotation_val)) {
                                    lr.setExtraInfo("[旋转矩阵(中6保5)]");
                                } else if ("".equals(rotation_val)) {
                                    lr.setExtraInfo("[旋转矩阵(中6保4)]");
                                } else if ("".equals(rotation_val)) {
                                    lr.setExtraInfo("[旋转矩阵(中5保5)]");
                                }
                            }
                            /********旋转矩阵结束******************/
                            lr.setBlue(blue_val);

                            int red = lr.getRed().split(" ").length;
                            int blue_a = lr.getBlue().split(" ").length;

                            if (TextUtils.isEmpty(rotation_val)) {
                                // Without a rotation value the count is a plain multiple bet; for
                                // example, "01,...,07|08" gives red 7 and blue 1 for
                                // sixBallMultipleCount.
                                lr.setBetCount(Combinatorics.sixBallMultipleCount(red, blue_a));
                            } else {
                                int baojiCount = calcOddsPayout(rotation_val, red, blue_a);
                                // calcOddsPayout already multiplies by 2, so halving recovers
                                // table value × blue count; table value 3 with blue 2 gives 12 / 2
                                // = 6.
                                lr.setBetCount(baojiCount / 2);
                            }
                        }
                        lrs.add(lr);
                    }
                    if (betCode.equals("50")) {
                        String playCode = betInfoArray[i].substring(betInfoArray[i].indexOf(":"), betInfoArray[i].length());
                        lr = new LotteryRecord();
                        lr.setExtraInfo(LotteryLookup.getPlayDisplayName(betCode + playCode));
                        lr.setLotteryType(betCode);
                        lr.setPlayType(LotteryLookup.getPlayKey(betCode + playCode));
                        // Both the plain play and its additional-bet variant share the
                        // "reds|blues:play" layout handled by the next branch.
                        if (playCode.equals(LotteryLookup.getPlayCode("blputongzhuijia"))) {
                        }
                        if (playCode.equals(LotteryLookup.getPlayCode("blputong")) || playCode.equals(LotteryLookup.getPlayCode("blputongzhuijia"))) {
                            lr.setRed(betInfoArray[i].substring(0, betInfoArray[i].indexOf("|")).replaceAll(",", " ").trim());
                            lr.setBlue(betInfoArray[i].substring(betInfoArray[i].indexOf("|") + 1, betInfoArray[i].indexOf(":")).replaceAll(",", " ").trim());

                            // The bet count comes from the sizes of the two groups;
                            // "01,02,03,04,05,06|07,08" gives fiveTwoCombinations(6, 2).
                            lr.setBetCount(Combinatorics.fiveTwoCombinations(lr.getRed().split(" ").length, lr.getBlue().split(" ").length));
                        } else {
                            // The '|' must be escaped because split takes a regex. The back part
                            // betCodeSplit[1] still ends with ":play", which the ':' indexes below
                            // cut off.
                            String betCodeSplit[] = betInfoArray[i].split("\\|");
                            String redDan = betCodeSplit[0].substring(0, betCodeSplit[0].indexOf("$")).replaceAll(",", " ").trim();
                            String redTuo = betCodeSplit[0].substring(betCodeSplit[0].indexOf("$") + 1, betCodeSplit[0].length()).replaceAll(",", " ").trim();
                            String blueDan;
                            String blueTuo;
                            // A back part such as "06$07,08:..." gives blueDan "06" and blueTuo
                            // "07 08". Without '$', everything before ':' is blueTuo and blueDan
                            // is "".
                            if (betCodeSplit[1].indexOf("$") > -1) {
                                blueDan = betCodeSplit[1].substring(0, betCodeSplit[1].indexOf("$")).replaceAll(",", " ").trim();
                                blueTuo = betCodeSplit[1].substring(betCodeSplit[1].indexOf("$") + 1, betCodeSplit[1].indexOf(":")).replaceAll(",", " ").trim();
                            } else {
                                blueDan = "";
                                blueTuo = betCodeSplit[1].substring(0, betCodeSplit[1].indexOf(":")).replaceAll(",", " ").trim();
                            }
                            lr.setRed(redDan);
                            lr.setRed2(redTuo);
                            lr.setBlue(blueDan);
                            lr.setExtra(blueTuo);
                            // An empty blueDan is passed as 0, because "".split(" ").length would
                            // report 1 and count a number that does not exist.
                            if (TextUtils.isEmpty(blueDan)) {
                                lr.setBetCount(Combinatorics.compoundCombinations(redDan.split(" ").length, redTuo.split(" ").length, 0, blueTuo.split(" ").length));
                            } else {
                                // For example, "01$02,03,04,05|06$07,08" leads to
                                // compoundCombinations(1, 4, 1, 2).
                                lr.setBetCount(Combinatorics.compoundCombinations(redDan.split(" ").length, redTuo.split(" ").length, blueDan.split(" ").length, blueTuo.split(" ").length));
                            }

                        }
                        lrs.add(lr);
                    }
                    if (betCode.equals("54") || betCode.equals("56") || betCode.equals("57")) {
                        String playCode = betInfoArray[i].substring(betInfoArray[i].indexOf(":"), betInfoArray[i].length());
                        lr = new LotteryRecord();
                        lr.setExtraInfo(LotteryLookup.getPlayDisplayName(betCode + playCode));
                        lr.setLotteryType(betCode);
                        lr.setPlayType(LotteryLookup.getPlayKey(betCode + playCode));

                        // The qian1, qian2 and qian3 plays get four, three and two "|-"
                        // placeholders respectively after the chosen numbers. For example,
                        // "01,02:..." under qian1 becomes "01 02|-|-|-|-". The comma replacement
                        // runs after padding, so the added '|' and '-' stay intact.
                        if (playCode.equals(LotteryLookup.getPlayCode("qian1"))) {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":")) + "|-|-|-|-";
                            betString = betString.replaceAll(",", " ");
                            lr.setRed(betString);
                        } else if (playCode.equals(LotteryLookup.getPlayCode("qian2"))) {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":")) + "|-|-|-";
                            betString = betString.replaceAll(",", " ");
                            lr.setRed(betString);
                        } else if (playCode.equals(LotteryLookup.getPlayCode("qian3"))) {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":")) + "|-|-";
                            betString = betString.replaceAll(",", " ");
                            lr.setRed(betString);
                        } else if (playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))
                                ) {
                            // For the play codes in this list the '$' separator is removed as well
                            // as the commas, so both number groups run together in red.
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            betString = betString.replaceAll(",", " ");
                            betString = betString.replace("$", "");
                            lr.setRed(betString);
                        } else {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            betString = betString.replaceAll(",", " ");
                            lr.setRed(betString);
                        }
                        lrs.add(lr);
                    }
                    if (betCode.equals("20") || betCode.equals("04")) {
                        // 取号码和玩法
                        String playCode = betInfoArray[i].substring(betInfoArray[i].indexOf(":"), betInfoArray[i].length());
                        lr = new LotteryRecord();
                        lr.setExtraInfo(LotteryLookup.getPlayDisplayName(betCode + playCode));
                        lr.setLotteryType(betCode);
                        lr.setPlayType(LotteryLookup.getPlayKey(betCode + playCode));
                        // && binds tighter than ||, so this reads as (either first code and
                        // betCode 20) or (the third code and betCode 04). The same grouping
                        // applies to the next else-if.
                        if ((playCode.equals(LotteryLookup.getPlayCode("")) || playCode.equals(LotteryLookup.getPlayCode("")))
                                && betCode.equals("20")
                                || (playCode.equals(LotteryLookup.getPlayCode(""))) && betCode.equals("04")) {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            betString = betString.replaceAll(",", " ");
                            // Four, three or two "- " placeholders are put in front of the numbers
                            // depending on the branch, so the numbers line up under the later
                            // positions of the display.
                            betString = "- - - - " + betString;
                            lr.setRed(betString);
                        } else if ((playCode.equals(LotteryLookup.getPlayCode("")) || playCode.equals(LotteryLookup.getPlayCode("")))
                                && betCode.equals("20")
                                || (playCode.equals(LotteryLookup.getPlayCode(""))) && betCode.equals("04")) {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            betString = betString.replaceAll(",", " ");
                            betString = "- - - " + betString;
                            lr.setRed(betString);
                        } else if (playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))
                                || playCode.equals(LotteryLookup.getPlayCode(""))) {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            betString = betString.replaceAll(",", " ");
                            betString = "- - " + betString;
                            lr.setRed(betString);
                        } else if ((playCode.equals(LotteryLookup.getPlayCode("newdaxiaodanshuang")) && betCode.equals("20"))
                                || (playCode.equals(LotteryLookup.getPlayCode("daxiaodanshuang")) && betCode.equals("04"))) {
                            // Each replace is literal, not a regex, and removes every occurrence
                            // of that digit. For example, "21,54" becomes "21 54" and then only
                            // the space remains.
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            betString = betString.replaceAll(",", " ");
                            betString = betString.replace("2", "");
                            betString = betString.replace("1", "");
                            betString = betString.replace("5", "");
                            betString = betString.replace("4", "");
                            lr.setRed(betString);
                        } else {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            betString = betString.replaceAll(",", " ");
                            lr.setRed(betString);
                        }
                        lrs.add(lr);
                    }
                    if (betCode.equals("08") || betCode.equals("06") || betCode.equals("09")) {
                        // 取号码和玩法
                        String playCode = betInfoArray[i].substring(betInfoArray[i].indexOf(":"), betInfoArray[i].length());
                        // The doubled play code ":7:1:7:1" is collapsed so it resolves to the same
                        // lookup key as ":7:1".
                        if (":7:1:7:1".equals(playCode)) {
                            playCode = ":7:1";
                        }
                        lr = new LotteryRecord();
                        lr.setExtraInfo(LotteryLookup.getPlayDisplayName(betCode + playCode));
                        lr.setLotteryType(betCode);
                        lr.setPlayType(LotteryLookup.getPlayKey(betCode + playCode));
                        if (playCode.equals(LotteryLookup.getPlayCode("santonghaodanxuan"))) {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            // For this play commas are removed with no space, so the numbers are
                            // stored run together.
                            betString = betString.replaceAll(",", "");
                            lr.setRed(betString);
                        } else if (playCode.equals(LotteryLookup.getPlayCode("santonghaotongxuan"))) {
                            String betString = "";
                            lr.setRed(betString);
                        } else if (playCode.equals(LotteryLookup.getPlayCode("ertonghaodanxuan"))) {
                            if (betCode.equals("09")) {
                                String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                                betString = betString.replaceAll(",", " ");
                                lr.setRed(betString);
                            } else {
                                // Every digit 1–6 before '|' is doubled, so "1,3|2,4" becomes "11
                                // 33|2 4". Later replacements never see earlier output, because
                                // doubling d only adds more d's.
                                String betString_a = betInfoArray[i].substring(0, betInfoArray[i].indexOf("|"));
                                betString_a = betString_a.trim();
                                betString_a = betString_a.replaceAll("1", "11");
                                betString_a = betString_a.replaceAll("2", "22");
                                betString_a = betString_a.replaceAll("3", "33");
                                betString_a = betString_a.replaceAll("4", "44");
                                betString_a = betString_a.replaceAll("5", "55");
                                betString_a = betString_a.replaceAll("6", "66");
                                String betString_b = betInfoArray[i].substring(betInfoArray[i].indexOf("|") + 1, betInfoArray[i].indexOf(":"));
                                betString_a = betString_a.replaceAll(",", " ");
                                betString_b = betString_b.replaceAll(",", " ");
                                betString_a += "|" + betString_b;
                                lr.setRed(betString_a);
                            }
                        } else if (playCode.equals(LotteryLookup.getPlayCode("ertonghaofuxuan"))) {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            betString = betString.trim();
                            // Each digit d becomes "dd*", so "1,2" turns into "11* 22*" once
                            // commas are replaced.
                            betString = betString.replaceAll("1", "11*");
                            betString = betString.replaceAll("2", "22*");
                            betString = betString.replaceAll("3", "33*");
                            betString = betString.replaceAll("4", "44*");
                            betString = betString.replaceAll("5", "55*");
                            betString = betString.replaceAll("6", "66*");
                            betString = betString.replaceAll(",", " ");
                            lr.setRed(betString);
                        } else if (playCode.equals(LotteryLookup.getPlayCode("sanlianhaotongxuan"))) {
                            String betString = "";
                            lr.setRed(betString);
                        } else if (playCode.equals(LotteryLookup.getPlayCode("sanbutonghaodantuo")) || playCode.equals(LotteryLookup.getPlayCode("erbutonghaodantuo"))) {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            betString = betString.replaceAll(",", " ");
                            // Both dantuo plays drop the '$' separator, leaving the banker and
                            // drag numbers in one space-separated run.
                            betString = betString.replace("$", "");
                            lr.setRed(betString);
                        } else {
                            String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                            betString = betString.replaceAll(",", " ");
                            lr.setRed(betString);
                        }
                        lrs.add(lr);
                    }
                    if (betCode.equals("52") || betCode.equals("51") || betCode.equals("07")) {
                        String playCode = betInfoArray[i].substring(betInfoArray[i].indexOf(":"), betInfoArray[i].length());
                        lr = new LotteryRecord();
                        // Unlike the other blocks, the display name here is looked up by betCode
                        // alone, while the play type still uses betCode + playCode.
                        lr.setExtraInfo(LotteryLookup.getPlayDisplayName(betCode));
                        lr.setLotteryType(betCode);
                        lr.setPlayType(LotteryLookup.getPlayKey(betCode + playCode));
                        String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                        betString = betString.replaceAll(",", " ");
                        lr.setRed(betString);
                        lrs.add(lr);
                    }
                    if (betCode.equals("53") || betCode.equals("03")) {
                        String playCode = betInfoArray[i].substring(betInfoArray[i].indexOf(":"), betInfoArray[i].length());
                        lr = new LotteryRecord();
                        lr.setExtraInfo(LotteryLookup.getPlayDisplayName(betCode + playCode));
                        lr.setLotteryType(betCode);
                        lr.setPlayType(LotteryLookup.getPlayKey(betCode + playCode));
                        String betString = betInfoArray[i].substring(0, betInfoArray[i].indexOf(":"));
                        betString = betString.replaceAll(",", " ");

                        lr.setRed(betString);
                        lrs.add(lr);
                    }
                    if (betCode.equals("58")) {
                        String playCode;
                        // If the whole entry is itself a known play key (non-empty display name),
                        // it is used as playCode. The bet text then becomes empty and red is set
                        // to "".
                        if (!TextUtils.isEmpty(LotteryLookup.getPlayDisplayName(betCode + betInfoArray[i]))) {
                            playCode = betInfoArray[i];
                        } else {
                            playCode = betInfoArray[i].substring(betInfoArray[i].indexOf(":"), betInfoArray[i].length());
                        }

                        lr = new LotteryRecord();
                        lr.setExtraInfo(LotteryLookup.getPlayDisplayName(betCode + playCode));
                        lr.setLotteryType(betCode);
                        lr.setPlayType(LotteryLookup.getPlayKey(betCode + playCode));
                        // replace removes every occurrence of the play code text, not just the
                        // trailing one, before the remainder is split on commas.
                        String betString = betInfoArray[i].replace(playCode, "");
                        if (TextUtils.isEmpty(betString)) {
                            lr.setRed("");
                        } else {
                            String betCodes[] = betString.split(",");
                            StringBuilder builder = new StringBuilder();
                            // valueOf throws IllegalArgumentException for a key that is not a
                            // PK3PlayType constant, or a null pointer exception for a null key;
                            // either ends the whole parse through the outer catch.
                            switch (HappyPoker3Activity.PK3PlayType.valueOf(LotteryLookup.getPlayKey(betCode + playCode))) {
                                case renxuan1://任选一
                                case renxuan2://任选二
                                case renxuan3://任选三
                                case renxuan4://任选四
                                case renxuan5://任选五
                                case renxuan6://任选六
                                    // Every code outside the five handled explicitly loses all its
                                    // zeros, so "05" becomes "5". "10" is kept whole, since
                                    // dropping its zero would leave "1".
                                    for (String betPlayCode : betCodes) {
                                        if (builder.length() > 0) {
                                            builder.append(" ");
                                        }
                                        if ("01".equals(betPlayCode)) {
                                            builder.append("");
                                        } else if ("10".equals(betPlayCode)) {
                                            builder.append("10");
                                        } else if ("11".equals(betPlayCode)) {
                                            builder.append("");
                                        } else if ("12".equals(betPlayCode)) {
                                            builder.append("");
                                        } else if ("13".equals(betPlayCode)) {
                                            builder.append("");
                                        } else {
                                            builder.append(betPlayCode.replace("0", ""));
                                        }
                                    }
                                    break;
                                case duizi://对子
                                    for (String betPlayCode : betCodes) {
                                        if (builder.length() > 0) {
                                            builder.append(" ");
                                        }
                                        // The code is a 1-based index into DUIZI_TITLE, so "03"
                                        // selects entry 2. A value that does not parse falls back
                                        // to entry 0. An index past the array end throws and ends
                                        // parsing through the outer catch.
                                        int betStrIndex;
                                        try {
                                            betStrIndex = Integer.valueOf(betPlayCode) - 1;
                                        } catch (Exception e) {
                                            betStrIndex = 0;
                                        }
                                        builder.append(PK3BuyCenterFragment.DUIZI_TITLE[betStrIndex].replace(",", ""));
                                    }
                                    break;
                                case baozi://豹子
                                    for (String betPlayCode : betCodes) {
                                        if (builder.length() > 0) {
                                            builder.append(" ");
                                        }
                                        // Same 1-based indexing and fallback to entry 0 as the
                                        // pair branch, using BAOZI_TITLE.
                                        int betStrIndex;
                                        try {
                                            betStrIndex = Integer.valueOf(betPlayCode) - 1;
                                        } catch (Exception e) {
                                            betStrIndex = 0;
                                        }
                                        builder.append(PK3BuyCenterFragment.BAOZI_TITLE[betStrIndex].replace(",", ""));
                                    }
                                    break;
                                case shunzi://顺子
                                    for (String betPlayCode : betCodes) {
                                        if (builder.length() > 0) {
                                            builder.append(" ");
                                        }
                                        // Same 1-based indexing and fallback to entry 0, using
                                        // SHUNZI_TITLE.
                                        int betStrIndex;
                                        try {
                                            betStrIndex = Integer.valueOf(betPlayCode) - 1;
                                        } catch (Exception e) {
                                            betStrIndex = 0;
                                        }
                                        builder.append(PK3BuyCenterFragment.SHUNZI_TITLE[betStrIndex].replace(",", ""));
                                    }
                                    break;
                                case tonghua://同花
                                    for (String betPlayCode : betCodes) {
                                        if (builder.length() > 0) {
                                            builder.append(" ");
                                        }
                                        if ("01".equals(betPlayCode)) {
                                            builder.append("");
                                        } else if ("02".equals(betPlayCode)) {
                                            builder.append("");
                                        } else if ("03".equals(betPlayCode)) {
                                            builder.append("");
                                        } else {
                                            builder.append("");
                                        }
                                    }
                                    break;
                                case tonghuashun://同花顺
                                    for (String betPlayCode : betCodes) {
                                        if (builder.length() > 0) {
                                            builder.append(" ");
                                        }
                                        if ("01".equals(betPlayCode)) {
                                            builder.append("");
                                        } else if ("02".equals(betPlayCode)) {
                                            builder.append("");
                                        } else if ("03".equals(betPlayCode)) {
                                            builder.append("");
                                        } else {
                                            builder.append("");
                                        }
                                    }
                                    break;
                            }

                            lr.setRed(builder.toString());
                        }
                        lrs.add(lr);

                    }

                } else {
                    // Codes outside the handled set keep their raw text before the first ':', or
                    // the whole entry if there is no ':'. Commas are not replaced here.
                    lr = new LotteryRecord();
                    lr.setLotteryType(betCode);
                    int index = betInfoArray[i].indexOf(":");

                    index = index < 0 ? betInfoArray[i].length() : index;
                    String redBalls = betInfoArray[i].substring(0, index);
                    lr.setRed(redBalls);
                    lrs.add(lr);
                }

            }
        } catch (Exception e) {
        }
        return lrs;
    }


    /**
     * Formats the current time with the given pattern
     *
     * @param format the date pattern
     * @return the formatted current time
     */
    public static String formatCurrentTime(Context context, String format) {
        // Formats the current time with the given pattern in the default locale; an invalid
        // pattern throws IllegalArgumentException.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * values must parse as an int, or NumberFormatException is thrown. A value of at least twice
     * complement has complement subtracted once, and a value still above complement is reduced
     * modulo complement. With complement 35, "72" gives 37 and then 2, so "02"; "40" gives 5, so
     * "05"; "35" stays "35". Complements above 100 pad to three digits instead of two.
     */
    public static String formatNumberPadded(String values, int complement) {
        String returnValue;
        if (complement > 100) {
            int basketBall = Integer.valueOf(values);
            basketBall = basketBall > complement * 2 || basketBall == complement * 2 ? basketBall - complement : basketBall;
            basketBall = basketBall > complement ? basketBall % complement : basketBall;
            if (basketBall < 10) {
                returnValue = "00" + String.valueOf(basketBall);
            } else if (basketBall < 100) {
                returnValue = "0" + String.valueOf(basketBall);
            } else {
                returnValue = String.valueOf(basketBall);
            }
        } else {
            int basketBall = Integer.valueOf(values);
            basketBall = basketBall > complement * 2 || basketBall == complement * 2 ? basketBall - complement : basketBall;
            basketBall = basketBall > complement ? basketBall % complement : basketBall;
            if (basketBall < 10) {
                returnValue = "0" + String.valueOf(basketBall);
            } else {
                returnValue = String.valueOf(basketBall);
            }
        }
        return returnValue;
    }

    public static int dipToPixelsFloat(int dip, Context context) {
        // The cast truncates, with no +0.5 rounding, so 3 dip at density 2.625 gives 7.875 and
        // then 7; dipToPixels would give 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Multiplies the odds at each position whose mask byte is 1. An all-zero or empty mask yields
     * 1.0. The mask must not be longer than the odds list.
     */
    private static double productOfSelected(final List<Float> odds,
                                            final byte[] selected) {

        double product = 1D;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] == 1) {
                product *= odds.get(i);
            }
        }

        return product;
    }

    /**
     * Walks every maxCount-sized subset of odds and adds up the product of each. Odds [2, 3, 4]
     * with maxCount 2 visit masks 110, 101 and 011 and return 6 + 8 + 12 = 26. A maxCount of 0
     * gives 1.0, and a maxCount of at least the list size gives the product of all odds.
     */
    public static double sumCombinationProducts(final List<Float> odds,
                                                final int maxCount) {
        System.currentTimeMillis();
        int n = odds.size();
        byte[] selected = new byte[n];
        for (int i = 0; i < selected.length; i++) {
            // The first mask places maxCount ones at the front, which is the starting point the
            // shifting rule below expects.
            selected[i] = i < maxCount ? (byte) 1 : (byte) 0;
        }

        boolean isLast;
        double combiProductSum = 0D;
        do {
            isLast = false;
            combiProductSum += productOfSelected(odds, selected);
            // The step moves the first "1 followed by 0" one place right. If position 0 became
            // empty, it then packs the ones left of that point to the front, so the next subsets
            // restart from the lowest arrangement. When no "10" pair remains, isLast stays false
            // and the loop ends, because every subset has been seen once.
            for (int i = 0; i < n - 1; i++) {
                if (selected[i] == 1 && selected[i + 1] == 0) {
                    selected[i] = 0;
                    selected[i + 1] = 1;
                    if (selected[0] == 0) {
                        for (int j = 0, k = 0; j < i; j++) {
                            if (selected[j] == 1) {
                                byte temp = selected[j];
                                selected[j] = selected[k];
                                selected[k++] = temp;
                            }
                        }
                        isLast = true;
                    } else {
                        isLast = true;
                    }
                    break;
                }
            }
        } while (isLast);

        return combiProductSum;
    }

    /**
     * Same subset walk as sumCombinationProducts, keeping the smallest product. Odds [2, 3, 4]
     * with maxCount 2 return 6. If the walk never sees a product below Double.MAX_VALUE, that
     * value is what comes back.
     */
    public static double minCombinationProduct(final List<Float> odds,
                                               final int maxCount) {
        System.currentTimeMillis();
        int n = odds.size();
        byte[] selected = new byte[n];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = i < maxCount ? (byte) 1 : (byte) 0;
        }

        boolean isLast;
        double combiProduct = 0D;
        double combiProductMin = Double.MAX_VALUE;
        double combiProductSum = 0;
        do {
            isLast = false;
            combiProduct = Utility.productOfSelected(odds, selected);
            combiProductMin = combiProductMin > combiProduct ? combiProduct
                    : combiProductMin;
            combiProductSum += combiProduct;
            for (int i = 0; i < n - 1; i++) {
                if (selected[i] == 1 && selected[i + 1] == 0) {
                    selected[i] = 0;
                    selected[i + 1] = 1;
                    if (selected[0] == 0) {
                        for (int j = 0, k = 0; j < i; j++) {
                            if (selected[j] == 1) {
                                byte temp = selected[j];
                                selected[j] = selected[k];
                                selected[k++] = temp;
                            }
                        }
                        isLast = true;
                    } else {
                        isLast = true;
                    }
                    break;
                }
            }
        } while (isLast);

        return combiProductMin;
    }

    /**
     * Get list of combination from list of floats
     *
     * @param list The entire list
     * @param r    Element count to select
     */
    public static ArrayList<Float[]> combinationsOf(final ArrayList<Float> list,
                                                    final int r) {
        // Builds one Float[] per r-sized subset, in the order the shared mask walk visits them.
        // List [a, b, c] with r 2 yields [a, b], [a, c], [b, c], so C(n, r) arrays in total, each
        // in original list order.
        ArrayList<Float[]> listToReturn = new ArrayList<Float[]>();

        System.currentTimeMillis();
        int n = list.size();
        byte[] selected = new byte[n];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = i < r ? (byte) 1 : (byte) 0;
        }

        boolean isLast;
        do {
            Float[] newArray = selectCombination(list, selected, r);
            listToReturn.add(newArray);
            isLast = false;
            for (int i = 0; i < n - 1; i++) {
                if (selected[i] == 1 && selected[i + 1] == 0) {
                    selected[i] = 0;
                    selected[i + 1] = 1;
                    if (selected[0] == 0) {
                        for (int j = 0, k = 0; j < i; j++) {
                            if (selected[j] == 1) {
                                byte temp = selected[j];
                                selected[j] = selected[k];
                                selected[k++] = temp;
                            }
                        }
                        isLast = true;
                    } else {
                        isLast = true;
                    }
                    break;
                }
            }
        } while (isLast);

        return listToReturn;
    }

    /**
     * Gathers the elements whose mask byte is 1, in index order, into a new array sized to the
     * number found.
     */
    private static Float[] selectCombination(ArrayList<Float> list,
                                             byte[] selected, int r) {
        ArrayList<Float> listToReturn = new ArrayList<Float>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] == 1) {
                listToReturn.add(list.get(i));
            }
        }
        return listToReturn.toArray(new Float[listToReturn.size()]);
    }

    /**
     * Show toast message
     *
     * @param context the context to show the toast
     * @param msg     message to show
     */
    public static void showToast(Context context, String msg) {
        // A null context is skipped quietly instead of throwing from Toast.makeText.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The gzip check ignores case and looks for "gzip" anywhere in Content-Encoding, so "x-gzip"
     * also matches. Any other or absent encoding returns the raw content stream. The caller must
     * close the returned stream.
     */
    public static InputStream getResponseStream(final HttpEntity entity) throws IOException {
        final Header encoding = entity.getContentEncoding();
        InputStream responseStream = null;
        if (encoding != null) {
            if (encoding.getValue().toLowerCase().indexOf("gzip") != -1) {
                responseStream = new GZIPInputStream(entity.getContent());
            }
        }
        if (responseStream == null) {
            responseStream = entity.getContent();
        }
        return responseStream;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows non-activity contexts. A device with no matching viewer shows
     * the no_activity_found_download string as a toast. Other exceptions, such as a null URL,
     * propagate.
     */
    public static void openUrlInBrowser(Context context, String turnUeUrl) {
        try {
            Uri uri = Uri.parse(turnUeUrl);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.no_activity_found_download), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isBindFlagEmpty(Context context) {
        // The default "" means a missing bind_flag key counts as empty, just like an explicit
        // empty value.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bind_flag = preferences.getString("bind_flag", "");
        if ("".equalsIgnoreCase(bind_flag)) {
            return true;
        }
        return false;
    }

    public static float dipToPixelFloat(Context context, int dipValue) {
        // The 0.5 is added but the result is never truncated, so 10 dip at density 1.5 returns
        // 15.5 rather than a whole pixel count.
        final float SCALE = context.getResources().getDisplayMetrics().density;
        return dipValue * SCALE + 0.5f;
    }

    /**
     * Number of ways to choose n items out of k: k!/(n!*(k-n)!)
     */
    public static int countCombinations(int k, int n) {
        // f1 is the falling product k·(k−1)…(k−n+1) and f2 is n!, so k = 5, n = 2 gives 20 / 2 =
        // 10. n = 0 gives 1 / 1 = 1. Both products are ints and wrap after Integer.MAX_VALUE; for
        // k = 35, n = 7 the falling product is already about 3.4e10.
        if (k < n) {
            return 0;
        }

        if (k == n) {
            return 1;
        }

        int f1 = 1;
        for (int i = 0; i < n; i++) {
            f1 *= (k - i);
        }

        int f2 = 1;
        for (int i = 1; i <= n; i++) {
            f2 *= i;
        }

        return (f1 / f2);
    }

    public static boolean isMatchCodeSet(String code) {
        // Null or empty codes return false, and only the twenty literal codes listed return true.
        boolean result = false;
        if (!TextUtils.isEmpty(code)) {
            if (code.equals("70") || code.equals("72")
                    || code.equals("90") || code.equals("91") || code.equals("92")
                    || code.equals("93") || code.equals("94") || code.equals("95")
                    || code.equals("96") || code.equals("97") || code.equals("71")
                    || code.equals("85") || code.equals("86") || code.equals("87")
                    || code.equals("88") || code.equals("89") || code.equals("81")
                    || code.equals("80") || code.equals("98") || code.equals("84")) {

                result = true;
            }
        }

        return result;
    }

    /**
     * Each character gets its own one-character ForegroundColorSpan, chosen from three color
     * resources. Null or empty content returns null, which setTextWithLength passes straight to
     * append.
     */
    public static SpannableString colorizeDigits(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        SpannableString span = new SpannableString(content);
        for (int i = 0; i < content.length(); i++) {
            String ch = String.valueOf(content.charAt(i));
            if ("".equals(ch)) {
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.jc_win_color)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if ("".equals(ch)) {
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.jc_equal_color)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.jc_lose_color)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    public static BitmapDrawable getTiledDrawable(Context context, int resId) {
        // Only the horizontal axis repeats; the vertical tile mode stays at the drawable's
        // default.
        Bitmap plain = BitmapFactory.decodeResource(context.getResources(), resId);
        BitmapDrawable bd = new BitmapDrawable(plain);
        bd.setTileModeX(Shader.TileMode.REPEAT);
        return bd;
    }


    /**
     * Empty title or spec yields four unchecked left-group placeholder items. Without '|', each
     * comma-separated code becomes an unchecked left-group item. With '|', codes before it go to
     * the left group and codes after it go to the right, so "a,b|c" gives a and b on the left and
     * c on the right. Only the first two '|' segments are read, and a spec ending in '|' such as
     * "a|" makes optionCodes[1] throw, because split drops trailing empty strings.
     */
    public static ArrayList<OptionItem> parseOptionList(String aOptionTitle, String aOptionDataSpec) {
        ArrayList<OptionItem> items = new ArrayList<OptionItem>();
        if (TextUtils.isEmpty(aOptionTitle) || TextUtils.isEmpty(aOptionDataSpec)) {
            items.add(new OptionItem("", true, false));
            items.add(new OptionItem("", true, false));
            items.add(new OptionItem("", true, false));
            items.add(new OptionItem("", true, false));
            return items;
        }

        if (aOptionDataSpec.indexOf("|") < 0) {
            String[] optionCodes = aOptionDataSpec.split(",");
            if (optionCodes == null) {
                OptionItem item = new OptionItem();
                item.setCode(aOptionDataSpec);
                item.setChecked(false);
                item.setLeftGroup(true);
                items.add(item);
            } else {
                for (int i = 0; i < optionCodes.length; i++) {
                    OptionItem item = new OptionItem();
                    item.setCode(optionCodes[i]);
                    item.setChecked(false);
                    item.setLeftGroup(true);
                    items.add(item);
                }
            }
        } else {
            String[] optionCodes = aOptionDataSpec.split("\\|");
            String[] leftOptionCodes = optionCodes[0].split(",");
            String[] rightOptionCodes = optionCodes[1].split(",");
            if (leftOptionCodes == null) {
                OptionItem item = new OptionItem();
                item.setCode(optionCodes[0]);
                item.setChecked(false);
                item.setLeftGroup(true);
                items.add(item);
            } else {
                for (int i = 0; i < leftOptionCodes.length; i++) {
                    OptionItem item = new OptionItem();
                    item.setCode(leftOptionCodes[i]);
                    item.setChecked(false);
                    item.setLeftGroup(true);
                    items.add(item);
                }
            }
            if (rightOptionCodes == null) {
                OptionItem item = new OptionItem();
                item.setCode(optionCodes[1]);
                item.setChecked(false);
                item.setLeftGroup(false);
                items.add(item);
            } else {
                for (int i = 0; i < rightOptionCodes.length; i++) {
                    OptionItem item = new OptionItem();
                    item.setCode(rightOptionCodes[i]);
                    item.setChecked(false);
                    item.setLeftGroup(false);
                    items.add(item);
                }
            }
        }

        return items;
    }

    public static int dipToPixels(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // The +0.5 before the int cast rounds positive values to the nearest pixel: 3 dip at
        // density 2.625 gives 8.375, so 8.
        return (int) (dip * density + 0.5f);
    }

    public static void showPopupWithAnimation(View parent, PopupWindow pwBuyRecord,
                                              View v, View content) {
        int toolTipOnEnterDelay = 55;
        int toolTipOnEnterDuration = 1000;
        // Both views start fully transparent before the popup is shown, so they never flash at
        // full opacity before the animation runs.
        ViewHelper.setAlpha(v, 0.f);
        ViewHelper.setAlpha(content, 0.f);
        pwBuyRecord.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // On SDK levels above 14 the background fades in over 165 ms after a 55 ms delay; older
        // levels keep the 1000 ms duration.
        if (Build.VERSION.SDK_INT > 14) {
            toolTipOnEnterDelay = 55;
            toolTipOnEnterDuration = 165;
        }

        Animator fadeBackgroundIn = ObjectAnimator.ofFloat(v, "alpha", 0.f, 1.f);
        fadeBackgroundIn.setStartDelay(toolTipOnEnterDelay);
        fadeBackgroundIn.setDuration(toolTipOnEnterDuration);

        // The content scales from 90% to full size and fades in over 110 ms, and all four
        // animators start together in one set.
        Animator scaleToolTipX = ObjectAnimator.ofFloat(content, "scaleX", 0.90f, 1.f);
        Animator scaleToolTipY = ObjectAnimator.ofFloat(content, "scaleY", 0.90f, 1.f);
        Animator fadeToolTipIn = ObjectAnimator.ofFloat(content, "alpha", 0.f, 1.f);
        scaleToolTipX.setDuration(110);
        scaleToolTipY.setDuration(110);
        fadeToolTipIn.setDuration(110);

        AnimatorSet tooltipEnter = new AnimatorSet();
        tooltipEnter.playTogether(scaleToolTipX, scaleToolTipY, fadeBackgroundIn, fadeToolTipIn);
        tooltipEnter.start();
    }

    /**
     * Returns true when rawValue is below minValue, after showing a one-button dialog whose
     * message includes minValue; callers treat true as "stop". A value at or above the minimum
     * returns false with no dialog.
     */
    public static boolean checkMinimumOrWarn(Context context, int rawValue, int minValue) {
        if (rawValue < minValue) {
            TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage("" + minValue + "");
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return true;
        }
        return false;
    }

    public static String getPlayTypeName(String gid) {
        // Sorts codes into two listed groups plus a fallback for everything else. A null gid
        // throws on the first equals call.
        if (gid.equals("01") || gid.equals("50") || gid.equals("52") || gid.equals("51") || gid.equals("07") || gid.equals("03") || gid.equals("53")) {
            return "";
        } else if (gid.equals("54") || gid.equals("57") || gid.equals("56") || gid.equals("20") || gid.equals("04") || gid.equals("08") || gid.equals("06") || gid.equals("09") || gid.equals("58")) {
            return "";
        } else {
            return "";
        }
    }

    public static boolean isSpecialLotteryCode(String gid) {
        // True only for the five literal codes; the constant-first equals also makes a null gid
        // return false.
        return "94".equals(gid) || "95".equals(gid) || "96".equals(gid) || "97".equals(gid) || "71".equals(gid);
    }

    public static String getMacAddress2(Context context) {
        // Reads the MAC from the current wifi connection info. A missing wifi service makes the
        // call throw, and the MAC itself may be null.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, so a non-activity context makes startActivity throw. The
     * generic catch turns that failure, like any other, into a toast.
     */
    public static void openUrl(Context context, String url) {
        String message = "";
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

        }
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(String text, Context context) {
        try {
            // Levels up to HONEYCOMB (API 11) use the older android.text ClipboardManager, later
            // ones the android.content class. The success toast appears only when the service
            // exists, and exceptions are only logged.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clip = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clip != null) {
                    clip.setText(text);
                    Toast.makeText(context, R.string.text_copy_ok_tip, Toast.LENGTH_SHORT).show();
                }
            } else {
                android.content.ClipboardManager clip = (android.content.ClipboardManager) context.getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clip != null) {
                    clip.setText(text);
                    Toast.makeText(context, R.string.text_copy_ok_tip, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ne) {
            Log.e("Utility", ne.toString());
        }


    }

    @SuppressLint("NewApi")
    public static String getClipboardText(Context context) {
        String result = null;
        try {
            // Same split by API level as copyToClipboard. An empty clipboard makes getText()
            // return null, so toString throws; the catch logs it and null is returned.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clip = (android.text.ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clip != null) {
                    result = clip.getText().toString();
                }
            } else {
                android.content.ClipboardManager clip = (android.content.ClipboardManager) context.getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clip != null) {
                    result = clip.getText().toString();
                }
            }
        } catch (Exception e) {
            Log.e("Utility", e.toString());
        }

        return result;

    }

    public static void shareContent(Activity context, String title, String content, Bitmap bmp, String url) {
        // All platform handlers and content objects are registered on the one shared controller
        // keyed "com.umeng.share", so each call reconfigures the same instance.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        //微信
        String id = Utility.getWxShareKey(context);
        // The WeChat app id comes from manifest meta-data through getWxShareKey; both the chat and
        // the Moments handler use it.
        UMWXHandler wxHandler = new UMWXHandler(context, id, "");
        wxHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        weixinContent.setShareContent(content);
        weixinContent.setTargetUrl(url);
        if (bmp != null) {
            weixinContent.setShareImage(new UMImage(context, bmp));
            weixinContent.setTargetUrl(url);
        }
        mController.setShareMedia(weixinContent);


        //微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, id, "");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        // localImage is built even when bmp is null and is later attached to the QQ, QZone and
        // default share content without a null check; only WeChat and Moments test bmp.
        UMImage localImage = new UMImage(context, bmp);
        if (bmp != null) {
            circleMedia.setShareImage(localImage);
        }
        circleMedia.setTargetUrl(url);
        circleMedia.setTitle(title);
        circleMedia.setAppWebSite("");
        mController.setShareMedia(circleMedia);

        //新浪微博   TencentWBSsoHandler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // The Sina and Tencent Weibo SSO handlers are installed on the controller config rather
        // than added to the SDK like the others.
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

        //QQ
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, "", "");
        qqSsoHandler.addToSocialSDK();
        QQShareContent qqContent = new QQShareContent();
        qqContent.setShareContent(content);
        qqContent.setShareImage(localImage);
        qqContent.setTargetUrl(url);
        mController.setShareMedia(qqContent);

        //QQ空间
        QZoneSsoHandler qzoneSsoHandler = new QZoneSsoHandler(context, "", "");
        qzoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzoneShareContent = new QZoneShareContent();
        qzoneShareContent.setShareContent(content);
        qzoneShareContent.setShareImage(localImage);
        qzoneShareContent.setTargetUrl(url);
        mController.setShareMedia(qzoneShareContent);

        // Sets the order in which platforms appear in the share panel, starting with WeChat
        // Moments.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();

        // 添加email
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();

        //设置分享内容
        mController.setShareContent(content);
        //设置图片
        mController.setShareMedia(localImage);
        // A missing or "off" OWN_SHARE_SWITCH value opens the SDK's own share panel; any other
        // value shows the app's ShareUmengPop with the same controller and URL.
        String status = getMetaString(context, "OWN_SHARE_SWITCH");
        if (TextUtils.isEmpty(status) || "off".equals(status)) {
            mController.openShare(context, false);
        } else {
            new ShareUmengPop(context, mController, url).showPop();
        }
    }

    public static void setTextWithLength(Context context, TextView textView, String numberString) {
        // Empty input clears the view. Otherwise a prefix containing the string's length comes
        // first, followed by the per-character colored text from colorizeDigits.
        if (TextUtils.isEmpty(numberString)) {
            textView.setText("");
        } else {
            SpannableStringBuilder span = new SpannableStringBuilder("" + numberString.length() + "");
            span.append(Utility.colorizeDigits(context, numberString));
            textView.setText(span);
        }
    }

    public static void reportNetworkServer(boolean netWork, Context context) {

        // When netWork is true, the domain is chosen by the active network type: mobile data gets
        // one host, every other type the other. If there is no active network, info is null and
        // the resulting exception is swallowed, leaving the domain unchanged.
        try {
            if (netWork) {
                ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                int type = info.getType();
                if (ConnectivityManager.TYPE_MOBILE == type) {
                    AppConfig.getInstance(context).setDomain("http://2g.android.lottery.example");
                } else {
                    AppConfig.getInstance(context).setDomain("http://apps.android.lottery.example");
                }
            }
        } catch (Exception e) {

        }
    }

    public static void setPasswordNotSet(Context context, boolean isSet) {
        // The static copy is updated even when context is null, so isPasswordNotSet(null) still
        // reflects the last call in this process.
        LotteryTips.debugMode = isSet;
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("passwordsetstatus", Context.MODE_PRIVATE).edit();
            editor.putBoolean("passwordnotset", isSet);
            editor.commit();
        }
    }

    /**
     * With a context, only the stored preference counts and the static field is ignored. Without
     * one, the static copy set by setPasswordNotSet is returned.
     */
    public static boolean isPasswordNotSet(Context context) {
        if (context == null) {
            return LotteryTips.debugMode;
        }
        SharedPreferences sp = context.getSharedPreferences("passwordsetstatus", Context.MODE_PRIVATE);
        return sp.getBoolean("passwordnotset", false);
    }

    // -----------------------------------------zfb login ------------------
    public static void setZfbLogin(Context context, boolean zfblogin) {
        // The static field is set first, so isZfbLogin can answer without preferences; the value
        // is persisted under "zfb_login" when a context exists.
        LotteryTips.tipsShown = zfblogin;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("passwordsetstatus", Context.MODE_PRIVATE);
            sp.edit().putBoolean("zfb_login", zfblogin).commit();
        }
    }

    public static boolean isZfbLogin(Context context) {
        // A true static flag answers at once. A false one falls through to the stored preference,
        // so a value persisted in an earlier process still counts.
        if (context == null || LotteryTips.tipsShown) {
            return LotteryTips.tipsShown;
        }

        SharedPreferences sp = context.getSharedPreferences("passwordsetstatus", Context.MODE_PRIVATE);
        return sp.getBoolean("zfb_login", false);
    }

    // ----------------------------end of zfb ----------------------------

    // ------------------------------wx login ----------------------------
    public static void setWeixinLogin(Context context, boolean wxlogin) {
        // Same pattern as setZfbLogin, using the "weixin_login" key and LotteryTips.dataLoaded as
        // the in-memory copy.
        LotteryTips.dataLoaded = wxlogin;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("passwordsetstatus", Context.MODE_PRIVATE);
            sp.edit().putBoolean("weixin_login", wxlogin).commit();
        }
    }

    public static boolean isWeixinLogin(Context context) {
        // A true static flag wins; otherwise the stored "weixin_login" value, defaulting to false,
        // decides.
        if (context == null || LotteryTips.dataLoaded) {
            return LotteryTips.dataLoaded;
        }
        SharedPreferences sp = context.getSharedPreferences("passwordsetstatus", Context.MODE_PRIVATE);
        return sp.getBoolean("weixin_login", false);
    }

    // ----------------------------------end of wx
    // login-----------------

    public static int calcOddsPayout(String rotationType,
                                     int red, int blue) {
        // Each of the three rotation types reads its own table at index red - 7 and multiplies by
        // blue and by 2; for example, red 9 and blue 2 give table[2] × 4. Too few red numbers or
        // an unmatched type yields 0. The first table needs at least 8 reds, so its entry 0 is
        // never read.
        int payout = 0;

        if ("".equals(rotationType)) {
            payout = red >= 8 ? firstOdds[red - 7] * blue * 2 : 0;
        } else if ("".equals(rotationType)) {
            payout = red >= 7 ? secondOdds[red - 7] * blue * 2 : 0;
        } else if ("".equals(rotationType)) {
            payout = red >= 7 ? thirdOdds[red - 7] * blue * 2 : 0;
        }
        return payout;
    }

    public static boolean openLotteryPage(Context context, String type) {
        try {
            Intent intent = new Intent();
            // The activity class is resolved by reflection from a name supplied by LotteryLookup
            // inside the com.lormevio.lottery package. A missing class or a failed start is logged
            // and reported as false.
            intent.setClass(context, Class.forName("com.lormevio.lottery." + LotteryLookup.getActivityName(type)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_type", type);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("Utility", e.toString());
        }

        return false;
    }

    /**
     * Three routes. URLs carrying pagetype, pageid, pagetab and pageextend open a native lottery
     * or common page. URLs with a urlscheme parameter open WebActivity with an installed flag.
     * Everything else, including an unknown pagetype or any exception along the way, falls through
     * to a plain WebActivity launch with the URL.
     */
    public static void openPageUrl(Context context, String url, String title) {
        Intent intent = new Intent();
        try {
            if (url.contains("pagetype=") && url.contains("pageid=") && url.contains("pagetab=") && url.contains("pageextend=")) {
                String key = url.substring(url.indexOf("pagetype="));
                // The four fields are read by position after "pagetype=", so they must appear in
                // that order. "...?pagetype=Lottery&pageid=50&pagetab=1&pageextend=2" yields type
                // Lottery, id 50, tab "1" and extend "2". Fewer than four segments throw and reach
                // the fallback.
                String methods[] = key.split("\\&");

                String pagetype = methods[0].replaceAll("pagetype=", "");
                String pageid = methods[1].replaceAll("pageid=", "");
                String tabPosition = methods[2].replaceAll("pagetab=", "");
                String extendData = methods[3].replaceAll("pageextend=", "");
                String lotteryType = pageid;
                // Empty tab or extend values default to "0", so the target activity always
                // receives a number-like string.
                tabPosition = TextUtils.isEmpty(tabPosition) ? "0" : tabPosition;
                extendData = TextUtils.isEmpty(extendData) ? "0" : extendData;
                if ("Lottery".equals(pagetype)) {
                    boolean isDanguan = false;
                    if (extendData.contains("")) {
                        isDanguan = true;
                        extendData = extendData.replaceAll("", "");
                    }

                    intent.setClass(context, Class.forName("com.lormevio.lottery." + LotteryLookup.getActivityName(lotteryType)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_type", lotteryType);
                    intent.putExtra("PAGEJUMP_LOTTERY_PLAY_POS", extendData);
                    intent.putExtra("PAGEJUMP_TAB_POS", tabPosition);
                    intent.putExtra("PAGEJUMP_LOTTERY_PLAY_ISDANGUAN", isDanguan);
                    context.startActivity(intent);
                    return;
                } else if ("Common".equals(pagetype)) {
                    intent.setClass(context, Class.forName("com.lormevio.lottery." + LotteryLookup.getNewsActivityName(pageid)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("PAGEJUMP_TAB_POS", tabPosition);
                    // Page id "16" is also flagged as opened from a record, with the extend value
                    // passed as the record ids and game code "70".
                    if ("16".equals(pageid)) {
                        intent.putExtra("SOURCE_FROM_RECORD", true);
                        intent.putExtra("SOURCE_FROM_RECORD_PIDS", extendData);
                        intent.putExtra("SOURCE_GID", "70");
                    }
                    context.startActivity(intent);
                    return;
                }
            } else if (url.contains("urlscheme")) {
                String scheme = null;
                boolean isAppInstalled;

                // The query is decoded as UTF-8 and the first urlscheme value is taken as a
                // package name to look for. A malformed URL throws URISyntaxException and uses the
                // fallback.
                List<NameValuePair> pairs = URLEncodedUtils.parse(new URI(url), "UTF-8");
                for (NameValuePair pair : pairs) {
                    if ("urlscheme".equals(pair.getName())) {
                        scheme = pair.getValue();
                        break;
                    }
                }

                isAppInstalled = isAppInstalled(context, scheme);
                // installed=1 or installed=0 is appended so the web page can tell whether that
                // package is present.
                String urlStr = isAppInstalled ? "&installed=1" : "&installed=0";

                url += urlStr;

                intent.setClass(context, WebActivity.class);
                intent.putExtra("key_dingdan_chongzhi_wap_url", url);
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("WEBPAGE_TITLE", title);
                }
                intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("FLAG_SHOW_SHARE", false);
                intent.putExtra("package_name", scheme);
                context.startActivity(intent);
                return;
            }
        } catch (Exception e) {
        }

        intent.setClass(context, WebActivity.class);
        intent.putExtra("key_dingdan_chongzhi_wap_url", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("WEBPAGE_TITLE", title);
        }
        intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FLAG_SHOW_SHARE", false);
        context.startActivity(intent);
    }

    /**
     * Shared lazily-built options; read it through getDefaultImageOptions so it is never null.
     */
    public static DisplayImageOptions imageOptions;

    public static DisplayImageOptions getDefaultImageOptions() {

        // Built once under the class lock, with a second null check inside so two racing callers
        // do not both build it. The options cache in memory and on disc and show default_team_logo
        // while loading.
        if (imageOptions != null) {
            return imageOptions;
        } else {
            synchronized (Utility.class) {
                if (imageOptions == null) {
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                    builder.cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.default_team_logo);
                    imageOptions = builder.build();
                }
            }
        }

        return imageOptions;
    }

    /**
     * Keeps only the first character, plus the last when the name has at least three: "AB" gives
     * "A***" and "ABCD" gives "A***D". Null or empty gives "".
     */
    public static String maskName(String realName) {
        if (TextUtils.isEmpty(realName)) {
            return "";
        } else {
            int length = realName.length();
            if (length < 3) {
                return realName.substring(0, 1) + "***";
            } else {
                return realName.substring(0, 1) + "***" + realName.substring(length - 1, length);
            }
        }
    }

    /**
     * Returns 1 when the source already fits. Otherwise it returns the smaller of the two ratios,
     * so both sides fit: 800×600 into 400×400 gives min(0.5, 0.667) = 0.5.
     */
    public static float computeScaleRatio(int realSrcWidth, int realSrcHeight,
                                          int maxWidth, int maxHeight) {
        if (realSrcWidth <= maxWidth
                && realSrcHeight <= maxHeight) {
            return 1.0F;
        }

        float widthRatio = 1.0F * maxWidth / realSrcWidth;
        float heightRatio = 1.0F * maxHeight / realSrcHeight;
        return (widthRatio < heightRatio) ? widthRatio : heightRatio;
    }

    public static String formatDecimal(float number) {
        // Uses the default locale with at most two and at least zero fraction digits, so 3.0
        // prints as "3". In an English locale 1234.567 prints as "1,234.57", grouping included.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(0);
        return formatter.format(number);
    }

    public static String truncateText(String raw, int truncateAt) {
        // Null, empty and short-enough strings come back unchanged, so a null input returns null.
        if (TextUtils.isEmpty(raw) || (raw.length() <= truncateAt)) {
            return raw;
        } else {
            return raw.substring(0, truncateAt);
        }
    }


    /**
     * Elapsed minutes run from timeStart, or from timeSql when timeStart is empty, up to
     * timeCurrent. Status 1 caps at "45'", status 2 is always "45'", and status 3 adds 45 and caps
     * at "90+'", so 30 minutes gives "75'" and 50 gives "90+'". Other statuses give "". A parse
     * failure gives " ".
     */
    public static String formatMatchMinute(Context context, String timeSql, String timeStart, String timeCurrent, int status) {

        String endBall = " ";
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(context.getString(R.string.time_fortmat));

        try {
            if (!TextUtils.isEmpty(timeStart)) {
                long start = mSimpleDateFormat.parse(timeStart).getTime();
                long current = mSimpleDateFormat.parse(timeCurrent).getTime();
                long min = (current - start) / (1000 * 60);
                // Only the timeStart path returns " " early for zero or negative elapsed time; the
                // timeSql path relies on each status case instead.
                if (min <= 0) {
                    return endBall;
                }
                switch (status) {
                    // 上半场
                    case 1:
                        endBall = min <= 0 ? " " : min > 45 ? "45'" : min + "'";
                        break;
                    // 半场
                    case 2:
                        endBall = "45'";
                        break;
                    // 下半场
                    case 3:
                        min += 45;
                        endBall = min > 90 ? "90+'" : min + "'";
                        break;
                    default:
                        endBall = "";
                        break;
                }

            } else {
                long start = mSimpleDateFormat.parse(timeSql).getTime();
                long current = mSimpleDateFormat.parse(timeCurrent).getTime();
                long min = (current - start) / (1000 * 60);
                switch (status) {
                    // 上半场
                    case 1:
                        endBall = min <= 0 ? " " : min > 45 ? "45'" : min + "'";
                        break;
                    // 半场
                    case 2:
                        endBall = "45'";
                        break;
                    // 下半场
                    case 3:
                        min += 45;
                        endBall = min > 90 ? "90+'" : min + "'";
                        break;
                    default:
                        endBall = "";
                        break;
                }

            }

        } catch (ParseException e) {
            endBall = " ";
        } catch (Exception e) {
        }

        return endBall;
    }

    /**
     * 判断是否是安装有某软件
     *
     * @param context     上下文
     * @param packageName 需要判断的app的包名
     * @return true表示安装该应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Linear scan of every installed package for an exact name match; a null or empty name
        // returns false without querying the package manager.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> infoList = pm
                    .getInstalledPackages(0);
            for (PackageInfo info : infoList) {
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
