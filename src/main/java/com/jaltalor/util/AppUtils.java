package com.jaltalor.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.StringDecoder;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import app.res.R;

/**
 * <pre>
 *     desc   : Utility class for app info and common storage APIs
 * </pre>
 */
public final class AppUtils {
    private static Application application;

    /**
     * Set an application instance.
     *
     * @param application Application instance used for obtaining context and storage.
     */
    public static void setApplication(Application application) {
        if (null == application) {
            Log.e(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        AppUtils.application = application;
    }

    /**
     * Returns the application instance.
     *
     * @return Application instance when set; otherwise {@code null}.
     */
    public static Application getApplication() {
        if (null != application) {
            return application;
        }
        return null;
    }

    /**
     * Wrapper for Gson fromJson.
     *
     * @param json      JSON string.
     * @param classofT  Target class.
     * @return Deserialized object.
     */
    public static Object fromJson(String json, Class classofT) {
        if (null != json && !json.isEmpty()) {
            GsonBuilder builder = new GsonBuilder();
            builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            Gson gson = builder.create();
            return gson.fromJson(json, classofT);
        }
        return null;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * Returns the application version name from the APK manifest.
     *
     * @return Version name of the app.
     */
    public static String getVersionName() {
        PackageManager packageManager = application.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException error) {
            Logger.error(error.toString());
        }
        return "";
    }

    /**
     * Returns the application version code from the APK manifest.
     *
     * @return Version code of the app.
     */
    public static int getVersionCode() {
        PackageManager packageManager = application.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException error) {
            Logger.error(error.toString());
        }
        return 0;
    }

    /**
     * Returns the package name from the APK manifest.
     *
     * @return Package name of the app.
     */
    public static String getPackageName() {
        return application.getPackageName();
    }

    /**
     * Save string to file.
     *
     * @param content  Content to write to file.
     */
    public static void saveToFile(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            File file = new File(application.getFilesDir(), StringDecoder.decode(new byte[]{}, ""));

            BufferedWriter out = new BufferedWriter(new FileWriter(file));
            out.write(content);
            out.close();
        } catch (IOException error) {
            Logger.error(error.toString());
        }
    }

    /**
     * Read string from file.
     *
     * @return Value saved in file; otherwise {@code null}.
     */
    public static String readFromFile() {
        try {
            File file = new File(application.getFilesDir(), StringDecoder.decode(new byte[]{}, ""));
            if (!file.exists()) {
                return null;
            }
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
            bufferedReader.close();
            return stringBuilder.toString();

        } catch (IOException error) {
            Logger.error(error.toString());
        }
        return null;
    }

    /**
     * Increment a named counter (SharedPreferences backed).
     *
     * @param key Count key.
     */
    public static void incrementCount(String key) {
        if (null != application) {
            String packageName = AppUtils.application.getPackageName();
            SharedPreferences sp = application.getSharedPreferences(packageName,
                    Context.MODE_PRIVATE);
            int count = sp.getInt(key, 0) + 1;
            Logger.log(StringDecoder.decode(new byte[]{}, "") + key
                    + StringDecoder.decode(new byte[]{}, "") + count);
            sp.edit().putInt(key, count).apply();
        }
    }

    /**
     * Returns a named counter value (SharedPreferences backed).
     *
     * @param key Count key.
     * @return Count for the given key.
     */
    public static int getCount(String key) {
        if (null != application) {
            String packageName = application.getPackageName();
            SharedPreferences sp = application.getSharedPreferences(packageName,
                    Context.MODE_PRIVATE);
            int count = sp.getInt(key, 0);
            Logger.log(StringDecoder.decode(new byte[]{}, "") + key
                    + StringDecoder.decode(new byte[]{}, "") + count);
            return count;
        }
        return 0;
    }

    /**
     * Set a named counter value (SharedPreferences backed).
     *
     * @param key   Count key.
     * @param count Count value.
     */
    public static void setCount(String key, int count) {
        if (null != application) {
            String packageName = application.getPackageName();
            SharedPreferences sp = application.getSharedPreferences(packageName,
                    Context.MODE_PRIVATE);
            Logger.log(StringDecoder.decode(new byte[]{}, "") + key
                    + StringDecoder.decode(new byte[]{}, "") + count);
            sp.edit().putInt(key, count).apply();
        }
    }

    /**
     * Returns a string value from SharedPreferences.
     *
     * @param key String key.
     * @return String value; empty if missing.
     */
    public static String getString(String key) {
        if (null != application) {
            String packageName = application.getPackageName();
            SharedPreferences sp = application.getSharedPreferences(packageName,
                    Context.MODE_PRIVATE);
            return sp.getString(key, "");
        }
        return "";
    }

    /**
     * Set a string value in SharedPreferences.
     *
     * @param key   String key.
     * @param value String value.
     */
    public static void setString(String key, String value) {
        if (null != application) {
            String packageName = application.getPackageName();
            SharedPreferences sp = application.getSharedPreferences(packageName,
                    Context.MODE_PRIVATE);
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * Returns the app's channel, a setting in the app's string resources.
     *
     * @return Channel of the app.
     */
    public static String getChannel() {
        return application.getString(R.string.channel);
    }
}
