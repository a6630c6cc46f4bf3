/*
 * Signs in, opens the preferred-question list, opens a question's chat from it, sends a reply and
 * waits for the success message. The chat is then reopened through Screens.reopened, and the reply
 * must load again from the backend.
 */
package com.ls365.lvtu.activity;

import android.widget.EditText;

import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.ls365.lvtu.Screens.opened;
import static com.ls365.lvtu.Screens.reopened;
import static com.ls365.lvtu.Screens.shows;
import static com.ls365.lvtu.Screens.tap;

/** The preferred questions sent to the lawyer (J8). */
public class PreferredJobsTest extends BackendTest {

    @Test
    public void replyToAPreferredQuestionIsStoredAndShownWhenItReopens() {
        signIn();
        PreferredConsultationList list = Robolectric.buildActivity(PreferredConsultationList.class).setup().get();
        until("the uncontacted question", () -> shows(list, "装修公司拖延工期三个月"));
        tap(list, "装修公司拖延工期三个月");
        // Builds the chat activity that the list started on the tap.
        PreferredlConsultChat chat = opened(list, PreferredlConsultChat.class);
        // The reply is typed only after the question has loaded, so the send acts on a fully shown
        // consult.
        until("the question", () -> shows(chat, "天津市"));
        String reply = "工期延误超过合理期限的，可以解除合同并要求退还预付款。";
        ((EditText) chat.findViewById(R.id.local_consult_chat_edt)).setText(reply);
        chat.findViewById(R.id.local_consult_chat_btn).performClick();
        untilShown("接洽成功");
        PreferredlConsultChat again = reopened(chat);
        until("the reply", () -> shows(again, reply));
    }
}
