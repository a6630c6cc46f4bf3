// Part of the backend stand-in (see Backend): the consults that come through the partner (WeChat)
// channel, paid and free: the trade, its messages, the lawyer's replies, giving a trade up, the
// lawyer's quick replies and the answer to a client's rating.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;

import okhttp3.mockwebserver.MockResponse;

final class PartnerApi {
    private static final String TRADE = "/thirdconsult/api/trade/";
    private static final String NOT_MINE = "订单不存在或已改派";
    /** Content types: the pre-service card, the card once the service runs, a client's rating. */
    private static final int CARD_WAITING = 1032;
    private static final int CARD_STARTED = 1033;
    private static final int RATING = 1020;

    private PartnerApi() {
    }

    static void register(Backend b) {
        b.post(TRADE + "getTradeInfo", c -> {
            JsonObject trade = trade(c);
            return trade == null ? c.fail(1, NOT_MINE) : c.ok(info(c, trade));
        });
        b.post(TRADE + "getFreeTradeInfo", c -> {
            JsonObject trade = trade(c);
            if (trade == null) {
                return c.fail(1, NOT_MINE);
            }
            JsonObject user = State.find(b, "users", "userId", trade.get("userId").getAsString());
            JsonObject info = info(c, trade);
            info.add("id", trade.get("userId"));
            info.add("orderType", trade.get("orderType"));
            info.addProperty("isReply", replied(trade) ? 1 : 0);
            info.add("userName", user.get("userName"));
            return c.ok(info);
        });
        b.post(TRADE + "listTradeChat", c -> {
            JsonObject trade = trade(c);
            if (trade == null) {
                return c.fail(1, NOT_MINE);
            }
            long after = State.number(c.body, "id", -1);
            JsonArray messages = new JsonArray();
            for (JsonElement e : State.array(trade, "chat")) {
                if (e.getAsJsonObject().get("msgId").getAsLong() > after) {
                    JsonObject message = e.getAsJsonObject().deepCopy();
                    message.addProperty("headUrl", "");
                    messages.add(message);
                }
            }
            return c.ok(messages);
        });
        b.post(TRADE + "replyUser", PartnerApi::reply);
        b.post(TRADE + "replyUserFree", c -> {
            JsonObject trade = trade(c);
            if (trade == null) {
                return c.fail(1, NOT_MINE);
            }
            if (trade.get("timeout").getAsLong() < System.currentTimeMillis()) {
                return c.fail(1, "当前咨询超过服务时间");
            }
            if (State.blank(c.string("content"))) {
                return c.fail(1, "回复内容不能为空");
            }
            add(c, trade, 1, 1, c.string("content"));
            return c.ok(new JsonObject());
        });
        b.post(TRADE + "getGiveUpTradeReason", c -> c.ok(State.list(b, "partnerGiveUpReasons")));
        b.post(TRADE + "giveUpTrade", PartnerApi::giveUp);
        b.post(TRADE + "acceptSendTradeAct", c -> {
            JsonObject trade = State.find(b, "partnerTrades", "tradeId", c.string("tradeId"));
            if (trade == null || trade.has("lawyerId") && !trade.get("lawyerId").isJsonNull()) {
                return c.fail(1, "手慢了，订单已被接走");
            }
            trade.addProperty("lawyerId", State.lawyerId(c));
            return c.ok(new JsonObject(), "接单成功");
        });
        b.post(TRADE + "listCommonReply", c -> {
            JsonArray replies = new JsonArray();
            for (JsonElement reply : State.list(b, "commonReplies")) {
                replies.add(reply.getAsString().replace("{lawyerName}", String.valueOf(c.string("lawerName"))));
            }
            return c.ok(replies);
        });
        b.post(TRADE + "replyToComment", c -> {
            JsonObject trade = trade(c);
            JsonObject rating = null;
            for (JsonElement e : trade == null ? new JsonArray() : State.array(trade, "chat")) {
                JsonObject message = e.getAsJsonObject();
                if (message.get("msgId").getAsString().equals(c.string("msgId")) && message.get("contentType").getAsInt() == RATING) {
                    rating = message;
                }
            }
            if (rating == null) {
                return c.fail(1, "评价不存在");
            }
            String content = c.string("content");
            if (content == null || content.length() < 10 || content.length() >= 200) {
                return c.fail(1, "请输入10个字以上200字以下的评价");
            }
            JsonObject comment = JsonParser.parseString(rating.get("content").getAsString()).getAsJsonObject();
            comment.addProperty("lawyerContent", content);
            rating.addProperty("content", comment.toString());
            return c.ok(null, "回复成功");
        });
    }

    /** The signed-in lawyer's trade whose tradeId the body holds, or null. */
    private static JsonObject trade(Call c) {
        JsonObject trade = State.find(c.backend, "partnerTrades", "tradeId", c.string("tradeId"));
        return trade != null && State.mine(c, trade) ? trade : null;
    }

    /** The lawyer (role 1) has written in the trade's chat. */
    private static boolean replied(JsonObject trade) {
        return State.any(trade, "chat", "role", 1);
    }

    private static JsonObject info(Call c, JsonObject trade) {
        JsonObject info = new JsonObject();
        info.add("tradeId", trade.get("tradeId"));
        info.add("category", trade.get("categoryName"));
        info.add("state", trade.get("state"));
        info.add("timeout", trade.get("timeout"));
        info.addProperty("title", State.text(trade, "title"));
        info.addProperty("isGiveUp", State.giveUpsUsedUp(c, "partnerGiveUps") ? 1 : 0);
        info.addProperty("isRead", State.number(trade, "isRead", 0));
        info.addProperty("phoneTime", State.number(trade, "phoneTime", 0));
        info.addProperty("appraiseState", 0);
        JsonObject user = State.find(c.backend, "users", "userId", trade.get("userId").getAsString());
        info.add("phoneNumber", State.text(trade, "title").contains("电话") ? user.get("mobilePhone") : null);
        return info;
    }

    private static void add(Call c, JsonObject trade, int role, int contentType, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("msgId", c.backend.nextId());
        message.addProperty("role", role);
        message.addProperty("contentType", contentType);
        message.addProperty("content", content);
        message.addProperty("createTime", System.currentTimeMillis());
        State.array(trade, "chat").add(message);
    }

    /** A paid trade's first reply starts the service (state 4): its waiting card gives way to the started one. */
    private static MockResponse reply(Call c) {
        JsonObject trade = trade(c);
        if (trade == null) {
            return c.fail(1, NOT_MINE);
        }
        int state = trade.get("state").getAsInt();
        if (state != 1 && state != 3 && state != 4) {
            return c.fail(1, "服务已结束，不能发送新消息");
        }
        int contentType = c.integer("contentType", 1);
        if (contentType <= 2 && State.blank(c.string("content"))) {
            return c.fail(1, "回复内容不能为空");
        }
        add(c, trade, 1, contentType, c.string("content") == null ? "" : c.string("content"));
        if (state != 4) {
            for (Iterator<JsonElement> i = State.array(trade, "chat").iterator(); i.hasNext(); ) {
                if (i.next().getAsJsonObject().get("contentType").getAsInt() == CARD_WAITING) {
                    i.remove();
                }
            }
            add(c, trade, 2, CARD_STARTED, "");
            trade.addProperty("state", 4);
            trade.addProperty("timeout", System.currentTimeMillis() + 86_400_000L);
        }
        return c.ok(new JsonObject());
    }

    /** Before its service starts (state 1, 3) a trade can be given up: it leaves the lawyer. */
    private static MockResponse giveUp(Call c) {
        JsonObject trade = trade(c);
        if (trade == null) {
            return c.fail(1, NOT_MINE);
        }
        int state = trade.get("state").getAsInt();
        if (state != 1 && state != 3) {
            return c.fail(1, "服务已开始，无法放弃");
        }
        if (State.giveUpsUsedUp(c, "partnerGiveUps")) {
            return c.fail(1, "今日可放弃订单次数已使用完");
        }
        State.giveUp(c, "partnerGiveUps", trade, "tradeId");
        return c.ok(new JsonObject(), "放弃成功");
    }
}
