// Part of the backend stand-in (see Backend): uploads to the object storage (Aliyun OSS), which the
// app does in three steps: temporary credentials (uploadOssSts), the object key and callback for
// the file (vertifyData), then the PUT of the file to the bucket's host. The stand-in answers that
// PUT as the storage does: it checks the temporary credentials and keeps the object by its key;
// then it does what the callback does: a feedback picture (type 3) joins its feedback (keyId), a
// head photo (type 4) becomes the lawyer's head, under review. Chat files (types 2, 5) need nothing
// more: the chat message that follows carries their address.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;

final class UploadApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CREDENTIALS_LAST = 3_600_000L;
    private static final String CALLBACK = "https://api.service.example/LvTuApi/api/Upload/OssCallBack";

    private UploadApi() {
    }

    static void register(Backend b) {
        b.post("/LvTuApi/api/Upload/UploadOssSts", c -> {
            long expires = System.currentTimeMillis() + CREDENTIALS_LAST;
            JsonObject issued = new JsonObject();
            issued.addProperty("accessKeyId", "STS." + random(8));
            issued.addProperty("accessKeySecret", random(15));
            issued.addProperty("securityToken", random(32));
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            issued.addProperty("expiration", utc.format(new Date(expires)));
            JsonObject kept = issued.deepCopy();
            kept.addProperty("lawyerId", State.lawyerId(c));
            kept.addProperty("expiresAt", expires);
            State.list(b, "ossCredentials").add(kept);
            return c.ok(issued);
        });
        b.post("/LvTuApi/api/Upload/VertifyData", c -> {
            int type = c.integer("type", 0);
            String keyId = type == 4 ? c.lawyer.get("lawyerId").getAsString() : c.string("keyId");
            String now = String.valueOf(System.currentTimeMillis());
            String objectKey;
            if (type == 2) {
                objectKey = "chat/{date}/{tradeId}_{timestamp}_{role}";
            } else if (type == 5) {
                objectKey = "voice/{date}/{tradeId}/{timestamp}_{second}";
            } else if (type == 3) {
                objectKey = "feedback/" + keyId + "/" + now;
            } else {
                objectKey = "file/" + c.integer("uploadType", type) + "/" + now;
            }
            JsonObject body = new JsonObject();
            body.addProperty("type", type);
            body.addProperty("keyId", keyId == null ? "" : keyId);
            body.addProperty("tradeId", c.string("tradeId") == null ? "" : c.string("tradeId"));
            body.addProperty("objectKey", "");
            body.addProperty("objectType", type == 5 ? 2 : 1);
            JsonObject file = new JsonObject();
            file.addProperty("objectKey", objectKey);
            file.addProperty("callBackUrl", CALLBACK);
            file.add("callBackBody", body);
            return c.ok(file);
        });
        b.host("PUT", "app-picture.oss-cn-beijing.aliyuncs.com", UploadApi::put);
        b.host("PUT", "app-files.oss-cn-beijing.aliyuncs.com", UploadApi::put);
    }

    private static String random(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte v : value) {
            hex.append(String.format("%02x", v));
        }
        return hex.toString();
    }

    /** Stores the object when the request carries credentials the stand-in issued and that still last. */
    private static MockResponse put(Call c) throws Exception {
        String authorization = c.request.getHeader("Authorization");
        // Only the AccessKeyId between "OSS " and the first colon is read from the Authorization
        // header. The signature after the colon is never checked here, whereas OSS rejects a
        // request whose signature does not fit it with SignatureDoesNotMatch.
        String keyId = authorization == null ? "" : authorization.replaceAll("^OSS ([^:]*):.*$", "$1");
        JsonObject issued = State.find(c.backend, "ossCredentials", "accessKeyId", keyId);
        if (issued == null || !issued.get("securityToken").getAsString().equals(c.request.getHeader("x-oss-security-token"))
                || issued.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
            return new MockResponse().setResponseCode(403).setHeader("Content-Type", "application/xml")
                    .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                            + "<Message>The OSS Access Key Id you provided does not exist in our records.</Message></Error>");
        }
        byte[] content = c.request.getBody().readByteArray();
        String host = Backend.host(c.request);
        JsonObject object = new JsonObject();
        object.addProperty("bucket", host.substring(0, host.indexOf('.')));
        object.addProperty("objectKey", URLDecoder.decode(c.url.encodedPath().substring(1), "UTF-8"));
        object.addProperty("contentType", c.request.getHeader("Content-Type"));
        object.addProperty("size", content.length);
        object.addProperty("content", Base64.getEncoder().encodeToString(content));
        object.addProperty("callbackBody", callbackBody(c));
        object.addProperty("lawyerId", issued.get("lawyerId").getAsInt());
        object.addProperty("time", System.currentTimeMillis());
        State.list(c.backend, "ossObjects").add(object);
        String vars = c.request.getHeader("x-oss-callback-var");
        // This stub runs the callback work whenever x-oss-callback-var is present, even if
        // x-oss-callback is not, and does that work in-process. OSS calls back only when
        // x-oss-callback is given, and then posts the filled-in body to the callback URL.
        if (vars != null) {
            calledBack(c.backend, decoded(vars), "http://img.example" + c.url.encodedPath());
        }
        StringBuilder etag = new StringBuilder();
        for (byte v : MessageDigest.getInstance("MD5").digest(content)) {
            etag.append(String.format("%02X", v));
        }
        // This stub always answers with the body {"Status":"OK"}. OSS instead answers a plain PUT
        // with an empty body, and a PUT with a callback with the callback server's own response
        // body.
        return new MockResponse().setHeader("ETag", "\"" + etag + "\"").setHeader("x-oss-request-id", random(12))
                .setHeader("Content-Type", "application/json").setBody("{\"Status\":\"OK\"}");
    }

    /** The callback body the storage would post: the template with the request's variables filled in. */
    private static String callbackBody(Call c) {
        String callback = c.request.getHeader("x-oss-callback");
        if (callback == null) {
            return "";
        }
        String body = decoded(callback).get("callbackBody").getAsString();
        String vars = c.request.getHeader("x-oss-callback-var");
        if (vars != null) {
            for (Map.Entry<String, JsonElement> var : decoded(vars).entrySet()) {
                body = body.replace("${" + var.getKey() + "}", var.getValue().getAsString());
            }
        }
        return body;
    }

    private static JsonObject decoded(String base64) {
        return JsonParser.parseString(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** What the app's callback URL does with an uploaded feedback picture or head photo. */
    private static void calledBack(Backend b, JsonObject vars, String url) {
        String keyId = vars.get("x:keyId").getAsString();
        int type = vars.get("x:type").getAsInt();
        for (JsonElement e : b.data.getAsJsonArray("lawyers")) {
            JsonObject lawyer = e.getAsJsonObject();
            if (type == 3) {
                for (JsonElement feedback : lawyer.getAsJsonArray("feedbacks")) {
                    if (feedback.getAsJsonObject().get("keyId").getAsString().equals(keyId)) {
                        feedback.getAsJsonObject().getAsJsonArray("picUrl").add(url);
                    }
                }
            } else if (type == 4 && lawyer.get("lawyerId").getAsString().equals(keyId)) {
                lawyer.getAsJsonObject("personalInfo").addProperty("headAudit", 1);
                lawyer.getAsJsonObject("personalInfo").addProperty("headUrl", url);
                lawyer.getAsJsonObject("explicitAuth").addProperty("lawyerHeadImg", url);
                lawyer.getAsJsonObject("explicitAuth").addProperty("lawyerHeadImgStatus", 1);
            }
        }
    }
}
