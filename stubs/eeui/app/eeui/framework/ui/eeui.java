// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: keeps the live
// activities and passes page messages to in-process listeners (there are no weex pages to receive them).
package app.eeui.framework.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class eeui {
    private static Application application;
    private static final LinkedList<Activity> activityList = new LinkedList<>();
    private static final List<OnMessageListener> listeners = new ArrayList<>();

    public interface OnMessageListener {
        void onMessage(Context context, String message);
    }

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

    public static synchronized void addMessageListener(OnMessageListener l) {
        listeners.add(l);
    }

    public static synchronized void removeMessageListener(OnMessageListener l) {
        listeners.remove(l);
    }

    public void postMessage(Context context, String message) {
        init(context);
        List<OnMessageListener> copy;
        synchronized (eeui.class) {
            copy = new ArrayList<>(listeners);
        }
        for (OnMessageListener l : copy) l.onMessage(context, message);
    }
}
