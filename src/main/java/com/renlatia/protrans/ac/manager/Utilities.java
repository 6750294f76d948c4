package com.renlatia.protrans.ac.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Preference helpers, small UI helpers and the static state the screens share.
 */
public class Utilities {

    /**
     * All preferences live in this one file; clearPreferences empties it.
     */
    private static final String PREFS_NAME = "AccountManagerPrefs";

    public static boolean isLoged_In;
    public static boolean isScanned;
    public static boolean withoutLoginScanResult;
    public static boolean ClickGoInternal;
    public static boolean fromInternalView;

    /** How many times a request that timed out is sent again before its error is shown. */
    public static final int TIMEOUT_RETRIES = 3;

    public static int selectedPage;
    public static int MGR_selectedPage;

    public static int screenWidth;
    public static int screenHeight;

    // Which column header was tapped last on the list screens.
    public static boolean sidClicked;
    public static boolean refClicked;
    public static boolean locationClicked;
    public static boolean dateClicked;
    public static boolean deliveryDelayClecked;

    public static boolean callfromPullToRefresh_pastdue;
    public static boolean callfromPullToRefresh_notpickedup;
    public static boolean callfromPullToRefresh_deliveringTdy;
    public static boolean callfromPullToRefresh_deliveringTomorrow;
    public static boolean callfromPullToRefresh_expedite;
    public static boolean callfromPullToRefresh_hot;
    public static boolean callfromPullToRefresh_intransit;
    public static boolean callfromPullToRefresh_deliveredTdy;

    /**
     * Names of the customers shown in the internal customer search.
     */
    public static List<String> hisCustomers = new ArrayList<>();

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPref(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void savePref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /** Stores a list's refresh time for the "As of" lines; a missing value or the text "null" is skipped. */
    public static void saveRefreshedTime(Context context, String time) {
        if (time != null && !time.equalsIgnoreCase("null")) {
            savePref(context, "DatabaseRefreshedTime", time);
        }
    }

    public static void savebooleanPref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void clearPreferences(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    /**
     * Returns the device token stored under key. There is no push service, so a random id is
     * created and stored the first time one is asked for.
     */
    public static String getFCM_TOKEN(Context context, String key, String defaultValue) {
        String token = getPref(context, key, defaultValue);
        if (token == null || token.equals("")) {
            token = UUID.randomUUID().toString();
            savePref(context, key, token);
        }
        return token;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Decodes a Base64 encoded image, e.g. the stored customer logo. Returns null when the text is
     * not a decodable image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Turns "yyyy-MM-dd'T'HH:mm:ss" into the date part shown on screen, "MM/dd/yyyy"; e.g.
     * "2024-03-05T14:30:00" gives "03/05/2024". Text that does not parse is returned unchanged.
     */
    public static String getcustomDateFormat(String date) {
        SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outSDF = new SimpleDateFormat("MM/dd/yyyy");
        try {
            return outSDF.format(inSDF.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The app's versionName, or null when it cannot be read.
     */
    public static String getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
