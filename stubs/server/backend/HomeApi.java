// Part of the backend stand-in (see Backend): the home feed's data (banners and notices, the share
// card's details, the speciality tile) and its counts, worked out from the orders, free questions
// and free dispatch logs.
package backend;

import com.google.gson.JsonObject;

final class HomeApi {
    private HomeApi() {
    }

    static void register(Backend b) {
        b.post("/LvTuApi/api/HomePage/GetHomePageData", c -> c.ok(b.data.get("homePage")));
        b.post(OrdersApi.APP + "question/getQuestionCount", c -> {
            JsonObject count = new JsonObject();
            count.addProperty("waitReceiveCount", OrdersApi.select(b.data.getAsJsonArray("orders"),
                    o -> OrdersApi.dispatchState(o, c.lawyer) == 0).size());
            count.addProperty("inProgressCount", OrdersApi.myOrders(b, c.lawyer, o -> {
                int status = o.get("status").getAsInt();
                return status == 1 || status == 2;
            }).size());
            count.addProperty("goodCooperationCount", 0);
            count.addProperty("goodCooperationWaitReceiveCount", 0);
            return c.ok(count);
        });
        b.post(OrdersApi.FREE + "get-receiving-dispatch-log-count", c -> c.ok(OrdersApi.select(
                b.data.getAsJsonArray("freeDispatchLogs"),
                log -> State.mine(c, log) && OrdersApi.freeStatus(log) == 0).size()));
        // received free questions the lawyer has not answered yet
        b.post(OrdersApi.FREE + "invite/get-wait-reply-ount", c -> c.ok(OrdersApi.select(
                b.data.getAsJsonArray("freeDispatchLogs"),
                log -> State.mine(c, log) && OrdersApi.freeStatus(log) == 1
                        && !lawyerReplied(question(b, log.get("questionId").getAsString()))).size()));
        // free questions of the lawyer's city that nobody has answered
        b.post(OrdersApi.FREE + "getNoReplyCount", c -> c.ok(OrdersApi.select(b.data.getAsJsonArray("freeQuestions"),
                q -> q.get("cityId").getAsInt() == c.lawyer.get("regionId").getAsInt()
                        && q.getAsJsonArray("replyList").size() == 0).size()));
        b.post("/lvtuMsAskSubmit/api/open-api/speciality-question/lawyer/lawyerSpecialityQuestionServicePackageDetails",
                c -> c.ok(OrdersApi.copy(SettingsApi.settings(b, c.lawyer), "serviceState")));
        b.post("/lvtuMsAskSubmit/api/open-api/clue/lawyer/expirationTime",
                c -> c.ok(SettingsApi.settings(b, c.lawyer).get("clueExpirationTime")));
        b.post("/lawyerinfo/api/v2/lawyerInfo/detail", c -> {
            JsonObject lawyer = State.find(b, "lawyers", "lawyerId", c.string("lawyerId"));
            if (lawyer == null) {
                return c.fail(1, "律师不存在");
            }
            JsonObject info = OrdersApi.copy(lawyer, "userName", "duty", "lawOffice", "mobilePhone", "tel", "address",
                    "occupationYear", "userNameHandled", "provinceId");
            info.add("headPortrait", lawyer.get("headUrl"));
            info.add("cityId", lawyer.get("regionId"));
            return c.ok(info);
        });
    }

    private static JsonObject question(Backend b, String questionId) {
        return State.find(b, "freeQuestions", "questionId", questionId);
    }

    private static boolean lawyerReplied(JsonObject question) {
        return !OrdersApi.select(question.getAsJsonArray("replyList"),
                r -> r.has("userType") && r.get("userType").getAsInt() == 2).isEmpty();
    }
}
