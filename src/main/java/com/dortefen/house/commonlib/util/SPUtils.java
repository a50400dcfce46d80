/*
 * Wraps one SharedPreferences file, named PRE_NAME, in typed save and read helpers. On top of them
 * it keeps app flags and values under fixed HouseConstant keys: saved account, logon flag, service
 * phone, IM user id, permission, privacy and guide prompts, and the ignored update version. The
 * convenience methods all take their Context from GlobalConfig, so that must be set up first.
 * Writes use apply, so the in-memory value changes at once and the disk write happens in the
 * background.
 */
package com.dortefen.house.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.constant.HouseConstant;

import static com.dortefen.house.commonlib.constant.HouseConstant.PRE_NAME;

public class SPUtils {

    public static String getLastAccount() {
        return getString(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SAVE_ACCOUNT,"");
    }

    public static void saveAccount(String userName) {
        saveString(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SAVE_ACCOUNT,userName);
    }

    /**
     * Only ever sets the flag to true; no method here clears it.
     */
    public static void setHasLogon() {
        saveBoolean(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SAVE_HAS_LOGON,true);
    }

    public static boolean hasLogon() {
        return getBoolean(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SAVE_HAS_LOGON,false);
    }

    public static void saveServiceCall(String phone) {
        saveString(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SERVICE_CALL,phone);
    }

    public static String getServiceCall() {
       return getString(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SERVICE_CALL,"");
    }

    public static void saveImUserInfo(String userId){
        saveString(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_IM_USER_INFO,userId);
    }

    public static void removeImUserInfo(){
        remove(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_IM_USER_INFO);
    }

    public static String getImUserInfo(){
        return getString(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_IM_USER_INFO,"");
    }

    /**
     * The default is true, unlike the other prompt flags, so with nothing stored the permission
     * prompt counts as already shown.
     */
    public static boolean hasShownPermission(){
        return getBoolean(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SHOW_PERMISSION,true);
    }

    public static boolean hasShownPrivacy(){
        return getBoolean(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SHOW_PRIVACY,false);
    }

    public static boolean hasShowGuide(){
        return getBoolean(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SHOW_GUIDE_PAGE,false);
    }

    public static void changePermissionStatus(boolean shownStatus){
        saveBoolean(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SHOW_PERMISSION,shownStatus);
    }

    public static void changePrivacyStatus(boolean shownStatus){
        saveBoolean(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SHOW_PRIVACY,shownStatus);
    }

    public static void saveGuideStatus(boolean shownStatus){
        saveBoolean(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_SHOW_GUIDE_PAGE,shownStatus);
    }

    public static void setIgnoreVersion(String currentVersion){
        saveString(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_IGNORE_VERSION,currentVersion);
    }

    /**
     * Returns the saved version, or the installed versionName when none is saved. If the package
     * lookup fails, the fallback is "0".
     */
    public static String getIgnoreVersion(){
        String currentVersion = "0";
        try {
            PackageManager pckManager = GlobalConfig.getInstance().getContext().getPackageManager();
            String packageName = GlobalConfig.getInstance().getContext().getPackageName();
            PackageInfo packInfo = pckManager.getPackageInfo(packageName,
                    0);
            currentVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return getString(GlobalConfig.getInstance().getContext(),HouseConstant.KEY_IGNORE_VERSION,currentVersion);
    }

        /**
         * 字符串
         *
         * @param context
         * @param key
         * @param values
         */
        public static void saveString(Context context, String key, String values) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().putString(key, values).apply();
        }

        /**
         * int类型
         *
         * @param context
         * @param key
         * @param values
         */
        public static void saveInt(Context context, String key, int values) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().putInt(key, values).apply();
        }

        /**
         * long类型
         *
         * @param context
         * @param key
         * @param values
         */
        public static void saveLong(Context context, String key, long values) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().putLong(key, values).apply();
        }

        /**
         * boolean类型
         *
         * @param key
         * @param values
         */
        public static void saveBoolean(Context context, String key, boolean values) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, values)
                    .apply();
        }

        /**
         * 取出string的值
         *
         * @param key
         * @return
         */
        public static String getString(Context context, String key, String defValues) {

            if (TextUtils.isEmpty(key) || context == null) {
                return defValues;
            }
            return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE)
                    .getString(key, defValues);
        }

        /**
         * 取出基本类型int的值
         *
         * @param context
         * @param key
         * @param defValues
         * @return
         */
        public static int getInt(Context context, String key, int defValues) {
            if (TextUtils.isEmpty(key) || context == null) {
                return defValues;
            }
            return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE)
                    .getInt(key, defValues);
        }

        /**
         * 取出基本类型long的值
         *
         * @param context
         * @param key
         * @param values
         * @return
         */
        public static long getLong(Context context, String key, long values) {
            if (TextUtils.isEmpty(key) || context == null) {
                return values;
            }
            return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getLong(key, values);
        }

        /**
         * 取出基本类型boolean的值
         *
         * @param context
         * @param key
         * @param values
         * @return
         */
        public static boolean getBoolean(Context context, String key, boolean values) {
            if (TextUtils.isEmpty(key) || context == null) {
                return values;
            }
            SharedPreferences sp = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
            // getBoolean throws ClassCastException when the stored value has another type; the
            // catch below handles that case.
            try {
                values = sp.getBoolean(key, values);
            } catch (Throwable t) {
                // For example, a stored "true" string is parsed to true, removed and saved back as
                // a boolean, so the next read succeeds directly. If the value is not a string
                // either, value stays null and the key is overwritten with the default passed in.
                String value = null;
                try {
                    value = sp.getString(key, null);
                } catch (Throwable ti) {
                }
                // key对应的value不是boolean类型时按string读取并转换，再以boolean重新保存
                if (value != null) {
                    values = Boolean.parseBoolean(value);
                }
                // Removal comes first so the old entry is cleared before the boolean is written
                // under the same key.
                remove(context, key);
                saveBoolean(context, key, values);
            }
            return values;
        }

        /**
         * 移除key对应的值
         *
         * @param context
         * @param key
         */
        public static void remove(Context context, String key) {
            if (TextUtils.isEmpty(key) || context == null) {
                return;
            }
            context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().remove(key)
                    .apply();
        }
    }
