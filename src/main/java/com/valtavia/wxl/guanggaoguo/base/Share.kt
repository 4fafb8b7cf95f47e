/*
 * Keeps small user values in one private SharedPreferences file named by USER, through paired
 * static save and get helpers in the companion object. Each get/save pair must use the same key
 * literal. Getters fall back to 0 or an empty string when the key is missing. Saves write with
 * apply, while clearUidOrToken writes with commit.
 */
package com.valtavia.wxl.guanggaoguo.base

import android.content.Context

class Share {

    companion object {
        val USER = "user"

        fun getUid(context: Context): Int {
            // A missing uid reads as 0, so callers cannot tell an unset uid from a saved 0.
            return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getInt("uid", 0)
        }

        fun saveUid(context: Context, uid: Int) {
            val share = context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
            share.putInt("uid", uid)
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a later get in the same process already sees the new value.
            share.apply()
        }

        fun getLat(context: Context): String {
            // The "" default comes back when lat is missing, and toString turns the platform-typed
            // result into a non-null String.
            return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getString("lat", "").toString()
        }

        fun saveLat(context: Context, lat: String) {
            val share = context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
            share.putString("lat", lat)
            share.apply()
        }

        fun getLon(context: Context): String {
            return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getString("lon", "").toString()
        }

        fun saveLon(context: Context, lon: String) {
            val share = context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
            share.putString("lon", lon)
            share.apply()
        }

        fun getCity(context: Context): String {
            return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getString("city", "").toString()
        }

        fun saveCity(context: Context, city: String) {
            val share = context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
            share.putString("city", city)
            share.apply()
        }

        fun getAccount(context: Context): String {
            return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getString("account", "").toString()
        }

        fun saveAccount(context: Context, account: String) {
            val share = context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
            share.putString("account", account)
            share.apply()
        }

        fun getToken(context: Context): String {
            return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getString("token", "").toString()
        }

        fun saveToken(context: Context, token: String) {
            val share = context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
            share.putString("token", token)
            share.apply()
        }

        fun getFirst(context: Context): String {
            return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getString("first", "").toString()
        }

        fun saveFirst(context: Context, first: String) {
            val share = context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
            share.putString("first", first)
            share.apply()
        }


        /**
         * Removes token, uid and wx_openid in a single edit, leaving lat, lon, city, account,
         * first and shareOrLogin in place.
         */
        fun clearUidOrToken(context: Context) {
            val sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val mEditor = sp.edit()
            mEditor.remove("token")
            mEditor.remove("uid")
            mEditor.remove("wx_openid")
            // Unlike the save helpers, commit writes to disk before returning; its boolean success
            // result is not checked.
            mEditor.commit()
        }

        fun saveIsShareOrLogin(context: Context, num: Int) {
            val share = context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
            share.putInt("shareOrLogin", num)
            share.apply()
        }

        fun getShareOrLogin(context: Context): Int {
            // Returns 0 until saveIsShareOrLogin has stored a value.
            return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getInt("shareOrLogin", 0)
        }

        fun saveWei(context: Context, openid: String) {
            val share = context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
            share.putString("wx_openid", openid)
            share.apply()
        }

        /**
         * Unlike the other string getters, this one returns a nullable String and skips toString.
         */
        fun getWei(context: Context): String? {
            return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getString("wx_openid", "")
        }
    }
}
