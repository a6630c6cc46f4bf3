// Part of the backend stand-in (see Backend): the lawyer's profile (personal and practice information,
// how complete it is, the cards of the explicit certification), the lawyer's coupons (and the red
// envelope's draw from couponActivities) and the clients' evaluations. What the lawyer saves is
// kept in lawyers[i] and is what the next read answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

final class ProfileApi {
    static final String MORE = "/LvTuApi/api/LawyerMoreMessage/";
    /** Fields saved as the id of a choice and read back as {id, name}. */
    private static final String[] PERSONAL_CHOICES = {"gender", "education", "zodiacSign", "chineseZodiac", "family", "political"};
    private static final String[] PRACTICE_CHOICES = {"duty", "scale", "positionDesc"};
    private static final Random RANDOM = new Random();

    private ProfileApi() {
    }

    static void register(Backend b) {
        b.post("/LvTuApi/api/LawyerInfo/LawyerInfoList", c -> c.ok(completeness(c.lawyer)));
        b.post("/LvTuApi/api/LawyerInfo/Index", c -> c.ok(mine(b, c.lawyer)));
        b.post("/appBackendServerV1/app/lawyer-explicit-auth/get-lawyer-explicit-auth-status-list", c -> {
            JsonArray wanted = c.body.getAsJsonArray("examineTypeArray");
            JsonArray cards = new JsonArray();
            for (JsonElement card : c.lawyer.getAsJsonObject("explicitAuth").getAsJsonArray("cards")) {
                if (wanted == null || wanted.contains(card.getAsJsonObject().get("examineType"))) {
                    cards.add(card);
                }
            }
            return c.ok(cards);
        });
        b.post("/appBackendServerV1/app/lawyer-explicit-auth/get-lawyer-explicit-auth-new-info", c -> {
            JsonObject info = c.lawyer.getAsJsonObject("explicitAuth").deepCopy();
            info.remove("cards");
            return c.ok(info);
        });
        // no certification has ever passed (see LoginApi.authInfo)
        b.post("/appBackendServerV1/app/lawyer-auth/query-newest-passed-auth-info", c -> c.ok(null));
        b.post(MORE + "LawyerPersonalInfo", c -> {
            JsonObject info = named(b, c.lawyer.getAsJsonObject("personalInfo"), PERSONAL_CHOICES);
            info.add("userName", c.lawyer.get("userName"));
            info.add("mobilePhone", c.lawyer.get("mobilePhone"));
            return c.ok(info);
        });
        b.post(MORE + "UpdateLawyerPersonalInfo", c -> save(c, "personalInfo", "修改成功"));
        b.post(MORE + "LawyerPracticeInfo", c -> {
            JsonObject info = named(b, c.lawyer.getAsJsonObject("practice"), PRACTICE_CHOICES);
            info.add("region", region(info.remove("provinceId").getAsInt(), info.remove("cityId").getAsInt()));
            for (String text : new String[]{"superiority", "teamDesc", "theIdea"}) {
                info.addProperty(text + "State", !info.get(text).getAsString().isEmpty());
            }
            return c.ok(info);
        });
        b.post(MORE + "UpdateLawyerPractice", c -> save(c, "practice", "执业信息已保存"));
        b.post("/coupon/api/open/coupon/getUserCouponList", c -> {
            JsonObject page = c.body.getAsJsonObject("pageParam");
            int pageNum = page.get("pageNum").getAsInt();
            int pageSize = page.get("pageSize").getAsInt();
            JsonArray all = c.lawyer.getAsJsonArray("coupons");
            return c.page(slice(newestFirst(all, "receiveTime"), pageNum, pageSize), pageNum * pageSize >= all.size());
        });
        b.post("/coupon/api/open/coupon/getRandomCoupons", c -> draw(b, c));
        b.post("/LvTuApi/api/LawyerInfo/LawyerCommentList", c -> c.ok(evaluations(b, c)));
    }

    /**
     * The red envelope: one of the activity's coupons still left, taken at random into the lawyer's
     * coupons. 2 when the lawyer drew one in the homeConfig.redPaper round running now, 3 when none is left.
     */
    private static MockResponse draw(Backend b, Call c) {
        long now = System.currentTimeMillis();
        long roundStart = -1;
        for (JsonElement e : b.data.getAsJsonObject("homeConfig").getAsJsonArray("redPaper")) {
            long start = e.getAsJsonObject().get("timeStamp").getAsLong();
            if (start <= now && now - start < e.getAsJsonObject().get("duration").getAsLong()) {
                roundStart = start;
            }
        }
        if (roundStart < 0) {
            return c.fail(1, "不在活动时间内");
        }
        int activityId = c.integer("activityId", 0);
        JsonArray mine = c.lawyer.getAsJsonArray("coupons");
        for (JsonElement e : mine) {
            JsonObject coupon = e.getAsJsonObject();
            if (coupon.get("activityId").getAsInt() == activityId && coupon.get("receiveTime").getAsLong() >= roundStart) {
                return c.fail(2, "已经领取过了");
            }
        }
        JsonObject activity = State.find(b, "couponActivities", "activityId", activityId);
        List<JsonObject> left = new ArrayList<>();
        if (activity != null) {
            activity.getAsJsonArray("coupons").forEach(e -> {
                if (e.getAsJsonObject().get("left").getAsInt() > 0) {
                    left.add(e.getAsJsonObject());
                }
            });
        }
        if (left.isEmpty()) {
            return c.fail(3, "红包已抢完");
        }
        JsonObject pick = left.get(RANDOM.nextInt(left.size()));
        int remaining = pick.get("left").getAsInt() - 1;
        pick.addProperty("left", remaining);
        JsonObject drawn = pick.deepCopy();
        drawn.remove("left");
        drawn.addProperty("id", pick.get("id").getAsString() + "-" + remaining);
        drawn.addProperty("activityId", activityId);
        drawn.addProperty("receiveTime", now);
        mine.add(drawn);
        return c.ok(drawn);
    }

    /** Copies the sent values of the fields the stored object has. */
    /** Mine's header: the account, its certification (never passed) and what it has served. */
    private static JsonObject mine(Backend b, JsonObject lawyer) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"userName", "userNameOmit", "userNameHandled", "totalScore", "isCooperation",
                "meanResponse"}) {
            info.add(key, lawyer.get(key));
        }
        JsonObject personal = lawyer.getAsJsonObject("personalInfo");
        info.add("headUrl", personal.get("headUrl"));
        info.add("headAudit", personal.get("headAudit"));
        JsonObject auth = LoginApi.authInfo(lawyer);
        info.add("authStatus", auth.get("status"));
        info.add("authExpirationTime", auth.get("expirationTime"));
        info.addProperty("isOldAuth", false);
        info.addProperty("identityStatus", 0);
        info.addProperty("lawyerType", 1);
        info.addProperty("isShowCor", false);
        Set<String> clients = new HashSet<>();
        for (JsonElement e : b.data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("lawyerId").equals(lawyer.get("lawyerId"))) {
                clients.add(order.get("externalUserId").getAsString());
            }
        }
        info.addProperty("helpCount", clients.size());
        long days = (System.currentTimeMillis() - lawyer.get("registerTime").getAsLong()) / 86_400_000L;
        info.addProperty("enterTime", days >= 365 ? days / 365 + "年" : days + "天");
        return info;
    }

    private static MockResponse save(Call c, String part, String msg) {
        JsonObject stored = c.lawyer.getAsJsonObject(part);
        for (Map.Entry<String, JsonElement> sent : c.body.entrySet()) {
            if (stored.has(sent.getKey()) && !sent.getValue().isJsonNull()) {
                stored.add(sent.getKey(), sent.getValue());
            }
        }
        return c.ok(null, msg);
    }

    /** A copy with each choice id replaced by {id, name}, the name from the data file's choices. */
    private static JsonObject named(Backend b, JsonObject stored, String[] choices) {
        JsonObject copy = stored.deepCopy();
        for (String key : choices) {
            JsonObject choice = new JsonObject();
            choice.add("id", stored.get(key));
            JsonElement name = b.data.getAsJsonObject("choices").getAsJsonObject(key).get(stored.get(key).getAsString());
            choice.addProperty("name", name == null ? "" : name.getAsString());
            copy.add(key, choice);
        }
        return copy;
    }

    /** {provinceId, provinceName, cityId, cityName} by the app's own area list; city 0 is the whole province. */
    private static JsonObject region(int provinceId, int cityId) throws Exception {
        JsonObject region = new JsonObject();
        region.addProperty("provinceId", provinceId);
        region.addProperty("provinceName", "");
        region.addProperty("cityId", cityId);
        region.addProperty("cityName", "");
        String areas = new String(Files.readAllBytes(Paths.get("src/main/assets/area.json")), StandardCharsets.UTF_8);
        for (JsonElement province : JsonParser.parseString(areas).getAsJsonArray()) {
            if (province.getAsJsonObject().get("code").getAsInt() == provinceId) {
                region.add("provinceName", province.getAsJsonObject().get("name"));
                for (JsonElement city : province.getAsJsonObject().getAsJsonArray("citys")) {
                    if (city.getAsJsonObject().get("code").getAsInt() == cityId) {
                        region.add("cityName", city.getAsJsonObject().get("name"));
                    }
                }
            }
        }
        return region;
    }

    /** How much of the personal and practice information is filled in. */
    private static JsonObject completeness(JsonObject lawyer) {
        int all = 0;
        int filled = 0;
        for (String part : new String[]{"personalInfo", "practice"}) {
            for (Map.Entry<String, JsonElement> field : lawyer.getAsJsonObject(part).entrySet()) {
                all++;
                JsonElement value = field.getValue();
                if (value.isJsonObject() || value.getAsJsonPrimitive().isBoolean()
                        || (value.getAsJsonPrimitive().isNumber() ? value.getAsDouble() != 0 : !value.getAsString().isEmpty())) {
                    filled++;
                }
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("audit", 0);
        info.addProperty("carId", "");
        info.add("carIdStatus", lawyer.get("carIdStatus"));
        info.addProperty("completeHeavy", filled == all ? "资料已完善" : "还有" + (all - filled) + "项资料待完善");
        info.addProperty("completeScoreInfo", "");
        info.addProperty("dataPerfection", filled * 100 / all + "%");
        info.add("mobilePhone", lawyer.get("mobilePhone"));
        info.addProperty("peddingUrl", "");
        info.addProperty("url", "");
        return info;
    }

    /** The comments the clients left on this lawyer's orders, newest first, a page of them. */
    private static JsonObject evaluations(Backend b, Call c) {
        JsonArray mine = new JsonArray();
        for (JsonElement order : b.data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("lawyerId").equals(c.lawyer.get("lawyerId"))
                    && order.getAsJsonObject().has("isComment") && order.getAsJsonObject().get("isComment").getAsBoolean()) {
                mine.add(order);
            }
        }
        List<JsonObject> rated = newestFirst(mine, "commentTime");
        double speed = 0;
        double competence = 0;
        double score = 0;
        int satisfied = 0;
        for (JsonObject order : rated) {
            speed += order.get("speed").getAsInt();
            competence += order.get("competence").getAsInt();
            score += score(order);
            satisfied += order.get("satisfaction").getAsInt() >= 4 ? 1 : 0;
        }
        int count = Math.max(rated.size(), 1);
        int pageNow = c.integer("pageNow", 1);
        int pageSize = c.integer("pageSize", 10);
        JsonArray comments = new JsonArray();
        for (JsonElement order : slice(rated, pageNow, pageSize)) {
            comments.add(comment(order.getAsJsonObject()));
        }
        JsonObject list = new JsonObject();
        list.addProperty("attitudePct", satisfied * 100.0 / count);
        list.addProperty("commentNumber", rated.size());
        list.addProperty("competenceIco", round(competence / count));
        list.addProperty("isNextPage", pageNow * pageSize < rated.size() ? 1 : 0);
        list.addProperty("speedAvg", round(speed / count));
        list.addProperty("totalScore", round(score / count));
        list.add("userComment", comments);
        return list;
    }

    private static JsonObject comment(JsonObject order) {
        JsonObject comment = new JsonObject();
        comment.addProperty("addTime", time(order.get("commentTime")));
        comment.addProperty("commentType", order.get("serviceType").getAsInt() == 1 ? "电话咨询" : "图文咨询");
        comment.add("content", order.get("commentContent"));
        comment.addProperty("totalScore", score(order));
        return comment;
    }

    private static double score(JsonObject order) {
        return round((order.get("speed").getAsInt() + order.get("satisfaction").getAsInt() + order.get("competence").getAsInt()) / 3.0);
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /** Page pageNum (1-based) of pageSize items. */
    static JsonArray slice(List<JsonObject> all, int pageNum, int pageSize) {
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < Math.min(pageNum * pageSize, all.size()); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The items by that time field, newest first. */
    static List<JsonObject> newestFirst(JsonArray items, String time) {
        List<JsonObject> sorted = new ArrayList<>();
        items.forEach(e -> sorted.add(e.getAsJsonObject()));
        sorted.sort((x, y) -> Long.compare(y.get(time).getAsLong(), x.get(time).getAsLong()));
        return sorted;
    }

    /** Epoch milliseconds as the app's lists show them. */
    static String time(JsonElement ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms.getAsLong()));
    }
}
