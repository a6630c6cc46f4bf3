// Part of the backend stand-in (see Backend): the upload steps. UploadOssSts hands out temporary
// OSS credentials, VertifyData names the object and the callback, and the OSS buckets' hosts take
// the file by PUT (the app's real OSS SDK sends it). As OSS would call the callback URL, the PUT
// then does what the callback does: a feedback picture (type 3) joins its feedback (keyId), a head
// photo (type 4) becomes the lawyer's head, under review. Chat files (types 2, 5) need nothing
// more: the chat message that follows carries their address.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

final class UploadApi {
    /** The security tokens handed out; a PUT must carry one of them. */
    private static final Set<String> TOKENS = new HashSet<>();

    private UploadApi() {
    }

    static void register(Backend b) {
        b.post("/LvTuApi/api/Upload/UploadOssSts", c -> {
            JsonObject sts = new JsonObject();
            sts.addProperty("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            sts.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            sts.addProperty("securityToken", token);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            sts.addProperty("expiration", utc.format(new Date(System.currentTimeMillis() + 3_600_000L)));
            return c.ok(sts);
        });
        b.post("/LvTuApi/api/Upload/VertifyData", c -> {
            int type = c.integer("type", 0);
            String keyId = type == 4 ? c.lawyer.get("lawyerId").getAsString() : c.string("keyId");
            JsonObject file = new JsonObject();
            // the app fills the chat templates in and adds the file's ending
            file.addProperty("objectKey", type == 2 || type == 5
                    ? "chat/{date}/{tradeId}_{role}_{lawyerId}_{timestamp}" + (type == 5 ? "_{second}" : "")
                    : "upload/" + type + "/" + keyId + "_" + System.currentTimeMillis());
            file.addProperty("callBackUrl", "https://api.service.example/LvTuApi/api/Upload/OssCallBack");
            JsonObject callBack = new JsonObject();
            callBack.addProperty("type", type);
            callBack.addProperty("keyId", keyId == null ? "" : keyId);
            callBack.addProperty("tradeId", c.string("tradeId") == null ? "" : c.string("tradeId"));
            callBack.add("objectKey", file.get("objectKey"));
            callBack.addProperty("objectType", 1);
            file.add("callBackBody", callBack);
            return c.ok(file);
        });
        b.open("PUT", "*", c -> {
            if (!TOKENS.contains(c.request.getHeader("x-oss-security-token"))) {
                return new MockResponse().setResponseCode(403);
            }
            String url = "http://img.example" + c.url.encodedPath();
            JsonObject vars = JsonParser.parseString(new String(Base64.getDecoder().decode(
                    c.request.getHeader("x-oss-callback-var")), StandardCharsets.UTF_8)).getAsJsonObject();
            String keyId = vars.get("x:keyId").getAsString();
            for (JsonElement e : b.data.getAsJsonArray("lawyers")) {
                JsonObject lawyer = e.getAsJsonObject();
                if (vars.get("x:type").getAsInt() == 3) {
                    for (JsonElement feedback : lawyer.getAsJsonArray("feedbacks")) {
                        if (feedback.getAsJsonObject().get("keyId").getAsString().equals(keyId)) {
                            feedback.getAsJsonObject().getAsJsonArray("picUrl").add(url);
                        }
                    }
                } else if (vars.get("x:type").getAsInt() == 4 && lawyer.get("lawyerId").getAsString().equals(keyId)) {
                    lawyer.getAsJsonObject("personalInfo").addProperty("headAudit", 1);
                    lawyer.getAsJsonObject("personalInfo").addProperty("headUrl", url);
                    lawyer.getAsJsonObject("explicitAuth").addProperty("lawyerHeadImg", url);
                    lawyer.getAsJsonObject("explicitAuth").addProperty("lawyerHeadImgStatus", 1);
                }
            }
            return Call.json(JsonParser.parseString("{\"Status\":\"OK\"}"))
                    .setHeader("ETag", "\"" + UUID.randomUUID().toString().replace("-", "").toUpperCase() + "\"")
                    .setHeader("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        });
    }
}
