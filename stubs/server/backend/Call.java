// Part of the backend stand-in (see Backend): one request as the handlers read it, and the app's
// envelope {state, msg, lastPage, data} they answer in.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class Call {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Backend backend;
    final RecordedRequest request;
    final HttpUrl url;
    /** The JSON body ({} when there is none or it is no object). */
    final JsonObject body;
    /** The signed-in lawyer (header token, else body loginToken), or null. */
    final JsonObject lawyer;

    Call(Backend backend, RecordedRequest request) {
        this.backend = backend;
        this.request = request;
        this.url = request.getRequestUrl();
        // a copy: the body stays readable for handlers that take it as bytes
        String text = request.getBody().clone().readString(StandardCharsets.UTF_8);
        JsonElement parsed = null;
        try {
            parsed = text.isEmpty() ? null : JsonParser.parseString(text);
        } catch (RuntimeException notJson) {
            // a file upload, say
        }
        body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String token = request.getHeader("token");
        if (token == null || token.isEmpty()) {
            token = string("loginToken");
        }
        String phone = token == null ? null : backend.sessions.get(token);
        lawyer = phone == null ? null : backend.lawyer(phone);
    }

    /** A body field as text, or null when absent or null. */
    String string(String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    int integer(String key, int otherwise) {
        String s = string(key);
        return s == null || s.isEmpty() ? otherwise : (int) Double.parseDouble(s);
    }

    String token() {
        String token = request.getHeader("token");
        return token == null || token.isEmpty() ? string("loginToken") : token;
    }

    MockResponse ok(Object data) {
        return ok(data, "");
    }

    MockResponse ok(Object data, String msg) {
        return envelope(0, msg, data);
    }

    MockResponse fail(int state, String msg) {
        return envelope(state, msg, null);
    }

    /** A page answer: data is the bare list, lastPage 1 when no more follow. */
    MockResponse page(JsonElement list, boolean last) {
        JsonObject answer = answer(0, "", list);
        answer.addProperty("lastPage", last ? 1 : 0);
        return json(answer);
    }

    private MockResponse envelope(int state, String msg, Object data) {
        return json(answer(state, msg, data));
    }

    private static JsonObject answer(int state, String msg, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        answer.addProperty("msg", msg == null ? "" : msg);
        answer.addProperty("lastPage", 0);
        answer.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return answer;
    }

    static MockResponse json(JsonElement answer) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }
}
