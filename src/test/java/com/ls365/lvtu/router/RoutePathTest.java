/*
 * Navigates to every public path constant in RoutePath through ARouter from the Application. For
 * each one it checks the activity that started against a table of expected screens. A path missing
 * from the table fails the test, and so does a path whose start differs from its entry. A null
 * entry means the navigation must start nothing.
 */
package com.ls365.lvtu.router;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ls365.lvtu.activity.*;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.otherchannel.OtherConsultChat;
import com.ls365.lvtu.otherchannel.cooperationOrder.MyCooperationOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import cn.brimetec.chat.kit.conversation.ConversationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each RoutePath, navigated through ARouter as the app's callers do, opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class RoutePathTest {

    @Test
    public void everyRoutePathOpensItsScreenOrIsOneKnownToHaveNone() throws Exception {
        // Pairs of path and expected class. A null class means the path starts no activity here.
        Object[] table = {"/pages/index", Home.class, "/pages/weex", WeexRouterActivity.class,
                "/pages/download", DownloadRouterActivity.class, "/pages/web", ShowWebInfo.class,
                "/pages/activityweb", ActivityWeb.class, "/pages/jsweb", PlatformWeb.class,
                "/pages/tradepaydetail", ConsultChat.class, "/pages/phonetradepaydetail", TelPhoneChat.class,
                "/pages/freelocalconsult", LocalConsultChat.class, "/pages/orderassistant", OrderAssistant.class,
                "/pages/myOrder", MyOrder.class, "/pages/LoginPassword", LoginPassword.class,
                "/pages/optimizationdetail", PreferredlConsultChat.class,
                "/pages/preferredList", PreferredConsultationList.class, "/pages/QASquare", ConsultationLocalList.class,
                "/pages/wxorderconsult", OtherConsultChat.class, "/pages/wxorderassistant", MyCooperationOrder.class,
                "/pages/addressPicker", SelectMapPoint.class, "/pages/practiceCertify", PracticeCertificationState.class,
                "/pages/im/cooperation", ConversationActivity.class, "/pages/toolDateSelect", ToolDateSelect.class,
                "/pages/toolLitigationCosts", ToolLitigationCosts.class, "/pages/toolExecutionFee", ToolExecutionFee.class,
                "/pages/toolPreservationCosts", ToolPreservationCosts.class, "/pages/toolInterest", ToolInterest.class,
                "/pages/toolEventRemindList", ToolEventRemindList.class, "/pages/toolMemoList", ToolMemoList.class,
                "/pages/toolJudicialExpertise", ToolJudicialExpertise.class, "/pages/toolPrison", ToolPrison.class,
                // no screen in the tree; the two weex ones are opened by ToWeexPageUtil
                "/pages/messageCenter", null, "/pages/appstorescore", null, "/pages/noCooperation", null,
                "/pages/cooperationweex", null, "/pages/posterweex", null};
        // The table is turned into a map, so each path is looked up once during the loop.
        Map<String, Class<?>> screens = new HashMap<>();
        for (int i = 0; i < table.length; i += 2) {
            screens.put((String) table[i], (Class<?>) table[i + 1]);
        }
        Application app = RuntimeEnvironment.getApplication();
        ((BaseApplication) app).initARouter(app);
        // Each public field of RoutePath is read as a static String, so every constant added there
        // is checked.
        for (Field field : RoutePath.class.getFields()) {
            String path = (String) field.get(null);
            // The path is the failure message, so a new constant without a table entry names
            // itself.
            assertTrue(path, screens.containsKey(path));
            // An empty params map is passed as callers do, since screens such as the weex router
            // read that extra.
            ARouter.getInstance().build(path).withSerializable("params", new HashMap<>()).navigation(app);
            // Taking the next started intent consumes it, so each iteration sees only its own
            // navigation.
            Intent started = shadowOf(app).getNextStartedActivity();
            Class<?> screen = screens.get(path);
            // Compares class names, or null on both sides when nothing is expected and nothing
            // started.
            assertEquals(path, screen == null ? null : screen.getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
    }
}
