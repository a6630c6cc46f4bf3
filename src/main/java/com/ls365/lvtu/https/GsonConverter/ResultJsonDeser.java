/*
 * Gson deserializer that builds an HttpBean from a response object. It copies state and msg, and
 * returns early on a nonzero state. Otherwise it fills lastPage and decodes data into the bean's
 * declared type argument through the Gson context.
 */
package com.ls365.lvtu.https.GsonConverter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ls365.lvtu.https.HttpBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResultJsonDeser implements JsonDeserializer<HttpBean<?>> {

    @Override
    public HttpBean<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        HttpBean<Object> result = new HttpBean<>();
        if (json.isJsonObject()) {
            try {
                JsonObject jsonObject = json.getAsJsonObject();
                // Both state and msg must be present; a missing member makes get return null, and
                // the resulting exception is rethrown as JsonParseException.
                int State = jsonObject.get("state").getAsInt();
                result.setState(State);
                result.setMsg(jsonObject.get("msg").getAsString());
                if (State != 0) {//失败
                    return result;
                }
                if (jsonObject.has("lastPage") && !jsonObject.get("lastPage").isJsonNull()) {
                    result.setLastPage(jsonObject.get("lastPage").getAsInt());
                }
                // typeOfT must be parameterized, e.g. HttpBean<List<Foo>> yields List<Foo> here;
                // it is only read after a zero state.
                Type actualTypeArguments = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
                    Object data = context.deserialize(jsonObject.get("data"), actualTypeArguments);
                    result.setData(data);
                }
            } catch (Exception e) {
                throw new JsonParseException(e);
            }
        }
        // Also returned when json is not an object. A parsing failure part way is thrown as a
        // JsonParseException.
        return result;
    }

}
