package com.ls365.lvtu;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.ls365.lvtu.activity.ServiceManager;
import com.ls365.lvtu.activity.TelPhoneChat;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.https.WebHttpWeex;
import com.ls365.lvtu.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.litepal.LitePal;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of jobs that reach the backend stand-in (stubs/server): it starts once per JVM and is back
 * at its starting data before each test. The app's calls answer on other threads, so a test lets
 * the main looper run until what it waits for shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static Backend backend;
    protected Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Before
    public void resetBackend() throws Exception {
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        freshStatics();
        agreedEarlier(app);
    }

    /** Statics that outlive Robolectric's reset between tests start as in a new process. */
    private static void freshStatics() throws ReflectiveOperationException {
        // the screens of earlier tests stay registered on the default bus and would answer this test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider keeps the roots it read first, which lie in the files of an earlier test
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the screens' double-tap guards would count from a tap of an earlier test
        for (Class<?> guard : new Class<?>[]{ServiceManager.CheckDoubleClick.class, TelPhoneChat.CheckDoubleClick.class}) {
            Field last = guard.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        }
    }

    /** The user agreed to the privacy policy on an earlier start: what PushActivity inits on consent has run. */
    public static void agreedEarlier(Application app) throws ReflectiveOperationException {
        SpUtil.Save(app, "isAgreePolicy", true);
        SpUtil.Save(app, "isFirstLaunch", false);
        BaseApplication application = (BaseApplication) app;
        application.initARouter(app);
        application.weex(app);
        LitePal.initialize(app);
        application.initWfc();
        application.initGetui();
        // ARouter keeps the Application of the test that first initialised it
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        // and WebHttpWeex the client that reads the token from the Application of the test that first called it
        Field client = WebHttpWeex.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
    }

    /** The data file's lawyer. */
    protected static JsonObject lawyer() {
        return backend.data().getAsJsonArray("lawyers").get(0).getAsJsonObject();
    }

    /** Signs the data file's lawyer in and stores what a login stores for the screens. */
    protected void signIn() {
        JsonObject lawyer = lawyer();
        String phone = lawyer.get("mobilePhone").getAsString();
        SpUtil.Save(app, "loginToken", backend.signIn(phone));
        SpUtil.Save(app, "mobilePhone", phone);
        SpUtil.Save(app, "lawyerId", lawyer.get("lawyerId").getAsInt());
        SpUtil.Save(app, "userName", lawyer.get("userName").getAsString());
        SpUtil.Save(app, "isCooperation", lawyer.get("isCooperation").getAsBoolean());
    }

    /** The test's own call: the lawyer has bought the partner service (the data file's lawyer hasn't); then signs in. */
    protected void signInAsPartner() {
        lawyer().addProperty("isCooperation", true);
        signIn();
    }

    /** Waits until the app starts that screen (others started before it are passed over); its intent. */
    protected Intent nextStarted(Class<?> screen) {
        until(screen.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName()))) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** Lets the main looper run until the condition holds; fails after 20 s. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until some window (an activity, dialog or toast dialog) shows that text. */
    protected static void untilShown(String text) {
        until("\"" + text + "\"", () -> shownTexts().stream().anyMatch(t -> t.contains(text)));
    }

    /** The texts of every shown window, top windows last. */
    public static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : rootViews()) {
            collect(root, texts);
        }
        return texts;
    }

    /** The root views of the shown windows, in the order they were added. */
    @SuppressWarnings("unchecked")
    public static List<View> rootViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
