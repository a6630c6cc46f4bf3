// Part of the backend stand-in (see Backend): the lawyer's service settings (serviceSettings in the
// data file): receiving orders or resting, nationwide receiving, free consults, the four paid
// consults, and the prices of the specific consults, which must be one of the listed price values.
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
        b.post(LAWYER + "lawyerSwitchPayConsultEnableV1", c -> switchPayConsult(c, true));
        b.post(LAWYER + "lawyerSwitchPayConsultForbiddenV1", c -> switchPayConsult(c, false));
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

    /** Turns one paid consult on or off: questionType 0 quick, 1 specific; scopeType 1 text, 2 phone. */
    private static okhttp3.mockwebserver.MockResponse switchPayConsult(Call c, boolean on) {
        int questionType = c.integer("questionType", -1);
        int scopeType = c.integer("scopeType", -1);
        if (questionType != 0 && questionType != 1 || scopeType != 1 && scopeType != 2) {
            return c.fail(1, "参数错误");
        }
        settings(c.backend, c.lawyer).addProperty("payConsult" + (scopeType == 1 ? "Graphic" : "Call")
                + (questionType == 0 ? "Quick" : "Specifically") + "Switch", on);
        return c.ok(true, "设置成功");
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
