// Part of the backend stand-in (see Backend): the config files Home reads at its start (homeConfig:
// the red-envelope campaign's rounds, the activity pop-up, the end of the grey mode), with the
// stored times formatted as their callers parse them, and the eeui console's app call (the
// consoleApps record of the appkey sent: welcome image, and the version update when the stored
// version is newer than the one sent).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ConfigApi {
    private ConfigApi() {
    }

    static void register(Backend b) {
        b.open("GET", "/config/redpaper.json", c -> Call.json(config(b).get("redPaper")));
        b.open("GET", "/config/activity.json", c -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JsonArray list = new JsonArray();
            for (JsonElement e : config(b).getAsJsonArray("activity")) {
                JsonObject shown = e.getAsJsonObject().deepCopy();
                shown.addProperty("startime", format.format(new Date(shown.get("startime").getAsLong())));
                shown.addProperty("endtime", format.format(new Date(shown.get("endtime").getAsLong())));
                list.add(shown);
            }
            return Call.json(list);
        });
        b.open("GET", "/release/app-work/grayscaleConfig.json", c -> {
            JsonObject grayscale = new JsonObject();
            grayscale.addProperty("endTime", ProfileApi.time(config(b).getAsJsonObject("grayscale").get("endTime")));
            return Call.json(grayscale);
        });
        b.open("GET", "/console/app", c -> {
            JsonObject app = State.find(b, "consoleApps", "appkey", c.url.queryParameter("appkey"));
            JsonObject answer = new JsonObject();
            if (app == null) {
                answer.addProperty("ret", 0);
                answer.addProperty("msg", "appkey 不存在");
                return Call.json(answer);
            }
            JsonObject data = new JsonObject();
            data.add("welcome_image", app.get("welcome_image"));
            data.add("welcome_wait", app.get("welcome_wait"));
            JsonObject update = new JsonObject();
            if (app.get("version").getAsInt() > Integer.parseInt(c.url.queryParameter("version"))) {
                update.add("title", app.get("title"));
                update.add("content", app.get("content"));
                update.add("url_android", app.get("url_android"));
            }
            data.add("version_update", update);
            answer.addProperty("ret", 1);
            answer.add("data", data);
            return Call.json(answer);
        });
    }

    private static JsonObject config(Backend b) {
        return b.data.getAsJsonObject("homeConfig");
    }
}
