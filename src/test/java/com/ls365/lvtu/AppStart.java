package com.ls365.lvtu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.ls365.lvtu.activity.LoginPassword;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in (stubs/server), then the app as the launcher does, under Robolectric
 * (the host); prints the texts its windows show and writes a screenshot to target/screenshot.png.
 * With -Dscreen (a class under com.ls365.lvtu, or a route with -Dparams as JSON), the user has
 * agreed on an earlier start and signs in with the data file's account on the password screen;
 * then that screen opens instead. Run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            intent.setClassName(app, found.get(0).activityInfo.name);
            System.out.println("Launcher: " + found.get(0).activityInfo.name);
        } else {
            BackendTest.agreedEarlier(app);
            signIn(backend, app);
            if (screen.startsWith("/")) {
                ARouter.getInstance().build(screen)
                        .withSerializable("params", JSONObject.parseObject(System.getProperty("params", "{}")))
                        .navigation();
                intent = shadowOf(app).getNextStartedActivity();
            } else {
                intent = new Intent().setClassName(app, "com.ls365.lvtu." + screen);
            }
            System.out.println("Screen: " + intent.getComponent().getClassName());
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(cls, delivered(intent)).setup();
        settle(backend);

        List<View> roots = BackendTest.rootViews();
        // the activity's window first, then the dialogs above it
        roots.sort((a, b) -> Integer.compare(((WindowManager.LayoutParams) a.getLayoutParams()).type,
                ((WindowManager.LayoutParams) b.getLayoutParams()).type));
        View first = roots.get(0);
        Bitmap shot = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (View root : roots) {
            if (root != first) {
                canvas.drawColor(0x99000000);
            }
            canvas.save();
            canvas.translate((first.getWidth() - root.getWidth()) / 2f, (first.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
            List<String> texts = new ArrayList<>();
            BackendTest.collect(root, texts);
            texts.forEach(text -> System.out.println("  " + text));
        }
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * The intent as the system hands it to the new activity: written to a parcel and read back (a
     * Map extra such as the routes' params arrives as a HashMap).
     */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Signs in on the password screen with the data file's first account, as a user would. */
    private static void signIn(Backend backend, Application app) {
        JsonObject lawyer = backend.data().getAsJsonArray("lawyers").get(0).getAsJsonObject();
        ActivityController<LoginPassword> screen = Robolectric.buildActivity(LoginPassword.class).setup();
        LoginPassword login = screen.get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(lawyer.get("mobilePhone").getAsString());
        ((EditText) login.findViewById(R.id.et_code)).setText(lawyer.get("password").getAsString());
        ((CheckBox) login.findViewById(R.id.radio_check_login)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        BackendTest.until("the sign-in", login::isFinishing);
        screen.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();
        System.out.println("Signed in: " + lawyer.get("mobilePhone").getAsString());
    }

    /** Lets the screen's calls to the stand-in answer: runs until it has served nothing new for a second. */
    private static void settle(Backend backend) {
        long[] quietSince = {System.currentTimeMillis()};
        int[] served = {backend.requestCount()};
        BackendTest.until("the screen's calls", () -> {
            if (backend.requestCount() != served[0]) {
                served[0] = backend.requestCount();
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 1000;
        });
    }
}
