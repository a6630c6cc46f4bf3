// Part of the backend stand-in (see Backend): the lawyer's feedback (kept in lawyers[i].feedbacks;
// pictures are attached by the upload's callback, see UploadApi), the help articles, and the
// assistant's notices (lawyers[i].notices): a page of them, one or all read, the list cleared.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MessageApi {
    private MessageApi() {
    }

    static void register(Backend b) {
        b.post("/LvTuApi/api/FeedBack/SubmitFeedBack", c -> {
            String content = c.string("content");
            if (content == null || content.trim().isEmpty()) {
                return c.fail(1, "请填写反馈内容");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("keyId", b.nextId());
            feedback.addProperty("type", c.integer("type", 2));
            feedback.addProperty("content", content.trim());
            feedback.add("picUrl", new JsonArray());
            feedback.addProperty("addTime", System.currentTimeMillis());
            c.lawyer.getAsJsonArray("feedbacks").add(feedback);
            JsonObject key = new JsonObject();
            key.addProperty("keyId", feedback.get("keyId").getAsString());
            return c.ok(key, "提交成功");
        });
        b.post("/LvTuApi/api/FeedBack/GetMyFeedBack", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject feedback : ProfileApi.newestFirst(c.lawyer.getAsJsonArray("feedbacks"), "addTime")) {
                JsonObject shown = new JsonObject();
                shown.addProperty("addTime", ProfileApi.time(feedback.get("addTime")));
                shown.add("content", feedback.get("content"));
                shown.add("picUrl", feedback.get("picUrl"));
                shown.addProperty("replyState", feedback.has("replyContent") ? 1 : 0);
                // no reply yet: the fields are left out, which the list shows as 未回复
                if (feedback.has("replyContent")) {
                    shown.add("replyContent", feedback.get("replyContent"));
                    shown.addProperty("replyTime", ProfileApi.time(feedback.get("replyTime")));
                }
                list.add(shown);
            }
            return c.ok(list);
        });
        b.post("/LvTuApi/api/MessageShow/GetAllHelpMessage", c -> c.ok(b.data.get("helpMessages")));
        b.post("/LvTuApi/api/MessageShow/GetMessageList", c -> {
            List<JsonObject> notices = new ArrayList<>();
            for (JsonObject notice : ProfileApi.newestFirst(c.lawyer.getAsJsonArray("notices"), "createTime")) {
                if (notice.get("showType").getAsInt() == c.integer("showType", 1)) {
                    JsonObject shown = notice.deepCopy();
                    shown.addProperty("addTime", ProfileApi.time(notice.get("createTime")));
                    notices.add(shown);
                }
            }
            int pageNow = c.integer("pageNow", 1);
            int pageSize = c.integer("pageSize", 10);
            JsonObject page = new JsonObject();
            page.add("dataList", ProfileApi.slice(notices, pageNow, pageSize));
            page.addProperty("isLastPage", pageNow * pageSize >= notices.size());
            return c.ok(page);
        });
        b.post("/LvTuApi/api/MessageShow/ModifyMessageState", c -> {
            JsonArray notices = c.lawyer.getAsJsonArray("notices");
            int type = c.integer("type", 0);
            if (type == 2) {
                c.lawyer.add("notices", new JsonArray());
                return c.ok(null);
            }
            boolean found = false;
            // News marks its home notices read through the same call
            List<JsonElement> all = new ArrayList<>();
            notices.forEach(all::add);
            b.data.getAsJsonObject("homePage").getAsJsonArray("noticeList").forEach(all::add);
            for (JsonElement notice : all) {
                if (type == 1 || notice.getAsJsonObject().get("id").getAsInt() == c.integer("id", -1)) {
                    notice.getAsJsonObject().addProperty("isRead", true);
                    found = true;
                }
            }
            return found || type == 1 ? c.ok(null) : c.fail(1, "该消息不存在");
        });
    }
}
