// Part of the backend stand-in (see Backend): the preferred questions sent to one lawyer (list,
// detail, replies, the client's number) and the help article that explains them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

final class PreferredApi {
    private static final String QUESTION = "/LvTuApi/api/PublicQuestion/";

    private PreferredApi() {
    }

    static void register(Backend b) {
        b.post(QUESTION + "GetOptimizationQuestionList", PreferredApi::list);
        b.post(QUESTION + "GetOptimizationQuestionInfo", c -> {
            JsonObject q = question(c);
            return q == null ? c.fail(1, "该臻选咨询不存在") : c.ok(info(c, q));
        });
        b.post(QUESTION + "ReplayQuestion", c -> {
            JsonObject q = question(c);
            if (q == null) {
                return c.fail(1, "该臻选咨询不存在");
            }
            if (State.blank(c.string("content"))) {
                return c.fail(1, "回复内容不能为空");
            }
            if (q.get("questionExpiredDatetime").getAsLong() < System.currentTimeMillis()) {
                return c.fail(1, "该咨询超过20天，无法联系当事人");
            }
            JsonObject append = new JsonObject();
            append.addProperty("content", c.string("content"));
            append.addProperty("keyId", b.nextId());
            append.addProperty("replyTime", System.currentTimeMillis());
            append.addProperty("userType", 2);
            State.array(q, "appendList").add(append);
            return c.ok(new JsonObject(), "回复成功");
        });
        b.post(QUESTION + "SetOptimizationQuestionRead", c -> {
            JsonObject q = question(c);
            if (q == null) {
                return c.fail(1, "该臻选咨询不存在");
            }
            JsonObject user = State.find(b, "users", "userId", q.get("userId").getAsString());
            JsonObject read = new JsonObject();
            read.addProperty("setState", true);
            read.addProperty("isCancellation", State.flag(user, "isCancellation"));
            read.addProperty("phone", !State.flag(q, "phoneAuthorized") ? "匿名" : State.text(user, "mobilePhone"));
            read.addProperty("message", "");
            q.addProperty("readState", 1);
            q.addProperty("phoneViewed", true);
            return c.ok(read);
        });
        b.post("/LvTuApi/api/MessageShow/GetHelpMessageInfo", c -> {
            JsonObject help = State.find(b, "helpMessages", "id", c.string("id"));
            return help == null ? c.fail(1, "帮助信息不存在") : c.ok(help);
        });
    }

    /** The signed-in lawyer's preferred question with that questionId and keyId, or null. */
    private static JsonObject question(Call c) {
        for (JsonElement e : State.list(c.backend, "preferredQuestions")) {
            JsonObject q = e.getAsJsonObject();
            if (State.mine(c, q) && q.get("questionId").getAsString().equals(c.string("questionId"))
                    && q.get("keyId").getAsString().equals(c.string("keyId"))) {
                return q;
            }
        }
        return null;
    }

    /** The lawyer (user type 2) has written in the question's exchange. */
    private static boolean replied(JsonObject q) {
        return State.any(q, "appendList", "userType", 2);
    }

    /** Contacted: the lawyer replied or looked at the client's number. */
    private static boolean contacted(JsonObject q) {
        return replied(q) || State.flag(q, "phoneViewed");
    }

    /** A page (pageIndex from 1) of the lawyer's preferred questions, newest first; isReply filters by contacted. */
    private static MockResponse list(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : State.list(c.backend, "preferredQuestions")) {
            JsonObject q = e.getAsJsonObject();
            if (State.mine(c, q) && (!c.body.has("isReply") || c.body.get("isReply").getAsBoolean() == contacted(q))) {
                found.add(q);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject q) -> q.get("showTime").getAsLong()).reversed());
        int size = c.integer("pageSize", 20);
        int from = (c.integer("pageIndex", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            JsonObject item = summary(found.get(i));
            item.addProperty("showTimer", "");
            page.add(item);
        }
        return c.ok(page);
    }

    private static JsonObject summary(JsonObject q) {
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"questionId", "keyId", "userId", "category", "region", "title", "showTime", "expiredDatetime"}) {
            summary.add(key, q.get(key));
        }
        summary.addProperty("expiredState", q.get("expiredDatetime").getAsLong() < System.currentTimeMillis() ? 1 : 0);
        summary.addProperty("readState", State.number(q, "readState", 0));
        summary.addProperty("contact", contacted(q));
        return summary;
    }

    private static JsonObject info(Call c, JsonObject q) {
        JsonObject user = State.find(c.backend, "users", "userId", q.get("userId").getAsString());
        JsonObject question = summary(q);
        question.add("questionExpiredDatetime", q.get("questionExpiredDatetime"));
        JsonObject info = new JsonObject();
        info.add("appendList", State.array(q, "appendList"));
        info.addProperty("isReply", replied(q) ? 2 : 1);
        info.add("mobilePhone", State.flag(q, "phoneViewed") && State.flag(q, "phoneAuthorized") ? user.get("mobilePhone") : null);
        info.add("questionInfo", question);
        info.add("userName", user.get("userName"));
        return info;
    }
}
