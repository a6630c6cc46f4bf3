// Part of the backend stand-in (see Backend): the order assistant and the lawyer's orders. Paid
// orders without a lawyerId are the dispatch pool until their closeTime; a grab gives them the
// lawyer. Free questions reach the lawyer through freeDispatchLogs (status 0 open, 1 received,
// 2 timed out). Amounts are yuan in the data file and fen where the app's beans want fen.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;

final class OrdersApi {
    static final String APP = "/appBackendServerV1/app/";
    static final String FREE = "/lvtuMsAskSubmit/api/open-api/free-question/lawyer/";
    private static final String TRADE = "/thirdconsult/api/trade/";
    /** The MyOrder bean's fields that the orders in the data file don't carry. */
    private static final String MY_ORDER_DEFAULTS = "{afterSaleSn:'', afterSaleStatus:0, externalUserType:1,"
            + " isComment:false, payTimeOut:0, payType:1, platformId:2, serviceDuration:0, serviceProviderPlatformId:2,"
            + " tradeState:0, complaintContent:'', complaintTime:0, commentContent:null, satisfaction:0, competence:0,"
            + " speed:0, commentTime:0, complaintHandleRemarks:null, complaintHandleResult:-1, isAllowTransfer:false,"
            + " transferred:false, externalUserMobilePhone:null, isSensitiveTelLocation:false, settleStatus:0,"
            + " complaintHandleTime:0}";

    private OrdersApi() {
    }

    static void register(Backend b) {
        b.post(APP + "dispatch/dispatchGetWaitingOrdersV1", c -> dispatches(c, o -> dispatchState(o, c.lawyer) == 0));
        b.post(APP + "dispatch/dispatchGetOrdersV1", c -> {
            List<Integer> states = integers(c.body.get("resultList"));
            String orderSn = c.string("orderSn");
            return dispatches(c, o -> states.contains(dispatchState(o, c.lawyer))
                    && (orderSn == null || orderSn.equals(o.get("orderSn").getAsString())));
        });
        b.post(APP + "dispatch/dispatchReceiveOrderV1", c -> {
            JsonObject order = State.find(b, "orders", "questionSn", c.string("businessId"));
            if (order == null || dispatchState(order, c.lawyer) != 0) {
                return c.fail(1, "该订单已被其他律师抢单");
            }
            order.add("lawyerId", c.lawyer.get("lawyerId"));
            return c.ok(true, "抢单成功");
        });
        b.post(FREE + "get-dispatch-log-list", c -> {
            List<Integer> states = integers(c.body.get("statusList"));
            List<JsonObject> logs = select(b.data.getAsJsonArray("freeDispatchLogs"),
                    log -> State.mine(c, log) && states.contains(freeStatus(log)));
            JsonArray page = new JsonArray();
            for (JsonObject log : page(logs, c.integer("lastId", 0), c.integer("pageSize", 10))) {
                page.add(freeConsultBean(b, log));
            }
            return c.ok(page);
        });
        b.post(FREE + "receive", c -> {
            int questionId = c.integer("businessId", 0);
            List<JsonObject> open = select(b.data.getAsJsonArray("freeDispatchLogs"), log -> State.mine(c, log)
                    && log.get("questionId").getAsInt() == questionId && freeStatus(log) == 0);
            if (open.isEmpty()) {
                return c.fail(1, "该咨询已被领取或已超时");
            }
            open.get(0).addProperty("status", 1);
            open.get(0).addProperty("receiveTime", System.currentTimeMillis());
            return c.ok(true, "领取成功");
        });
        b.post(APP + "question/serviceProviderQueryValidCountV1", c -> c.ok(myOrders(b, c.lawyer, o -> {
            int status = o.get("status").getAsInt();
            return status >= 1 && status <= 3;
        }).size()));
        b.post(APP + "question/serviceProviderQueryCountV1", c -> {
            List<Integer> states = integers(c.body.get("statusList"));
            return c.ok(myOrders(b, c.lawyer, o -> states.contains(o.get("status").getAsInt()) && ofServiceType(c, o)).size());
        });
        b.post(APP + "question/serviceProviderQueryPageV1", c -> {
            int appStatus = c.integer("appStatus", 0);
            List<JsonObject> orders = myOrders(b, c.lawyer, o -> ofServiceType(c, o) && inTab(appStatus, o));
            JsonArray page = new JsonArray();
            for (JsonObject order : page(orders, c.integer("lastId", 0), c.integer("pageSize", 10))) {
                page.add(myOrder(order));
            }
            return c.ok(page);
        });
        b.post(TRADE + "getAllListTradeV2", c -> {
            int tab = c.integer("state", 0);
            JsonArray trades = b.data.getAsJsonArray("partnerTrades");
            List<JsonObject> shown = select(trades, t -> inTradeTab(tab, t));
            int size = c.integer("pageSize", 10);
            int from = Math.min(shown.size(), (c.integer("pageNum", 1) - 1) * size);
            int to = Math.min(shown.size(), from + size);
            JsonArray list = new JsonArray();
            for (JsonObject trade : shown.subList(from, to)) {
                JsonObject bean = copy(trade, "tradeId", "serviceType", "state", "categoryName", "question", "orderType",
                        "refundState", "createTime");
                bean.addProperty("id", indexOf(trades, trade) + 1);
                bean.add("endTime", trade.get("timeout"));
                bean.addProperty("nowTime", System.currentTimeMillis());
                bean.addProperty("lawyerMoney", fen(trade.get("lawyerMoney")));
                bean.addProperty("chooseState", 0);
                list.add(bean);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("isLastPage", to == shown.size() ? 1 : 0);
            answer.add("data", list);
            return c.ok(answer);
        });
    }

    /**
     * An order as the lawyer's dispatch sees it: 0 open to grab, 1 the lawyer's, 2 taken by another
     * lawyer, -1 no longer offered (closed).
     */
    static int dispatchState(JsonObject order, JsonObject lawyer) {
        JsonElement owner = order.get("lawyerId");
        if (owner == null || owner.isJsonNull()) {
            JsonElement close = order.get("closeTime");
            return close != null && close.getAsLong() > System.currentTimeMillis() ? 0 : -1;
        }
        return owner.getAsInt() == lawyer.get("lawyerId").getAsInt() ? 1 : 2;
    }

    /** A log's status, with an open one past its expirationTime counted as timed out. */
    static int freeStatus(JsonObject log) {
        int status = log.get("status").getAsInt();
        return status == 0 && log.get("expirationTime").getAsLong() < System.currentTimeMillis() ? 2 : status;
    }

    static List<JsonObject> myOrders(Backend b, JsonObject lawyer, Predicate<JsonObject> filter) {
        return select(b.data.getAsJsonArray("orders"), o -> State.mine(lawyer.get("lawyerId").getAsInt(), o) && filter.test(o));
    }

    static List<JsonObject> select(JsonArray items, Predicate<JsonObject> filter) {
        List<JsonObject> selected = new ArrayList<>();
        for (JsonElement e : items) {
            if (filter.test(e.getAsJsonObject())) {
                selected.add(e.getAsJsonObject());
            }
        }
        return selected;
    }

    private static MockResponse dispatches(Call c, Predicate<JsonObject> filter) {
        List<JsonObject> orders = select(c.backend.data.getAsJsonArray("orders"), filter);
        int size = c.integer("pageSize", 10);
        List<JsonObject> page = page(orders, c.integer("lastId", 0), size);
        JsonArray list = new JsonArray();
        for (JsonObject order : page) {
            list.add(assistantOrder(order, c.lawyer));
        }
        return c.page(list, page.size() < size);
    }

    /** Newest first (highest id); after lastId when it is set; at most size items. */
    private static List<JsonObject> page(List<JsonObject> items, int lastId, int size) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
        sorted.removeIf(o -> lastId != 0 && o.get("id").getAsInt() >= lastId);
        return sorted.subList(0, Math.min(size, sorted.size()));
    }

    private static JsonObject assistantOrder(JsonObject order, JsonObject lawyer) {
        int state = dispatchState(order, lawyer);
        JsonObject bean = copy(order, "content", "createTime", "questionType", "specialtyName", "specialtyId");
        String province = order.get("province").getAsString();
        String city = order.get("city").getAsString();
        bean.addProperty("area", province.equals(city) ? city : province + city);
        bean.add("businessId", order.get("questionSn"));
        bean.addProperty("buySecond", 0);
        bean.add("closeTime", order.has("closeTime") ? order.get("closeTime") : order.get("serviceTimeOut"));
        bean.addProperty("lawyerId", state == 1 ? lawyer.get("lawyerId").getAsInt() : 0);
        bean.addProperty("lawyerName", state == 1 ? lawyer.get("userName").getAsString() : "");
        bean.addProperty("money", String.format(Locale.ROOT, "%.2f", order.get("serviceProviderAmount").getAsDouble()));
        bean.addProperty("nowTime", System.currentTimeMillis());
        bean.addProperty("state", state);
        bean.add("tradeState", order.get("status"));
        bean.addProperty("type", order.get("serviceType").getAsInt() == 0 ? 1 : 2);
        bean.add("dispatchId", order.get("id"));
        bean.addProperty("parentId", 0);
        bean.addProperty("parentName", "");
        bean.addProperty("strategy", 0);
        bean.addProperty("orderTye", 0);
        bean.addProperty("refundState", -1);
        bean.addProperty("transferred", 0);
        bean.addProperty("remainCount", 0);
        return bean;
    }

    private static JsonObject freeConsultBean(Backend b, JsonObject log) {
        JsonObject question = State.find(b, "freeQuestions", "questionId", log.get("questionId").getAsString());
        JsonObject bean = copy(question, "userId", "specialtyName", "cityId", "provinceId", "areaName");
        int status = freeStatus(log);
        bean.addProperty("id", log.get("id").getAsString());
        bean.addProperty("businessId", log.get("questionId").getAsString());
        bean.addProperty("businessType", 1);
        bean.addProperty("status", status);
        bean.addProperty("statusName", new String[]{"待领取", "已领取", "已超时"}[status]);
        bean.add("addTime", log.get("addTime"));
        bean.add("expirationTime", log.get("expirationTime"));
        bean.add("receiveTime", log.get("receiveTime"));
        bean.addProperty("modifyTime", "");
        bean.add("questionContent", question.get("content"));
        bean.add("specialtyId", question.get("categoryId"));
        return bean;
    }

    private static JsonObject myOrder(JsonObject order) {
        JsonObject bean = JsonParser.parseString(MY_ORDER_DEFAULTS).getAsJsonObject();
        for (String key : order.keySet()) {
            if (!key.equals("chat") && !key.equals("closeTime")) {
                bean.add(key, order.get(key));
            }
        }
        bean.add("serviceProviderExternalUserId", order.get("lawyerId"));
        bean.addProperty("payAmount", fen(order.get("payAmount")));
        bean.addProperty("serviceProviderAmount", fen(order.get("serviceProviderAmount")));
        return bean;
    }

    /** MyOrder tabs: 1 in progress, 3 done or closed, 4 refund/after-sale; 0 (absent) all. */
    private static boolean inTab(int appStatus, JsonObject order) {
        int status = order.get("status").getAsInt();
        switch (appStatus) {
            case 1:
                return status == 1 || status == 2;
            case 3:
                return status >= 3;
            case 4:
                return order.has("afterSaleStatus") && order.get("afterSaleStatus").getAsInt() != 0;
            default:
                return true;
        }
    }

    /** Cooperation-order tabs: 1 in progress, 2 done, 3 refund; 0 all. */
    private static boolean inTradeTab(int tab, JsonObject trade) {
        int state = trade.get("state").getAsInt();
        switch (tab) {
            case 1:
                return state == 1 || state == 3 || state == 4;
            case 2:
                return state == 5 || state == 6 || state == 8 || state == 9;
            case 3:
                return state == 7 || state == 8 || trade.get("refundState").getAsInt() > 0;
            default:
                return true;
        }
    }

    private static boolean ofServiceType(Call c, JsonObject order) {
        return !c.body.has("serviceType") || c.integer("serviceType", -1) == order.get("serviceType").getAsInt();
    }

    static List<Integer> integers(JsonElement array) {
        List<Integer> values = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                values.add(e.getAsInt());
            }
        }
        return values;
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        return to;
    }

    private static int indexOf(JsonArray items, JsonObject item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** Yuan (number or text) to whole fen. */
    private static long fen(JsonElement yuan) {
        return Math.round(Double.parseDouble(yuan.getAsString()) * 100);
    }
}
