/*
 * Opens partner-channel consults against the test backend from BackendTest. Paid ones use
 * OtherConsultChat with a tradeId, free ones OtherLocalConsultChat with a questionId. The test
 * acts on each screen and checks through a reopened screen, and once through the backend's stored
 * data, that the action was kept. Each helper signs in, builds the screen and waits with until for
 * known text before the test goes on.
 */
package com.ls365.lvtu.otherchannel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.ls365.lvtu.Screens.reopened;
import static com.ls365.lvtu.Screens.shows;
import static com.ls365.lvtu.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consults from the partner (WeChat) channel, paid and free (J11). */
public class PartnerJobsTest extends BackendTest {

    /**
     * Builds the paid consult from its tradeId extra and waits until the shown text appears, so
     * later taps act on a loaded chat.
     */
    private OtherConsultChat paid(String tradeId, String shown) {
        signIn();
        OtherConsultChat chat = Robolectric.buildActivity(OtherConsultChat.class, new Intent().putExtra("tradeId", tradeId)).setup().get();
        until("the consult", () -> shows(chat, shown));
        return chat;
    }

    /**
     * The free consult is opened by questionId and is ready once its question text 朋友借钱不还 is
     * shown.
     */
    private OtherLocalConsultChat free() {
        signIn();
        OtherLocalConsultChat chat = Robolectric.buildActivity(OtherLocalConsultChat.class,
                new Intent().putExtra("questionId", "W202612160002")).setup().get();
        until("the consult", () -> shows(chat, "朋友借钱不还"));
        return chat;
    }

    @Test
    public void replyInAPaidWechatConsultIsStoredAndShownWhenItReopens() {
        OtherConsultChat chat = paid("W202612150001", "工作了三年，月工资八千。");
        String reply = "按三年计算，违法解除的赔偿金为六个月工资，即四万八千元。";
        ((EditText) chat.findViewById(R.id.chat_content)).setText(reply);
        chat.findViewById(R.id.chat_send).performClick();
        // Reopening gives a new screen that loads from the backend, so finding the reply there
        // shows the reply was stored, not just drawn.
        OtherConsultChat again = reopened(chat);
        until("the reply", () -> shows(again, reply));
    }

    @Test
    public void quickReplyPanelOfAPaidWechatConsultStaysOpenAndTheTappedReplyFillsTheInput() {
        OtherConsultChat chat = paid("W202612150001", "工作了三年，月工资八千。");
        chat.findViewById(R.id.chat_quick_reply).performClick();
        until("the quick replies", () -> chat.findViewById(R.id.quickReply_recyclerView).isShown());
        // Moves the main looper's clock on by one second, so delayed posts run before the quick
        // reply is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tapped reply fills chat_content and does not send it.
        tap(chat, "请您详细描述一下事情的经过，以便我为您分析。");
        assertEquals("请您详细描述一下事情的经过，以便我为您分析。", ((EditText) chat.findViewById(R.id.chat_content)).getText().toString());
    }

    @Test
    public void answerToAClientsRatingIsStoredAndShownWhenItReopens() {
        OtherConsultChat chat = paid("W202612130003", "律师回复很及时，解答很专业。");
        // Tapping the 回复评价 text opens the answer dialog, which is then read as the latest dialog.
        tap(chat, "回复评价");
        Dialog answer = ShadowDialog.getLatestDialog();
        String text = "感谢您的认可，后续有问题随时联系我。";
        ((EditText) answer.findViewById(R.id.et_reply)).setText(text);
        answer.findViewById(R.id.tv_reply_btn).performClick();
        // The 回复成功 toast marks the answer as sent; only then is the screen reopened.
        until("the answer to be sent", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        OtherConsultChat again = reopened(chat);
        until("the answer", () -> shows(again, text));
    }

    @Test
    public void quickReplySentInAFreeWechatConsultIsStoredAndShownWhenItReopens() {
        OtherLocalConsultChat chat = free();
        chat.findViewById(R.id.chat_quick_reply).performClick();
        until("the quick replies", () -> shows(chat, "您好，我是张明，很高兴为您解答。"));
        tap(chat, "您好，我是张明，很高兴为您解答。");
        // The quick reply chosen above is sent with local_consult_chat_btn.
        chat.findViewById(R.id.local_consult_chat_btn).performClick();
        OtherLocalConsultChat again = reopened(chat);
        until("the reply", () -> shows(again, "您好，我是张明，很高兴为您解答。"));
    }

    @Test
    public void givingUpAFreeWechatConsultTakesItFromTheLawyer() {
        OtherLocalConsultChat chat = free();
        chat.findViewById(R.id.local_consult_chat_give_up).performClick();
        // The give-up button opens OtherGiveUpReasonDialog, and give_reason_btn confirms it with
        // whatever reason is preselected.
        until("the reasons", () -> ShadowDialog.getLatestDialog() instanceof OtherGiveUpReasonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.give_reason_btn).performClick();
        until("the consult to close", chat::isFinishing);
        // After giving up, the second partnerTrades entry in the backend data has a JSON null
        // lawyerId. Reopening then shows 订单不存在或已改派.
        assertTrue(backend.data().getAsJsonArray("partnerTrades").get(1).getAsJsonObject().get("lawyerId").isJsonNull());
        OtherLocalConsultChat again = reopened(chat);
        until("the consult to be gone", () -> shows(again, "订单不存在或已改派"));
    }

    @Test
    public void paidWechatConsultOpenedByItsParamsAfterAnotherShowsTheAskedConsult() {
        // Opens another consult first, so the check below shows that the params extra, not state
        // left by the first screen, picks the consult.
        paid("W202612150001", "工作了三年，月工资八千。");
        JSONObject params = new JSONObject();
        params.put("tradeId", "W202612130003");
        // The tradeId is passed inside a fastjson JSONObject under "params", not as its own extra.
        OtherConsultChat chat = Robolectric.buildActivity(OtherConsultChat.class, new Intent().putExtra("params", params)).setup().get();
        until("the asked consult", () -> shows(chat, "有固定收入的，抚养费一般按月总收入的百分之二十至三十给付。"));
    }
}
