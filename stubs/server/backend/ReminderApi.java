// Part of the backend stand-in (see Backend): the signed-in lawyer's memos (data file's
// writtenReminders, newest first) and event reminders (eventReminders, soonest first): list, add,
// change, delete.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

final class ReminderApi {
    private static final String TOOL = "/LvTuApi/api/Tool/";
    private static final String[] EVENT_TEXTS = {"title", "remindAddress", "buildingName"};

    private ReminderApi() {
    }

    static void register(Backend b) {
        b.post(TOOL + "GetWrittenReminderList", c -> ToolApi.paged(c,
                own(b, c, "writtenReminders", Comparator.comparingLong((JsonObject m) -> -m.get("addTime").getAsLong())
                        .thenComparingLong(m -> -m.get("id").getAsLong())),
                "pageNow", m -> true, "list", null));
        b.post(TOOL + "InsertOrUpdateWrittenReminder", c -> {
            JsonObject memo = c.string("id") == null ? added(b, c, "writtenReminders") : find(b, c, "writtenReminders");
            if (memo == null) {
                return c.fail(1, "该备忘录不存在");
            }
            memo.addProperty("title", c.string("title"));
            memo.addProperty("content", c.string("content"));
            return c.ok(true);
        });
        b.post(TOOL + "DeleteWrittenReminder", c -> c.ok(delete(b, c, "writtenReminders")));

        b.post(TOOL + "GetEventReminderList", c -> ToolApi.paged(c,
                own(b, c, "eventReminders", Comparator.comparingLong(e -> e.get("remindTime").getAsLong())),
                "pageIndex", e -> true, "list", null));
        b.post(TOOL + "InsertEventReminder", c -> {
            event(c, added(b, c, "eventReminders"));
            return c.ok(true);
        });
        b.post(TOOL + "ModifyEventReminder", c -> {
            JsonObject event = find(b, c, "eventReminders");
            if (event == null) {
                return c.fail(1, "该事件提醒不存在");
            }
            event(c, event);
            return c.ok(true);
        });
        b.post(TOOL + "DeleteEventReminder", c -> c.ok(delete(b, c, "eventReminders")));
    }

    /** The signed-in lawyer's entries under key, in that order. */
    private static JsonArray own(Backend b, Call c, String key, Comparator<JsonObject> order) {
        JsonArray list = new JsonArray();
        StreamSupport.stream(b.data.getAsJsonArray(key).spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(e -> State.mine(c, e)).sorted(order).collect(Collectors.toList()).forEach(list::add);
        return list;
    }

    /** The lawyer's entry with the body's id, or null. */
    private static JsonObject find(Backend b, Call c, String key) {
        for (JsonElement e : b.data.getAsJsonArray(key)) {
            if (State.mine(c, e.getAsJsonObject()) && e.getAsJsonObject().get("id").getAsString().equals(c.string("id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new entry of the lawyer under key, with a new id and the time it was added (seconds). */
    private static JsonObject added(Backend b, Call c, String key) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", b.nextId());
        entry.add("lawyerId", c.lawyer.get("lawyerId"));
        entry.addProperty("addTime", System.currentTimeMillis() / 1000);
        b.data.getAsJsonArray(key).add(entry);
        return entry;
    }

    /** Whether the lawyer had an entry with the body's id. */
    private static boolean delete(Backend b, Call c, String key) {
        return b.data.getAsJsonArray(key).remove(find(b, c, key));
    }

    private static void event(Call c, JsonObject event) {
        for (String key : EVENT_TEXTS) {
            String text = c.string(key);
            event.addProperty(key, text == null ? "" : text);
        }
        event.addProperty("remindTime", Long.parseLong(c.string("remindTime")));
        for (String key : new String[]{"longitude", "latitude"}) {
            String number = c.string(key);
            event.addProperty(key, number == null ? 0 : Double.parseDouble(number));
        }
    }
}
