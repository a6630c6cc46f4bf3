// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves: the SDK's push service. No push server is reachable, so it holds no connection.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
