// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: the activity list of ui.eeui.
package app.eeui.framework.extend.module;

public class eeui_2 extends eeui {
}
