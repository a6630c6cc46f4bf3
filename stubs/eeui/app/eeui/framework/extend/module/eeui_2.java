// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: the activity list of ui.eeui.
package app.eeui.framework.extend.module;

import android.app.Activity;

import java.util.LinkedList;

public class eeui_2 {
    public static LinkedList<Activity> getActivityList() {
        return app.eeui.framework.ui.eeui.getActivityList();
    }
}
