// Part of the backend stand-in (see Backend): the gateways of the weex modules and the web tools, and
// what the cooperation group chat asks: an IM group's cooperation orders in progress (orderapi), the
// lawyer's sentencing-forecast quota (xiaobaogong). The quick replies are PartnerApi's.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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
        b.open("GET", "/xiaobaogong/lvtu/account/query-quota", c -> {
            if (c.lawyer == null) {
                return c.fail(401, "登录已失效，请重新登录").setResponseCode(401);
            }
            JsonObject quota = new JsonObject();
            quota.addProperty("sentencingTrialTimes", 0);
            for (JsonObject row : ofLawyer(b, "sentencingQuotas", c.lawyer)) {
                quota.add("sentencingTrialTimes", row.get("sentencingTrialTimes"));
            }
            return c.ok(quota);
        });
    }

    /** The rows of that top-level list that belong to the lawyer. */
    private static List<JsonObject> ofLawyer(Backend b, String key, JsonObject lawyer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.data.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("lawyerId").getAsInt() == lawyer.get("lawyerId").getAsInt()) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }
}
