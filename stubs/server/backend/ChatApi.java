// Part of the backend stand-in (see Backend): the paid consults of a lawyer (orders), text and
// phone: the order with its latest messages, older messages, sending, the invitations to finish
// and to rate, giving an order up, the client's number and the start of a phone service.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class ChatApi {
    private static final String APP = "/appBackendServerV1/app/";
    /** How many of the latest messages come with the order; older ones come a page at a time. */
    private static final int PAGE = 20;
    private static final String NOT_MINE = "订单不存在或已改派";

    private ChatApi() {
    }

    static void register(Backend b) {
        b.post(APP + "question/serviceProviderQueryV1", c -> {
            JsonObject order = order(c, "questionSn");
            return order == null ? c.fail(1, NOT_MINE) : c.ok(bean(c, order));
        });
        b.post(APP + "chat/chatGetHistoryMessagesV1", c -> {
            JsonObject order = order(c, "businessId");
            if (order == null) {
                return c.fail(1, NOT_MINE);
            }
            long before = State.number(c.body, "currentMessageId", Long.MAX_VALUE);
            JsonArray older = new JsonArray();
            for (JsonElement e : State.array(order, "chat")) {
                if (e.getAsJsonObject().get("id").getAsLong() < before) {
                    older.add(message(order, e.getAsJsonObject()));
                }
            }
            return c.ok(last(older, PAGE));
        });
        b.post(APP + "chat/chatGetMessageV1", c -> {
            JsonObject order = order(c, "businessId");
            JsonObject found = order == null ? null : byId(order, c.string("messageId"));
            return found == null ? c.fail(1, "消息不存在") : c.ok(message(order, found));
        });
        b.post(APP + "chat/chatSendMessageV1", ChatApi::send);
        b.post(APP + "question/serviceProviderGiveUpOrderTodayAggV1", c -> {
            JsonObject agg = new JsonObject();
            agg.add("maxNum", b.data.get("giveUpsPerDay"));
            agg.addProperty("num", State.giveUpsToday(c, "giveUps"));
            JsonArray reasons = new JsonArray();
            for (JsonElement reason : State.list(b, "giveUpReasons")) {
                JsonObject code = new JsonObject();
                code.add("codeCn", reason);
                reasons.add(code);
            }
            agg.add("reasons", reasons);
            return c.ok(agg);
        });
        b.post(APP + "question/serviceProviderGiveUpV1", ChatApi::giveUp);
        b.post(APP + "chat/chatInviteServiceFinishV1", c -> {
            JsonObject order = order(c, "businessId");
            if (order == null) {
                return c.fail(1, NOT_MINE);
            }
            if (!open(order)) {
                return c.fail(1, "服务已结束");
            }
            start(order);
            card(c, order, "已发送完成订单邀请，等待对方确认");
            return c.ok(true);
        });
        b.post(APP + "chat/chatInviteServiceEvaluateV1", c -> {
            JsonObject order = order(c, "businessId");
            if (order == null) {
                return c.fail(1, NOT_MINE);
            }
            if (order.get("status").getAsInt() != 3) {
                return c.fail(1, "服务完成后才能邀请评价");
            }
            if (State.flag(order, "evaluateInvited")) {
                return c.fail(1, "已发送评价邀请，请勿重复邀请");
            }
            order.addProperty("evaluateInvited", true);
            card(c, order, "已发送评价邀请，等待对方评价");
            return c.ok(true);
        });
        b.post("/LvTuApi/api/PayQuestion/GetPublicUser", c -> {
            JsonObject user = State.find(b, "users", "userId", c.string("userId"));
            if (user == null) {
                return c.fail(1, "用户不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("mobilePhone", State.flag(user, "hidePhone") ? "匿名" : State.text(user, "mobilePhone"));
            info.add("region", user.get("region"));
            info.add("userName", user.get("userName"));
            info.addProperty("isCancellation", State.flag(user, "isCancellation"));
            return c.ok(info);
        });
        b.post(APP + "lawyer-trade/lawyerTradeStartTelServiceV1", c -> {
            JsonObject order = order(c, "orderSn");
            if (order == null) {
                return c.fail(1, NOT_MINE);
            }
            if (order.get("serviceType").getAsInt() != 1 || order.get("status").getAsInt() != 1) {
                return c.fail(1, "该订单无法开启电话服务");
            }
            start(order);
            return c.ok(true);
        });
        b.post(APP + "lawyer-trade/lawyerTradeDialTelV1", c -> {
            JsonObject order = order(c, "questionSn");
            if (order == null || order.get("status").getAsInt() != 2) {
                return c.fail(1, "服务未开启，无法拨号");
            }
            // No platform call can be placed from here: answer as a failed carrier line does, with
            // the client's number, which the app offers to dial directly.
            JsonObject user = State.find(b, "users", "userId", order.get("externalUserId").getAsString());
            return c.fail(1, State.text(user, "mobilePhone"));
        });
    }

    /** The signed-in lawyer's order whose questionSn the body field holds, or null. */
    private static JsonObject order(Call c, String field) {
        JsonObject order = State.find(c.backend, "orders", "questionSn", c.string(field));
        return order != null && State.mine(c, order) ? order : null;
    }

    private static JsonObject byId(JsonObject order, String id) {
        for (JsonElement e : State.array(order, "chat")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray last(JsonArray messages, int count) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, messages.size() - count); i < messages.size(); i++) {
            page.add(messages.get(i));
        }
        return page;
    }

    /** Not started (1) or in service (2): messages and invitations still go. */
    private static boolean open(JsonObject order) {
        int status = order.get("status").getAsInt();
        return status == 1 || status == 2;
    }

    /** Status 1 (not started) becomes 2 (in service) for an hour (quick) or twelve (specific). */
    private static void start(JsonObject order) {
        if (order.get("status").getAsInt() == 1) {
            long hours = order.get("questionType").getAsInt() == 0 ? 1 : 12;
            order.addProperty("status", 2);
            order.addProperty("serviceTimeOut", System.currentTimeMillis() + hours * 3_600_000L);
        }
    }

    private static MockResponse send(Call c) {
        JsonObject order = order(c, "businessId");
        if (order == null) {
            return c.fail(1, NOT_MINE);
        }
        if (!open(order)) {
            return c.fail(1, "服务已结束，不能发送新消息");
        }
        if (State.blank(c.string("payload"))) {
            return c.fail(1, "回复内容不能为空");
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("id", c.backend.nextId());
        sent.addProperty("messageType", c.string("messageType"));
        sent.addProperty("payload", c.string("payload"));
        sent.addProperty("senderRole", 2);
        sent.addProperty("addTime", System.currentTimeMillis());
        State.array(order, "chat").add(sent);
        start(order);
        return c.ok(true);
    }

    /** A system card in the chat (the app shows these from its own state, not from the history). */
    private static void card(Call c, JsonObject order, String text) {
        JsonObject card = new JsonObject();
        card.addProperty("id", c.backend.nextId());
        card.addProperty("messageType", "Card");
        card.addProperty("payload", text);
        card.addProperty("senderRole", 0);
        card.addProperty("addTime", System.currentTimeMillis());
        State.array(order, "chat").add(card);
    }

    /** Back to the dispatch pool: the order leaves the lawyer's orders while it has not started. */
    private static MockResponse giveUp(Call c) {
        JsonObject order = order(c, "questionSn");
        if (order == null) {
            return c.fail(1, NOT_MINE);
        }
        if (order.get("status").getAsInt() != 1) {
            return c.fail(1, "服务已开始，无法放弃");
        }
        if (State.giveUpsUsedUp(c, "giveUps")) {
            return c.fail(1, "今日可放弃订单次数已使用完");
        }
        State.giveUp(c, "giveUps", order, "questionSn");
        return c.ok(true, "放弃成功");
    }

    /** The ChatMsgBean of a stored message. */
    private static JsonObject message(JsonObject order, JsonObject stored) {
        boolean lawyer = stored.get("senderRole").getAsInt() == 2;
        String lawyerId = String.valueOf(State.number(order, "lawyerId", 0));
        String userId = order.get("externalUserId").getAsString();
        JsonObject message = stored.deepCopy();
        message.addProperty("isRead", false);
        message.addProperty("readTime", 0);
        message.addProperty("sender", lawyer ? lawyerId : userId);
        message.addProperty("senderPlatformId", 2);
        message.addProperty("target", lawyer ? userId : lawyerId);
        message.addProperty("targetPlatformId", 2);
        message.addProperty("targetRole", lawyer ? 1 : 2);
        return message;
    }

    /** The MyOrder bean: every declared field, from the order where it has one. */
    private static JsonObject bean(Call c, JsonObject order) {
        JsonObject bean = new JsonObject();
        bean.addProperty("afterSaleSn", "");
        bean.addProperty("afterSaleStatus", 0);
        bean.addProperty("externalUserType", 1);
        bean.addProperty("isComment", false);
        bean.addProperty("payTimeOut", order.get("createTime").getAsLong() + 1_800_000L);
        bean.addProperty("payType", 1);
        bean.addProperty("platformId", 2);
        bean.addProperty("serviceDuration", 0);
        bean.addProperty("serviceProviderExternalUserId", State.lawyerId(c));
        bean.addProperty("serviceProviderPlatformId", 2);
        bean.addProperty("tradeState", 0);
        bean.addProperty("complaintContent", "");
        bean.addProperty("complaintTime", 0);
        bean.add("commentContent", null);
        bean.addProperty("satisfaction", 0);
        bean.addProperty("competence", 0);
        bean.addProperty("speed", 0);
        bean.addProperty("commentTime", 0);
        bean.add("complaintHandleRemarks", null);
        bean.addProperty("complaintHandleResult", -1);
        bean.addProperty("complaintHandleTime", 0);
        bean.addProperty("isAllowTransfer", false);
        bean.addProperty("transferred", false);
        bean.addProperty("isSensitiveTelLocation", false);
        bean.addProperty("settleStatus", 0);
        for (String key : new String[]{"id", "questionSn", "orderSn", "externalUserId", "serviceType", "questionType",
                "status", "content", "specialtyId", "specialtyName", "provinceId", "province", "cityId", "city",
                "payAmount", "serviceProviderAmount", "createTime", "serviceTimeOut"}) {
            bean.add(key, order.get(key));
        }
        for (Map.Entry<String, JsonElement> stored : order.entrySet()) {
            if (bean.has(stored.getKey())) {
                bean.add(stored.getKey(), stored.getValue());
            }
        }
        // the client's number is shown only where the lawyer must dial it (sensitive locations)
        JsonObject user = State.find(c.backend, "users", "userId", order.get("externalUserId").getAsString());
        bean.add("externalUserMobilePhone", State.flag(order, "isSensitiveTelLocation") ? user.get("mobilePhone") : null);
        JsonArray chat = new JsonArray();
        for (JsonElement e : State.array(order, "chat")) {
            chat.add(message(order, e.getAsJsonObject()));
        }
        bean.add("chat", last(chat, PAGE));
        return bean;
    }
}
