package cn.obviza.obviza_app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session. Bean accessors (getX/setX, isX for flags), so Kotlin callers can use
 * either the method or the property form.
 */
public class SharedPreferencesUtils {
    private static final String NAME = "obviza_app";

    private final SharedPreferences sp;

    public SharedPreferencesUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The Chinese build (WeChat and Weibo instead of Mobile Ads, Facebook and Google). A build flag, not a stored
     * setting: read from the system property obviza.zhVersion, false when unset.
     */
    public boolean getZhVersion() {
        return Boolean.getBoolean("obviza.zhVersion");
    }

    /** "auto" (follow the device), or a language code such as "zh" or "en". */
    public String getLocale() {
        return sp.getString("locale", "auto");
    }

    public void setLocale(String locale) {
        sp.edit().putString("locale", locale).apply();
    }

    /** Whether the app shows Chinese; set by MainActivity from the locale in use. */
    public boolean isCN() {
        return sp.getBoolean("isCN", false);
    }

    public void setCN(boolean cn) {
        sp.edit().putBoolean("isCN", cn).apply();
    }

    /** The signed-in user as JSON, or null. */
    public String getUserInfo() {
        return sp.getString("userInfo", null);
    }

    public void setUserInfo(String userInfo) {
        sp.edit().putString("userInfo", userInfo).apply();
    }

    /** The server token, or null when signed out. */
    public String getAppToken() {
        return sp.getString("appToken", null);
    }

    public void setAppToken(String appToken) {
        sp.edit().putString("appToken", appToken).apply();
    }

    /** The source of the last third-party login (LoginTypeEnum code), or null. */
    public String getLoginType() {
        return sp.getString("loginType", null);
    }

    public void setLoginType(String loginType) {
        sp.edit().putString("loginType", loginType).apply();
    }

    public boolean isFirstRequestPermission() {
        return sp.getBoolean("firstRequestPermission", true);
    }

    public void setFirstRequestPermission(boolean first) {
        sp.edit().putBoolean("firstRequestPermission", first).apply();
    }

    /** Whether the guide layer is still to be shown on the first panorama. */
    public boolean getFirstShowPano() {
        return sp.getBoolean("firstShowPano", true);
    }

    public void setFirstShowPano(boolean first) {
        sp.edit().putBoolean("firstShowPano", first).apply();
    }

    public boolean getStartupFlag() {
        return sp.getBoolean("startupFlag", false);
    }

    public void setStartupFlag(boolean flag) {
        sp.edit().putBoolean("startupFlag", flag).apply();
    }

    /** The version number the user chose to skip, 0 when none. */
    public int getSkipVersionCode() {
        return sp.getInt("skipVersionCode", 0);
    }

    public void setSkipVersionCode(int versionCode) {
        sp.edit().putInt("skipVersionCode", versionCode).apply();
    }
}
