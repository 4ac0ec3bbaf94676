/*
 * Persists login state and small flags in SharedPreferences. The "userInfo" file holds id, phone,
 * token and a loginType flag, "isone" holds one first-open flag per key, and "relation" holds a
 * single relation code. saveUserInfo parses the login JSON and marks the user logged in, logOut
 * blanks the fields and clears the flag, and getUserId returns "0" unless the flag is set.
 */
package com.app.hongbaoyibai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.hongbaoyibai.entity.LoginUserInfoEntity;
import com.google.gson.Gson;

public class LoginUtils {
    /**
     * Shared static handle that each method reassigns to the file it uses, so its value depends on
     * the last call made.
     */
    private static SharedPreferences sp;
    private static Gson gson = new Gson();

    public static boolean getLoginType(Context context) {
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        boolean loginType = sp.getBoolean("loginType", false);
        return loginType;
    }

    public static String getUserId(Context context) {
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String userId = "0";
        boolean loginType = getLoginType(context);
        // The id is read only while loginType is true. Before any login or after logOut the result
        // is "0", and a stored id that is absent also reads as "0".
        if (loginType) {
            userId = sp.getString("id", "0");
        } else {
            userId = "0";
        }
        return userId;
    }

    public static void saveUserInfo(Context context, String userInfo) {
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Malformed JSON makes Gson throw, and a null string gives a null entity that fails on
        // getId. In both cases nothing is committed.
        LoginUserInfoEntity mLoginUserInfoEntity = gson.fromJson(userInfo, LoginUserInfoEntity.class);
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putString("id", mLoginUserInfoEntity.getId());
        mEditor.putString("phone", mLoginUserInfoEntity.getPhone());
        mEditor.putString("token", mLoginUserInfoEntity.getToken());
        mEditor.putBoolean("loginType", true);

        // commit writes synchronously, so the logged-in state is on disk before this returns.
        mEditor.commit();
    }

    public static void logOut(Context context) {
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        // Fields are overwritten with empty strings rather than removed. Setting loginType to
        // false is what makes getUserId return "0".
        mEditor.putString("id", "");
        mEditor.putString("phone", "");
        mEditor.putString("token", "");
        mEditor.putBoolean("loginType", false);
        mEditor.commit();
    }

    /**
     * 相对应的activity第一次打开时是true，不是一次就是false
     *
     * @param context
     * @param from
     * @return
     */
    public static boolean getIsOne(Context context, String from) {
        // A key never seen before reads as true, and the flag is then cleared before returning.
        // Two calls with the same from therefore give true and then false.
        sp = context.getSharedPreferences("isone", Context.MODE_PRIVATE);
        boolean isOne = sp.getBoolean(from, true);
        saveIsOne(context, from);
        return isOne;
    }

    public static void saveIsOne(Context context, String from) {
        sp = context.getSharedPreferences("isone", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putBoolean(from, false);
        mEditor.commit();
    }

    public static void saveIsRelation(Context context,
                                      String relationCode) {
        // Stores one code and replaces any earlier one. Until this runs, getRelation returns an
        // empty string.
        sp = context.getSharedPreferences("relation", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putString("relation", relationCode);
        mEditor.commit();

    }

    public static String getRelation(Context context) {
        sp = context.getSharedPreferences("relation", Context.MODE_PRIVATE);
        String is_Relation = sp.getString("relation", "");
        return is_Relation;
    }
}
