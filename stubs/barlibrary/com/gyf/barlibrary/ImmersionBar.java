// Stand-in for the old ImmersionBar 2.x API (com.gyf.barlibrary); no registry serves it.
// Hands each call on to the served com.gyf.immersionbar.ImmersionBar 3.x.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {
    private final com.gyf.immersionbar.ImmersionBar bar;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar bar) {
        this.bar = bar;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity));
    }

    public ImmersionBar statusBarColor(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    public ImmersionBar statusBarColor(String color) {
        bar.statusBarColor(color);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        bar.statusBarDarkFont(darkFont);
        return this;
    }

    public ImmersionBar statusBarColorTransform(int colorRes) {
        bar.statusBarColorTransform(colorRes);
        return this;
    }

    public ImmersionBar navigationBarColorTransform(int colorRes) {
        bar.navigationBarColorTransform(colorRes);
        return this;
    }

    public void init() {
        bar.init();
    }
}
