// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: fastjson helpers.
package app.eeui.framework.extend.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class eeuiJson {
    /** Parses a JSON string; an empty object when it is no JSON object. */
    public static JSONObject parseObject(String value) {
        try {
            Object json = JSON.parse(value);
            if (json instanceof JSONObject) return (JSONObject) json;
        } catch (RuntimeException ignored) {
        }
        return new JSONObject();
    }

    /** The key's value as a string; "" when the object or the key is missing. */
    public static String getString(JSONObject json, String key) {
        String value = json == null ? null : json.getString(key);
        return value == null ? "" : value;
    }
}
