// Part of the backend stand-in (see Backend): the lawyer's service settings (serviceSettings in the
// data file): receiving orders or resting, nationwide receiving, free consults, and the prices of
// the specific consults, which must be one of the listed price values.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SettingsApi {
    private static final String LAWYER = OrdersApi.APP + "lawyer/";

    private SettingsApi() {
    }

    static void register(Backend b) {
        b.post(LAWYER + "lawyerGetSettingsV1", c -> c.ok(settings(b, c.lawyer)));
        b.post(LAWYER + "setLawyerReceiveOrderStatus", c -> set(c, "receiveOrderStatus"));
        b.post(LAWYER + "setLawyerReceiveOrderNationwide", c -> set(c, "receiveOrderNationwide"));
        b.post(LAWYER + "setLawyerReceiveOrderChoiceness", c -> set(c, "receiveOrderChoiceness"));
        b.post(LAWYER + "lawyerSetPricePayConsultSpecificallyV1", c -> {
            String kind = c.integer("serviceType", 0) == 0 ? "payConsultGraphicSpecifically" : "payConsultCallSpecifically";
            JsonObject settings = settings(b, c.lawyer);
            for (JsonElement value : settings.getAsJsonArray(kind + "PriceValues")) {
                if (value.getAsJsonObject().get("price").getAsInt() == c.integer("price", -1)) {
                    settings.add(kind + "Price", value.getAsJsonObject().get("price"));
                    settings.add(kind + "ServiceRemuneration", value.getAsJsonObject().get("serviceRemuneration"));
                    return c.ok(true, "设置成功");
                }
            }
            return c.fail(1, "请选择可选的咨询价格");
        });
    }

    static JsonObject settings(Backend b, JsonObject lawyer) {
        return State.find(b, "serviceSettings", "lawyerId", lawyer.get("lawyerId").getAsString());
    }

    /** Sets one 0/1 setting from the field of the same name. */
    private static okhttp3.mockwebserver.MockResponse set(Call c, String key) {
        int value = c.integer(key, -1);
        if (value != 0 && value != 1) {
            return c.fail(1, "参数错误");
        }
        settings(c.backend, c.lawyer).addProperty(key, value);
        return c.ok(true, "设置成功");
    }
}
