/*
 * Reads and writes one session key at a time in the private preferences file "user". Each getter
 * returns a default when its key is missing. Each setter makes its own apply, so several setters
 * in a row make separate edits.
 */
package com.lorvovio.notabilitynote.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's session in SharedPreferences "user", written by login.
 */
public class SpHelper {
    private final SharedPreferences sp;

    public SpHelper(Context context) {
        sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * This class has no setter for "phone", so the value must already be in the file; otherwise
     * this returns the empty string.
     */
    public String getPhone() {
        return sp.getString("phone", "");
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    /**
     * apply writes to disk in the background, but a getToken right after it in the same process
     * already sees the new value.
     */
    public void setToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    /**
     * Returns -1 when no id is stored.
     */
    public int getUserId() {
        return sp.getInt("user_id", -1);
    }

    public void setUserId(int userId) {
        sp.edit().putInt("user_id", userId).apply();
    }

    public void setShareId(String shareId) {
        sp.edit().putString("share_id", shareId).apply();
    }

    public void setName(String name) {
        sp.edit().putString("name", name).apply();
    }

    public void setVipType(int vipType) {
        sp.edit().putInt("vip_type", vipType).apply();
    }

    public void setVipDays(int vipDays) {
        sp.edit().putInt("vip_days", vipDays).apply();
    }
}
