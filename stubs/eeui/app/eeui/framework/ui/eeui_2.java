// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: the same state as ui.eeui.
package app.eeui.framework.ui;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

public class eeui_2 extends eeui {
    public static LinkedList<Activity> getActivityList() {
        return eeui.getActivityList();
    }

    public static Application getApplication() {
        return eeui.getApplication();
    }
}
