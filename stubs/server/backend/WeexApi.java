// Part of the backend stand-in (see Backend): the gateways of the weex modules and the web tools, and
// what the cooperation group chat asks: an IM group's cooperation orders in progress (orderapi), the
// lawyer's sentencing-forecast quota (xiaobaogong). The quick replies are PartnerApi's.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class WeexApi {
    private WeexApi() {
    }

    static void register(Backend b) {
        b.post("/orderapi/api/order/imCooperationList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.data.getAsJsonArray("cooperationOrders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("imGroupId").getAsString().equals(c.string("imGroupId")) && order.get("state").getAsInt() == 1) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"tradeId", "type", "title", "money", "area", "userId"}) {
                        row.add(key, order.get(key));
                    }
                    row.addProperty("isChecked", false);
                    list.add(row);
                }
            }
            return c.ok(list);
        });
        b.get("/xiaobaogong/lvtu/account/query-quota", c -> {
            JsonObject quota = new JsonObject();
            JsonObject row = State.find(b, "sentencingQuotas", "lawyerId", State.lawyerId(c));
            quota.addProperty("sentencingTrialTimes", row == null ? 0 : row.get("sentencingTrialTimes").getAsInt());
            return c.ok(quota);
        });
    }
}
