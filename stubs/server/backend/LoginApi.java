// Part of the backend stand-in (see Backend): sign-in by SMS code or password, the IM token, the
// forgotten-password code check, sign-out, and the lawyer's certification state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class LoginApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PASSWORD_TRIES = 5;

    private LoginApi() {
    }

    static void register(Backend b) {
        b.open("POST", "/LvTuApi/api/Authentication/SendMsg", c -> sendCode(c, c.string("mobilePhone"), 4));
        b.open("POST", "/oauth2/api/oauth/sendSms", c -> {
            if (b.lawyer(c.string("tel")) == null) {
                return c.fail(1, "该手机号未注册");
            }
            return sendCode(c, c.string("tel"), 4);
        });
        b.open("POST", "/LvTuApi/api/LogInRegister/Login", c -> {
            String phone = c.string("mobilePhone");
            if (!takeCode(b, phone, c.string("vertifyCode"))) {
                return c.fail(1, "验证码错误或已失效");
            }
            JsonObject lawyer = b.lawyer(phone);
            if (lawyer == null) {
                JsonObject newcomer = new JsonObject();
                newcomer.addProperty("isRegister", true);
                newcomer.addProperty("mobilePhone", phone);
                return c.ok(newcomer);
            }
            return c.ok(loginBean(b, lawyer), "登录成功");
        });
        b.open("POST", "/LvTuApi/api/LogInRegister/LoginAccountPasswordDirect", c -> {
            String account = c.string("account");
            JsonObject lawyer = b.lawyer(account);
            if (b.wrongPasswords.getOrDefault(account, 0) >= PASSWORD_TRIES) {
                return c.fail(1, "账号或密码多次输入错误，请稍后再试");
            }
            if (lawyer == null || !lawyer.get("password").getAsString().equals(decrypt(b, c.string("password")))) {
                b.wrongPasswords.merge(account, 1, Integer::sum);
                return c.fail(1, "账号或密码错误");
            }
            b.wrongPasswords.remove(account);
            return c.ok(loginBean(b, lawyer), "登录成功");
        });
        b.post("/LvTuApi/api/LogInRegister/GetImTokenAgain", c -> c.ok(imAccount(c.lawyer)));
        b.open("POST", "/oauth2/api/account/checkoutVerifyCode", c -> {
            String sent = b.smsCodes.get(c.string("mobilePhone"));
            if (sent == null || !sent.equals(c.string("verifyCode"))) {
                return c.fail(1, "验证码错误或已失效");
            }
            // the reset page sends the same phone and code with the new password, so the code stays
            return c.ok(new JsonArray());
        });
        b.post("/LvTuApi/api/LogInRegister/OutLogin", c -> {
            b.sessions.remove(c.token());
            return c.ok(null, "退出成功");
        });
        b.post("/appBackendServerV1/app/lawyer-auth/query-newest-auth-info", c -> c.ok(authInfo(c.lawyer)));
    }

    private static okhttp3.mockwebserver.MockResponse sendCode(Call c, String phone, int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(RANDOM.nextInt(10));
        }
        c.backend.smsCodes.put(phone, code.toString());
        System.out.println("SMS " + phone + ": " + code);
        return c.ok(null, "验证码已发送");
    }

    /** True when code is the one last sent to phone; a code works once. */
    private static boolean takeCode(Backend b, String phone, String code) {
        String sent = b.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        b.smsCodes.remove(phone);
        return true;
    }

    /** The password as the app sends it: Base64(AES/CBC/PKCS5Padding), key = IV = the shared key's bytes. */
    private static String decrypt(Backend b, String sent) {
        try {
            byte[] key = Arrays.copyOf(b.data.get("aesKey").getAsString().getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception | Error notOurs) {
            return null;
        }
    }

    private static JsonObject loginBean(Backend b, JsonObject lawyer) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"lawyerId", "userName", "userNameOmit", "userNameHandled", "headUrl",
                "mobilePhone", "regionId", "regionName", "totalScore", "firstThreeSpecialty", "carIdStatus",
                "isApply", "isCooperation", "acceptSendTrade", "acceptTrade", "acceptTelSendTrade", "acceptTelTrade"}) {
            bean.add(key, lawyer.get(key));
        }
        JsonObject auth = authInfo(lawyer);
        bean.addProperty("loginToken", b.signIn(lawyer.get("mobilePhone").getAsString()));
        bean.addProperty("accessToken", "");
        bean.addProperty("authStatus", auth.get("status").getAsInt());
        bean.addProperty("authType", auth.get("type").getAsInt());
        bean.add("authExpirationTime", null);
        bean.addProperty("isOldAuth", false);
        bean.addProperty("isRegister", false);
        JsonObject im = imAccount(lawyer);
        bean.add("imUserId", im.get("imUserId"));
        bean.add("imToken", im.get("imToken"));
        return bean;
    }

    private static JsonObject imAccount(JsonObject lawyer) {
        JsonObject im = new JsonObject();
        im.addProperty("imUserId", "lawyer" + lawyer.get("lawyerId").getAsInt());
        im.addProperty("imToken", Integer.toHexString(lawyer.get("mobilePhone").getAsString().hashCode()));
        return im;
    }

    /**
     * Nothing here can certify a lawyer (the certificate pages are weex pages and face
     * verification is unavailable), so every account answers as never certified.
     */
    static JsonObject authInfo(JsonObject lawyer) {
        JsonObject info = new JsonObject();
        info.addProperty("lawyerId", lawyer.get("lawyerId").getAsInt());
        info.addProperty("type", 1);
        info.addProperty("status", 0);
        info.addProperty("expirationTime", 0L);
        info.addProperty("createTime", 0L);
        info.addProperty("modifyTime", 0L);
        info.addProperty("auditTime", 0L);
        info.addProperty("auditUserId", 0);
        info.addProperty("isUrge", false);
        info.addProperty("urgeTime", 0L);
        return info;
    }
}
