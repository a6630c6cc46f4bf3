package com.ls365.lvtu.global;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point the chat view holders use for Glide; the app adds no Glide module of its own.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }
}
