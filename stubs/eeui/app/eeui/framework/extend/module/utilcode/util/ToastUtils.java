// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: toasts from any thread.
package app.eeui.framework.extend.module.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.eeui.framework.ui.eeui;

public class ToastUtils {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        main.post(() -> Toast.makeText(eeui.getApplication(), text, duration).show());
    }
}
