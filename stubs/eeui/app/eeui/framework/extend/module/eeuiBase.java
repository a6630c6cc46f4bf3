// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: its config (assets
// eeui/config.json) and its cloud calls (app info, welcome image).
package app.eeui.framework.extend.module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.eeui.framework.ui.eeui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.ls365.lvtu.utils.UpDataUtils;

import java.io.InputStream;
import java.util.Scanner;

public class eeuiBase {

    public interface OnWelcomeListener {
        void skip();

        void finish();

        void click(String url);
    }

    public static class config {
        private static JSONObject json;

        public static synchronized String getString(String key, String def) {
            if (json == null) {
                json = new JSONObject();
                try (InputStream in = eeui.getApplication().getAssets().open("eeui/config.json")) {
                    JSONObject o = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    if (o != null) json = o;
                } catch (Exception ignored) {
                }
            }
            String v = json.getString(key);
            return v == null ? def : v;
        }
    }

    public static class cloud {
        private static SharedPreferences prefs() {
            return eeui.getApplication().getSharedPreferences("eeui_cloud", Context.MODE_PRIVATE);
        }

        /** The console address comes from config key "consoleUrl"; empty when none is configured. */
        public static String getUrl(String act) {
            return config.getString("consoleUrl", "") + act;
        }

        /** Asks the console for the app info (welcome image, version update), as the app's own check does. */
        public static void appData(boolean mode) {
            UpDataUtils.appData(mode, null);
        }

        public static void saveWelcomeImage(String url, int wait) {
            prefs().edit().putString("welcome_image", url == null ? "" : url).putInt("welcome_wait", wait).apply();
        }

        /**
         * Shows the saved welcome image over the activity for its wait time, then calls finish() (a tap skips).
         * Returns the wait in ms, or 0 with no call back when no welcome image is saved.
         */
        public static int welcome(Activity activity, OnWelcomeListener listener) {
            eeui.init(activity);
            String image = prefs().getString("welcome_image", "");
            int wait = prefs().getInt("welcome_wait", 0);
            if (image.isEmpty() || wait <= 0) return 0;
            ImageView view = new ImageView(activity);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(activity).load(image).into(view);
            Runnable done = () -> {
                ((ViewGroup) view.getParent()).removeView(view);
                listener.finish();
            };
            view.setOnClickListener(v -> {
                view.removeCallbacks(done);
                ((ViewGroup) view.getParent()).removeView(view);
                listener.skip();
            });
            view.postDelayed(done, wait);
            return wait;
        }
    }
}
