/*
 * Static helpers over the private share_data preferences file for string values such as the token,
 * plus an MD5 hex digest used as the key for watch-history rows. addHistory inserts a TbHisotry
 * row keyed by the URL's digest; when that row exists, it updates the title, time and duration
 * through DbHelper instead. setSeek records the position under the same key.
 */
package com.peldavel.kubo.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.peldavel.kubo.database.DbHelper;
import com.peldavel.kubo.database.HisotryData;
import com.peldavel.kubo.database.TbHisotry;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 应用的SharedPreferences与观看记录
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    //保存的值都是文本：token、global_tv_play
    public static void put(Context context, String key, String value) {
        // String.valueOf turns a null value into the text null, so null is stored as that word
        // instead of removing the key; apply writes in the background, but a get right afterwards
        // already sees the new value.
        sp(context).edit().putString(key, String.valueOf(value)).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }

    public static String getToken(Context context) {
        // Returns an empty string when no token is saved.
        return get(context, "token", "");
    }

    public static String md5(String str) {
        try {
            // Null input is hashed as the text null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Writes each byte as two lowercase hex digits, so the result is always 32
                // characters; masking with 0xff keeps negative bytes from sign-extending.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    //添加观看记录，已有的记录保留播放点
    public static void addHistory(String title, String url, long duration) {
        // The same URL always gives the same key, which ties addHistory and setSeek to one row.
        String key = md5(url);
        long now = System.currentTimeMillis();
        if (HisotryData.getBean(key) == null) {
            HisotryData.create(new TbHisotry(key, title, now, 0, duration, url));
        } else {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("create_time", now);
            values.put("all", duration);
            // Only title, create_time and all change; every other column keeps its value.
            new DbHelper<TbHisotry>().update(TbHisotry.class, values, "key", key);
        }
    }

    public static void setSeek(String url, long position) {
        HisotryData.seek(md5(url), position);
    }
}
