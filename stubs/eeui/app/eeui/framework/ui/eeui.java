// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: keeps the live
// activities. There are no weex pages, so a posted page message reaches none.
package app.eeui.framework.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

public class eeui {
    private static Application application;
    private static final LinkedList<Activity> activityList = new LinkedList<>();

    /** Called by the host Application (a new Application starts a new list); else the first call with a context does it. */
    public static synchronized void init(Application app) {
        if (app == null || app == application) return;
        application = app;
        activityList.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { activityList.remove(a); activityList.add(a); }
            public void onActivityDestroyed(Activity a) { activityList.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    /** From a call with a context; an activity that came before the callbacks is listed here. */
    public static synchronized void init(Context context) {
        if (context == null) return;
        if (context.getApplicationContext() instanceof Application) init((Application) context.getApplicationContext());
        if (context instanceof Activity && !activityList.contains(context)) activityList.add((Activity) context);
    }

    /** The process's current Application (read through ActivityThread), else the last one given. */
    public static Application getApplication() {
        try {
            init((Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
        } catch (Exception ignored) {
        }
        return application;
    }

    /** Live activities, oldest first. */
    public static LinkedList<Activity> getActivityList() {
        getApplication();
        return activityList;
    }

    public void postMessage(Context context, String message) {
        init(context);
    }
}
