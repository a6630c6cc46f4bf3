/*
 * Cookie jar backed by the private "cookies" SharedPreferences file, with one string set per host,
 * keyed by host name. saveFromResponse merges the stored cookies with the new ones, drops expired
 * ones and writes the set back. loadForRequest parses the stored set and returns the unexpired
 * cookies that match the URL. Both are synchronized, so a read, merge and write on this instance
 * is never interleaved with another.
 */
package com.ls365.lvtu.https;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps cookies per host in SharedPreferences, so they outlive the client and the process.
 */
public class PersistentCookieJar implements CookieJar {
    private final SharedPreferences prefs;

    public PersistentCookieJar(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Keyed by name only, so a new cookie replaces the stored one of the same name even if its
        // path differs; insertion order keeps stored ones first.
        Map<String, Cookie> kept = new LinkedHashMap<>();
        for (Cookie cookie : stored(url)) {
            kept.put(cookie.name(), cookie);
        }
        for (Cookie cookie : cookies) {
            kept.put(cookie.name(), cookie);
        }
        Set<String> values = new HashSet<>();
        for (Cookie cookie : kept.values()) {
            // Expired cookies are left out, so a server that resends a cookie with a past expiry
            // removes it from the store.
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                values.add(cookie.toString());
            }
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // load already sees the new set.
        prefs.edit().putStringSet(url.host(), values).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : stored(url)) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private List<Cookie> stored(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String value : prefs.getStringSet(url.host(), Collections.emptySet())) {
            // Parsing is relative to the request URL; strings that Cookie.parse cannot read come
            // back null and are skipped.
            Cookie cookie = Cookie.parse(url, value);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
