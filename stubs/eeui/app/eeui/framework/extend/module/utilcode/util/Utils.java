// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: the app and its top activity.
package app.eeui.framework.extend.module.utilcode.util;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Field;
import java.util.Map;

final class Utils {
    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The resumed activity of this process (else the last one found); null if there is none. */
    static Activity getTopActivity() {
        Activity last = null;
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object thread = at.getMethod("currentActivityThread").invoke(null);
            Field records = at.getDeclaredField("mActivities");
            records.setAccessible(true);
            for (Object record : ((Map<?, ?>) records.get(thread)).values()) {
                Field activity = record.getClass().getDeclaredField("activity");
                Field paused = record.getClass().getDeclaredField("paused");
                activity.setAccessible(true);
                paused.setAccessible(true);
                last = (Activity) activity.get(record);
                if (!paused.getBoolean(record)) return last;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return last;
    }
}
