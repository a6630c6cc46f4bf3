// Part of the backend stand-in (see Backend): finding and reading records in its state, for all
// its parts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;

final class State {
    private State() {
    }

    /** The record of that top-level list whose key has that value (compared as text), or null. */
    static JsonObject find(Backend b, String list, String key, Object value) {
        if (value == null || !b.data.has(list)) {
            return null;
        }
        for (JsonElement e : b.data.getAsJsonArray(list)) {
            JsonElement field = e.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The top-level list of that name, made when the data file has none. */
    static JsonArray list(Backend b, String name) {
        if (!b.data.has(name)) {
            b.data.add(name, new JsonArray());
        }
        return b.data.getAsJsonArray(name);
    }

    static int lawyerId(Call c) {
        return c.lawyer.get("lawyerId").getAsInt();
    }

    /** True when the record's lawyerId is the signed-in lawyer's. */
    static boolean mine(Call c, JsonObject record) {
        return mine(lawyerId(c), record);
    }

    static boolean mine(int lawyerId, JsonObject record) {
        JsonElement id = record.get("lawyerId");
        return id != null && !id.isJsonNull() && id.getAsInt() == lawyerId;
    }

    /** A number field, or the default when it is absent or null. */
    static long number(JsonObject record, String key, long otherwise) {
        JsonElement e = record.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsLong();
    }

    static boolean flag(JsonObject record, String key) {
        JsonElement e = record.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static String text(JsonObject record, String key) {
        JsonElement e = record.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The record's array of that name, made when it has none. */
    static JsonArray array(JsonObject record, String key) {
        if (!record.has(key) || record.get(key).isJsonNull()) {
            record.add(key, new JsonArray());
        }
        return record.getAsJsonArray(key);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True when some entry of the record's array has that value in that field. */
    static boolean any(JsonObject record, String array, String field, int value) {
        for (JsonElement e : array(record, array)) {
            if (e.getAsJsonObject().get(field).getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    /** True when the signed-in lawyer has used up today's give-ups (giveUpsPerDay) of that list. */
    static boolean giveUpsUsedUp(Call c, String list) {
        return giveUpsToday(c, list) >= c.backend.data.get("giveUpsPerDay").getAsInt();
    }

    /** The signed-in lawyer gives the record up: it is noted in that list by its id field, and the record has no lawyer any more. */
    static void giveUp(Call c, String list, JsonObject record, String id) {
        JsonObject giveUp = new JsonObject();
        giveUp.addProperty("lawyerId", lawyerId(c));
        giveUp.add(id, record.get(id));
        giveUp.addProperty("reason", c.string("reason"));
        giveUp.addProperty("time", System.currentTimeMillis());
        list(c.backend, list).add(giveUp);
        record.add("lawyerId", null);
    }

    /** How many give-ups of that list the signed-in lawyer has made today. */
    static int giveUpsToday(Call c, String list) {
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int count = 0;
        for (JsonElement e : list(c.backend, list)) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("lawyerId").getAsInt() == lawyerId(c) && g.get("time").getAsLong() >= dayStart) {
                count++;
            }
        }
        return count;
    }
}
