/*
 * Opens a paid phone consult by its tradeId after signing in, and checks what the backend holds
 * for it. The dialer fallback after a failed call must get the client's number, and the consult
 * must show as running on reopening. Giving the consult up must clear the order's lawyer, and
 * opening the consult through a params map must show that consult.
 */
package com.ls365.lvtu.activity;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.dialog.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static com.ls365.lvtu.Screens.reopened;
import static com.ls365.lvtu.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paid phone consult (J10). */
public class TelPhoneJobsTest extends BackendTest {
    private static final String ORDER = "Q202612150002";

    /**
     * Shared setup: signs in, opens ORDER and waits until the prompt to start dialing shows, which
     * proves the consult loaded.
     */
    private TelPhoneChat chat() {
        signIn();
        TelPhoneChat chat = Robolectric.buildActivity(TelPhoneChat.class, new Intent().putExtra("tradeId", ORDER)).setup().get();
        until("the consult", () -> shows(chat, "请尽快开启拨号服务"));
        return chat;
    }

    /**
     * Reads orders[1] by position, so it depends on ORDER being the second record in the data.
     */
    private JsonObject order() {
        return backend.data().getAsJsonArray("orders").get(1).getAsJsonObject();
    }

    @Test
    public void startingThePhoneServiceHandsTheClientsNumberToTheDialer() {
        TelPhoneChat chat = chat();
        chat.findViewById(R.id.tel_button_call).performClick();
        untilShown("抱歉，外呼失败");
        ((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.custom_positive).performClick();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900139002", dial.getDataString());
        TelPhoneChat again = reopened(chat);
        until("the service to run", () -> shows(again, "请及时解答用户咨询"));
    }

    @Test
    public void givingUpAPhoneConsultTakesItFromTheLawyer() {
        TelPhoneChat chat = chat();
        chat.findViewById(R.id.cancel_order_link).performClick();
        // The give-up dialog shows the give-up count so far, 0 of 3.
        untilShown("确认放弃（0/3）");
        ShadowDialog.getLatestDialog().findViewById(R.id.give_reason_btn).performClick();
        until("the consult to close", chat::isFinishing);
        assertTrue(order().get("lawyerId").isJsonNull());
        TelPhoneChat again = reopened(chat);
        until("the consult to be gone", () -> shows(again, "订单不存在或已改派"));
    }

    @Test
    public void aConsultOpenedFromRouteParamsShowsThatConsult() {
        chat();
        HashMap<String, Object> params = new HashMap<>();
        params.put("tradeId", "Q202612100006");
        // The tradeId arrives inside a HashMap under the params extra instead of as a direct
        // extra.
        TelPhoneChat other = Robolectric.buildActivity(TelPhoneChat.class, new Intent().putExtra("params", params)).setup().get();
        until("the routed consult", () -> shows(other, "电话沟通耐心，建议实用。"));
    }
}
