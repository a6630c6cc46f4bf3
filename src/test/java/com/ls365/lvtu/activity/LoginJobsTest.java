/*
 * Runs sign-in journeys end to end against the backend that BackendTest provides. Screens are
 * built with Robolectric and driven by taps, and results are read from three places: the stored
 * preferences via SpUtil, the backend's own state, and the next started activity. smsCodeSent
 * leaves a Login screen with consent ticked and a code issued, so a test can type whatever code
 * the backend holds. A sign-in counts as successful when loginToken is non-empty. A failure shows
 * the server's message and leaves the token empty.
 */
package com.ls365.lvtu.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.router.WeexRouterActivity;
import com.ls365.lvtu.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in by SMS code or password, the forgotten password, signing out, and the gate after a sign-in (J2–J5, J32). */
public class LoginJobsTest extends BackendTest {
    /**
     * Eleven digits starting with 1, so it passes the login screens' input rule and requests are
     * really sent.
     */
    private static final String PHONE = "13800138000";

    private static void type(Activity screen, String phone, String code) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
    }

    /**
     * Defaults to an empty string when nothing is stored, so isEmpty means nobody is signed in.
     */
    private String token() {
        return (String) SpUtil.Obtain(app, "loginToken", "");
    }

    private Login smsCodeSent() {
        Login login = Robolectric.buildActivity(Login.class, new Intent().putExtra("type", 1)).setup().get();
        type(login, PHONE, "");
        ((android.widget.CheckBox) login.findViewById(R.id.radio_check_login)).setChecked(true);
        // Consent is ticked first, because without it this tap only raises the consent dialog. The
        // method returns only after the sent-code message appears, by which point the backend
        // holds a code for PHONE.
        login.findViewById(R.id.tv_getCode).performClick();
        untilShown("验证码已发送");
        return login;
    }

    @Test
    public void smsCodeLoginSignsTheLawyerInAndOpensHome() {
        Login login = smsCodeSent();
        type(login, PHONE, backend.smsCode(PHONE));
        login.findViewById(R.id.login_btn).performClick();
        nextStarted(Home.class);
        assertFalse(token().isEmpty());
        assertEquals("张明", SpUtil.Obtain(app, "userName", ""));
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessageAndSignsNobodyIn() {
        Login login = smsCodeSent();
        // Picks a code that surely differs from the issued one: 0000, unless 0000 was issued, then
        // 1111.
        String wrong = backend.smsCode(PHONE).equals("0000") ? "1111" : "0000";
        type(login, PHONE, wrong);
        login.findViewById(R.id.login_btn).performClick();
        untilShown("验证码错误或已失效");
        assertTrue(token().isEmpty());
    }

    /**
     * Each call builds a new password screen, ticks consent and taps login at once. The caller
     * decides what outcome to wait for.
     */
    private LoginPassword passwordLogin(String password) {
        LoginPassword screen = Robolectric.buildActivity(LoginPassword.class).setup().get();
        ((android.widget.CheckBox) screen.findViewById(R.id.radio_check_login)).setChecked(true);
        type(screen, PHONE, password);
        screen.findViewById(R.id.login_btn).performClick();
        return screen;
    }

    @Test
    public void passwordLoginSendsTheEncryptedPasswordAndOpensHome() {
        passwordLogin("lawyer2026");
        nextStarted(Home.class);
        assertFalse(token().isEmpty());
    }

    @Test
    public void wrongPasswordsShowTheServersMessageThenTheTooManyTriesDialog() {
        // Five wrong passwords each show the server's wrong-credentials message. The sixth try,
        // with the right password, is then refused with the try-another-method dialog, so the lock
        // holds even for correct credentials and no token is stored.
        for (int i = 0; i < 5; i++) {
            passwordLogin("wrong-" + i);
            untilShown("账号或密码错误");
        }
        passwordLogin("lawyer2026");
        untilShown("请尝试其他登录方式");
        assertTrue(token().isEmpty());
    }

    @Test
    public void forgottenPasswordCodeOpensTheResetPageWithPhoneAndCode() {
        LoginForgetPassword screen = Robolectric.buildActivity(LoginForgetPassword.class).setup().get();
        type(screen, PHONE, "");
        screen.findViewById(R.id.tv_getCode).performClick();
        // No on-screen message is awaited here. The test polls the backend until a code exists for
        // PHONE, then types that code.
        until("the SMS code", () -> backend.smsCode(PHONE) != null);
        type(screen, PHONE, backend.smsCode(PHONE));
        screen.findViewById(R.id.find_btn).performClick();
        // The reset page is a Weex route. The started intent carries a serializable map whose url
        // names the set-password page and whose nested params map holds the verify code.
        Map<?, ?> params = (Map<?, ?>) nextStarted(WeexRouterActivity.class).getSerializableExtra("params");
        assertEquals("root:pages/setPassword/index.js", params.get("url"));
        assertEquals(backend.smsCode(PHONE), ((Map<?, ?>) params.get("params")).get("verifyCode"));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        signIn();
        // Kept before logout so the backend can be asked afterwards whether this exact session
        // still exists.
        String token = token();
        SystemSettings settings = Robolectric.buildActivity(SystemSettings.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        ((com.ls365.lvtu.dialog.CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.custom_negative).performClick();
        nextStarted(Login.class);
        assertTrue(token().isEmpty());
        assertFalse(backend.isSignedIn(token));
    }

    @Test
    public void signedInUncertifiedLawyerTappingAGatedToolGetsTheCertifyDialog() {
        passwordLogin("lawyer2026");
        nextStarted(Home.class);
        // Home is built only after authStatus 0 has been stored, where the -1 default marks
        // nothing stored yet. This way the new screen starts with the uncertified status in place.
        until("the login to be stored", () -> SpUtil.Obtain(app, "authStatus", -1).equals(0));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.radio_tool).performClick();
        // Runs the work queued by the tab switch so the tool view is ready before it is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.tool_morningPaper).performClick();
        untilShown("待认证,请选择认证类型");
    }
}
