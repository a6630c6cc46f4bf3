/*
 * Drives the two login screens under Robolectric and judges each input by whether the login tap
 * was taken and which dialog appears. Each test builds a fresh screen. loginTakesTap reuses that
 * one screen across inputs and overwrites both fields before every tap, so earlier inputs never
 * leak into later checks.
 */
package com.ls365.lvtu.activity;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.ls365.lvtu.R;
import com.ls365.lvtu.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the login screens check before they send anything. The login button takes taps only
 * while the inputs pass; with them passing, a tap without consent asks for it and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInputTest {

    /**
     * performClick returns true only if a click listener ran, so false means no listener took the
     * tap for these inputs.
     */
    private static boolean loginTakesTap(Activity screen, String account, String secret) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(account);
        ((EditText) screen.findViewById(R.id.et_code)).setText(secret);
        return screen.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Reads the most recently shown dialog, so it must be called straight after the tap that
     * should raise it. The title checked is the service agreement and privacy heading.
     */
    private static void asksConsent() {
        CustomDialog consent = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals("服务协议及隐私保护", consent.getTitle());
    }

    @Test
    public void codeLoginNeedsElevenDigitPhoneStartingWithOneAndFourCharacterCode() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Each pair breaks one rule: an empty phone, ten digits, a leading 2, a letter in the
        // phone, a three-character code, and a code of four spaces.
        String[][] refused = {{"", "1234"}, {"1380013800", "1234"}, {"23800138000", "1234"},
                {"1380013800a", "1234"}, {"13800138000", "123"}, {"13800138000", "    "}};
        for (String[] input : refused) {
            assertFalse(input[0] + "/" + input[1], loginTakesTap(login, input[0], input[1]));
        }
        // "a1 2" is accepted, so letters and an inner space count toward the four characters,
        // while the all-space code above is refused.
        assertTrue(loginTakesTap(login, "13800138000", "a1 2"));
        asksConsent();
    }

    @Test
    public void codeCanBeRequestedOnlyForAValidPhone() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        TextView getCode = login.findViewById(R.id.tv_getCode);
        // Only the side effect of filling the phone field is wanted here, so the tap result is
        // ignored.
        loginTakesTap(login, "1380013800", "");
        assertFalse(getCode.performClick());
        assertEquals(Color.parseColor("#BBBBBB"), getCode.getCurrentTextColor());
        loginTakesTap(login, "13800138000", "");
        // After a valid phone is typed, the get-code text changes from the grey of the refused
        // state to the accent color.
        assertEquals(Color.parseColor("#1AC095"), getCode.getCurrentTextColor());
        assertTrue(getCode.performClick());
        asksConsent();
    }

    @Test
    public void passwordLoginNeedsAccountAndSixCharacterPasswordWithSpacesRemoved() {
        LoginPassword screen = Robolectric.buildActivity(LoginPassword.class).setup().get();
        assertFalse(loginTakesTap(screen, "", "123456"));
        assertFalse(loginTakesTap(screen, "13800138000", "12345"));
        assertFalse(loginTakesTap(screen, "13800138000", "12 345"));
        // Spaces are removed from both fields before the check. "12 3456" becomes six characters
        // and passes, while "12 345" above drops to five and is refused. The two asserts below
        // show that the stripped text is written back into the fields.
        assertTrue(loginTakesTap(screen, "138 0013 8000", "12 3456"));
        assertEquals("13800138000", ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("123456", ((EditText) screen.findViewById(R.id.et_code)).getText().toString());
        asksConsent();
    }
}
