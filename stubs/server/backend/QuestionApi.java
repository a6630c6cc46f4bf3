// Part of the backend stand-in (see Backend): the free questions of the question square (lists,
// detail, the lawyer's replies, the next question), the lawyer's area and category filter, and
// claiming a client's phone number.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;

import okhttp3.mockwebserver.MockResponse;

final class QuestionApi {
    private static final String LAWYER = "/lvtuMsAskSubmit/api/open-api/free-question/lawyer/";
    /** A free question takes replies for a week. */
    private static final long OPEN_FOR = 7 * 86_400_000L;
    /** How many lawyers may claim one client's phone number. */
    private static final int CONTACT_LIMIT = 3;

    private QuestionApi() {
    }

    static void register(Backend b) {
        b.post("/paidquestion/lawyer/getLawyerDefaultSettingInfo", QuestionApi::setting);
        b.post(LAWYER + "local/newestList", c -> list(c, (q, me) -> !replied(q, me) && !expired(q) && filtered(c, q)));
        b.post(LAWYER + "local/myReplyList", c -> list(c, (q, me) -> replied(q, me)));
        b.post(LAWYER + "local/askMeAgainList", c -> list(c, QuestionApi::askedAgain));
        b.post(LAWYER + "askDetail", c -> {
            JsonObject q = State.find(b, "freeQuestions", "questionId", c.string("questionId"));
            return q == null ? c.fail(1, "该咨询不存在") : c.ok(detail(c, q));
        });
        b.post(LAWYER + "add-reply", c -> {
            JsonObject q = State.find(b, "freeQuestions", "questionId", c.string("questionId"));
            if (q == null) {
                return c.fail(1, "该咨询不存在");
            }
            if (State.blank(c.string("content"))) {
                return c.fail(1, "回复内容不能为空");
            }
            if (expired(q)) {
                return c.fail(1, "该咨询已结束，无法回复");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("replyId", b.nextId());
            reply.addProperty("content", c.string("content"));
            reply.addProperty("replyTime", System.currentTimeMillis());
            reply.addProperty("userType", 2);
            reply.addProperty("lawyerId", State.lawyerId(c));
            State.array(q, "replyList").add(reply);
            return c.ok(null, "回复成功");
        });
        b.post("/LvTuApi/api/PublicQuestion/GetOneNextQuestion", QuestionApi::next);
        b.post("/LvTuApi/api/LawyerInfo/ApplyAdmission", c -> {
            c.lawyer.addProperty("isApply", true);
            return c.ok(true, "申请已提交，平台顾问会尽快与您联系");
        });
        b.post(LAWYER + "apply-auth-tel", c -> {
            JsonObject q = State.find(b, "freeQuestions", "questionId", c.string("questionId"));
            if (q == null) {
                return c.fail(1, "该咨询不存在");
            }
            if (authTelStatus(q, State.lawyerId(c)) != 0) {
                return c.fail(1, "已向用户发送申请，请耐心等待");
            }
            JsonObject application = new JsonObject();
            application.addProperty("lawyerId", State.lawyerId(c));
            application.addProperty("status", 1);
            State.array(q, "telApplications").add(application);
            return c.ok(true);
        });
        b.post(LAWYER + "getAskPhonePreCheck", c -> {
            JsonObject q = State.find(b, "freeQuestions", "questionId", c.string("questionId"));
            if (q == null) {
                return c.fail(1, "该咨询不存在");
            }
            long exclusiveUntil = State.number(q, "exclusiveUntil", 0);
            return exclusiveUntil > 0 && exclusiveUntil < System.currentTimeMillis()
                    ? c.fail(10101, "独享已失效") : c.ok("");
        });
        b.post(LAWYER + "getAskUserPhone", QuestionApi::claim);
        b.open("GET", "/limitnumber.json", c -> {
            JsonObject limit = new JsonObject();
            limit.add("number", b.data.get("firstReplyMinLength"));
            JsonObject config = new JsonObject();
            config.add("data", limit);
            return Call.json(config);
        });
    }

    /** operation 0 reads the lawyer's filter, 1 stores the one sent. */
    private static MockResponse setting(Call c) {
        JsonObject setting = State.find(c.backend, "questionSettings", "lawyerId", State.lawyerId(c));
        if (setting == null) {
            setting = new JsonObject();
            setting.addProperty("lawyerId", State.lawyerId(c));
            setting.addProperty("areaId", 0);
            setting.addProperty("areaName", "");
            setting.addProperty("categoryId", "0");
            setting.addProperty("categoryName", "");
            State.list(c.backend, "questionSettings").add(setting);
        }
        if (c.integer("operation", 0) == 1) {
            setting.addProperty("areaId", c.integer("areaId", 0));
            for (String key : new String[]{"areaName", "categoryId", "categoryName"}) {
                setting.addProperty(key, c.string(key) == null ? "" : c.string(key));
            }
        }
        return c.ok(setting);
    }

    /** Matches the area and categories the newest list was asked for (0 and [] are all). */
    private static boolean filtered(Call c, JsonObject q) {
        List<String> categories = new ArrayList<>();
        if (c.body.has("categoryIds")) {
            c.body.getAsJsonArray("categoryIds").forEach(e -> categories.add(e.getAsString()));
        }
        return inArea(q, c.integer("areaId", 0)) && (categories.isEmpty() || categories.contains(q.get("categoryId").getAsString()));
    }

    /** Nationwide questions (location type 7, 8) are in every area; a province id covers its cities. */
    private static boolean inArea(JsonObject q, int areaId) {
        int cityId = q.get("cityId").getAsInt();
        int location = q.get("locationType").getAsInt();
        return areaId == 0 || location == 7 || location == 8 || cityId == areaId || cityId / 10000 * 10000 == areaId;
    }

    /** One page of the questions that pass, newest first, after the one the cursor names. */
    private static MockResponse list(Call c, BiPredicate<JsonObject, Integer> passes) {
        List<JsonObject> found = sorted(c, passes);
        int from = 0;
        String cursor = c.string("questionId");
        for (int i = 0; cursor != null && i < found.size(); i++) {
            if (found.get(i).get("questionId").getAsString().equals(cursor)) {
                from = i + 1;
            }
        }
        int pageSize = c.integer("pageSize", 10);
        JsonArray page = new JsonArray();
        for (JsonObject q : found.subList(from, Math.min(found.size(), from + pageSize))) {
            page.add(item(q));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", String.valueOf(found.size()));
        answer.add("list", page);
        return c.ok(answer);
    }

    private static List<JsonObject> sorted(Call c, BiPredicate<JsonObject, Integer> passes) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : State.list(c.backend, "freeQuestions")) {
            if (passes.test(e.getAsJsonObject(), State.lawyerId(c))) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingLong((JsonObject q) -> q.get("addTime").getAsLong()).reversed());
        return found;
    }

    private static JsonObject item(JsonObject q) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"questionId", "addTime", "content", "userId", "cityId", "categoryId", "locationType"}) {
            item.add(key, q.get(key));
        }
        item.addProperty("title", State.text(q, "content"));
        item.addProperty("provinceId", q.get("cityId").getAsInt() / 10000 * 10000);
        item.addProperty("greyStyle", false);
        item.addProperty("questionValue", State.number(q, "questionValue", 0));
        item.addProperty("replyCount", lawyersReplied(q));
        return item;
    }

    /** The lawyer's exchange with the client on this question: the lawyer's replies and the client's follow-ups to them. */
    private static List<JsonObject> thread(JsonObject q, int lawyerId) {
        List<JsonObject> thread = new ArrayList<>();
        for (JsonElement e : State.array(q, "replyList")) {
            if (State.mine(lawyerId, e.getAsJsonObject())) {
                thread.add(e.getAsJsonObject());
            }
        }
        return thread;
    }

    private static boolean replied(JsonObject q, int lawyerId) {
        return !thread(q, lawyerId).isEmpty();
    }

    /** The client asked again: the lawyer's exchange ends with the client's follow-up. */
    private static boolean askedAgain(JsonObject q, int lawyerId) {
        List<JsonObject> thread = thread(q, lawyerId);
        return replied(q, lawyerId) && thread.get(thread.size() - 1).get("userType").getAsInt() == 1;
    }

    private static int lawyersReplied(JsonObject q) {
        Set<Integer> lawyers = new HashSet<>();
        for (JsonElement e : State.array(q, "replyList")) {
            if (e.getAsJsonObject().get("userType").getAsInt() == 2) {
                lawyers.add(e.getAsJsonObject().get("lawyerId").getAsInt());
            }
        }
        return lawyers.size();
    }

    private static boolean expired(JsonObject q) {
        return System.currentTimeMillis() > q.get("addTime").getAsLong() + OPEN_FOR;
    }

    private static boolean contacted(JsonObject q, int lawyerId) {
        return State.array(q, "contactLawyerIds").contains(new JsonPrimitive(lawyerId));
    }

    private static int authTelStatus(JsonObject q, int lawyerId) {
        for (JsonElement e : State.array(q, "telApplications")) {
            if (State.mine(lawyerId, e.getAsJsonObject())) {
                return e.getAsJsonObject().get("status").getAsInt();
            }
        }
        return 0;
    }

    private static JsonObject detail(Call c, JsonObject q) {
        int me = State.lawyerId(c);
        JsonObject user = State.find(c.backend, "users", "userId", q.get("userId").getAsString());
        JsonObject detail = item(q);
        JsonObject asker = new JsonObject();
        asker.add("screenName", user.get("userName"));
        asker.add("userId", user.get("userId"));
        asker.addProperty("cancellation", State.flag(user, "isCancellation"));
        detail.add("askUserInfo", asker);
        JsonArray replies = new JsonArray();
        for (JsonObject reply : thread(q, me)) {
            JsonObject shown = reply.deepCopy();
            shown.remove("lawyerId");
            replies.add(shown);
        }
        detail.add("replyList", replies);
        detail.add("comment", null);
        boolean contacted = contacted(q, me);
        boolean limit = State.array(q, "contactLawyerIds").size() >= CONTACT_LIMIT;
        detail.addProperty("phone", contacted ? State.text(user, "mobilePhone") : "");
        detail.addProperty("phoneBelong", State.text(user, "region"));
        detail.addProperty("expire", expired(q));
        detail.addProperty("imGroupId", "");
        detail.addProperty("hasContact", contacted);
        detail.addProperty("canContact", contacted || !limit);
        detail.addProperty("reachContactLimit", limit);
        detail.addProperty("allowShowPhone", !q.has("allowShowPhone") || State.flag(q, "allowShowPhone"));
        detail.addProperty("inviteType", State.number(q, "inviteType", 0));
        detail.addProperty("allowTransfer", false);
        detail.addProperty("questionType", State.number(q, "questionType", 0));
        // only a question with a paid order has one; the app tells a free question by its absence
        if (q.has("payQuestionSn")) {
            detail.add("payQuestionSn", q.get("payQuestionSn"));
        }
        detail.addProperty("authTelStatus", authTelStatus(q, me));
        detail.addProperty("timeOut", State.number(q, "timeOut", 0));
        return detail;
    }

    /** The next unanswered question in the lawyer's area and categories ("0" is all), after the current one. */
    private static MockResponse next(Call c) {
        int areaId = c.integer("regionId", 0);
        String special = c.string("specialID");
        List<String> categories = special == null || special.equals("0") || special.isEmpty()
                ? new ArrayList<>() : Arrays.asList(special.split(","));
        String current = c.string("questionId");
        JsonObject answer = new JsonObject();
        answer.addProperty("questionId", 0);
        for (JsonObject q : sorted(c, (q, me) -> !replied(q, me) && !expired(q))) {
            if (!q.get("questionId").getAsString().equals(current) && inArea(q, areaId)
                    && (categories.isEmpty() || categories.contains(q.get("categoryId").getAsString()))) {
                answer.add("questionId", q.get("questionId"));
                break;
            }
        }
        return c.ok(answer);
    }

    /** Hands the client's number to a cooperating lawyer while fewer than the limit have it. */
    private static MockResponse claim(Call c) {
        JsonObject q = State.find(c.backend, "freeQuestions", "questionId", c.string("questionId"));
        if (q == null) {
            return c.fail(1, "该咨询不存在");
        }
        JsonObject user = State.find(c.backend, "users", "userId", q.get("userId").getAsString());
        int me = State.lawyerId(c);
        if (!contacted(q, me)) {
            if (!State.flag(c.lawyer, "isCooperation")) {
                return c.fail(10014, "未购买咨询认领服务");
            }
            if (q.has("allowShowPhone") && !State.flag(q, "allowShowPhone")) {
                return c.fail(10024, "用户已指定付费律师服务");
            }
            if (State.array(q, "contactLawyerIds").size() >= CONTACT_LIMIT) {
                return c.fail(10018, "已达到用户授权认领律师人数上限");
            }
            State.array(q, "contactLawyerIds").add(me);
        }
        return c.ok(State.text(user, "mobilePhone"));
    }
}
