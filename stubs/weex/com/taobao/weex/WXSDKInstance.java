// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a page instance bound to its
// Context; it has no JS renderer and only keeps the modules made for it.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

public class WXSDKInstance {
    private final Context context;
    final List<WXModule> modules = new ArrayList<>();

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The host activity forwards its results here; every module of this instance receives them. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule m : new ArrayList<>(modules)) m.onActivityResult(requestCode, resultCode, data);
    }
}
