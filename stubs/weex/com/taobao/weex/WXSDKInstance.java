// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a page instance bound to its
// Context; it has no JS renderer.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
