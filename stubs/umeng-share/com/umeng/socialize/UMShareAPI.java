// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the SDK entry. No share is ever left open, so
// activity results have nothing to finish.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.DeviceConfigInternal;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        DeviceConfigInternal.context = context.getApplicationContext();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
