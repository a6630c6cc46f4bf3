// Part of the backend stand-in (see Backend): the log of taps on pushed messages. Each tap is kept
// under "pushClicks" as {uniqueId, lawyerId, clickTime}.
package backend;

import com.google.gson.JsonObject;

final class PushApi {
    private PushApi() {
    }

    static void register(Backend b) {
        b.post("/LvTuApi/api/Tool/InsertOnePushClickLog", c -> {
            JsonObject click = new JsonObject();
            click.addProperty("uniqueId", c.string("uniqueId"));
            click.add("lawyerId", c.lawyer.get("lawyerId"));
            click.addProperty("clickTime", System.currentTimeMillis());
            b.data.getAsJsonArray("pushClicks").add(click);
            return c.ok(new JsonObject());
        });
    }
}
