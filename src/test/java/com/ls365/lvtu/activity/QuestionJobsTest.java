/*
 * Tests free-question replies, the claim offered after a reply, and the question filter, against
 * the backend's freeQuestions records. Robolectric does not launch started activities, so the
 * filter test builds each started screen from its captured intent. It then hands each result back
 * with receiveResult, along the chain from the list to the filter to the category picker.
 * replies() reads the stored reply count so tests can check what reached the backend.
 */
package com.ls365.lvtu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.ls365.lvtu.Screens.opened;
import static com.ls365.lvtu.Screens.reopened;
import static com.ls365.lvtu.Screens.shows;
import static com.ls365.lvtu.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The question square: free questions, the area and category filter, replies (J7). */
public class QuestionJobsTest extends BackendTest {

    /**
     * Finds the question by position: ids start at 101 and follow the array order, so 102 maps to
     * index 1. This depends on that numbering in the data.
     */
    private int replies(int questionId) {
        return backend.data().getAsJsonArray("freeQuestions").get(questionId - 101).getAsJsonObject()
                .getAsJsonArray("replyList").size();
    }

    @Test
    public void replyToAFreeQuestionIsStoredAndShownWhenTheQuestionReopens() {
        signIn();
        ConsultationLocalList square = Robolectric.buildActivity(ConsultationLocalList.class).setup().get();
        untilShown("试用期被辞退有没有补偿？");
        tap(square, "试用期被辞退有没有补偿？");
        LocalConsultChat chat = opened(square, LocalConsultChat.class);
        until("the question", () -> shows(chat, "王先生"));
        String reply = "试用期内被违法辞退的，可以主张赔偿金。";
        ((EditText) chat.findViewById(R.id.local_consult_chat_edt)).setText(reply);
        chat.findViewById(R.id.local_consult_chat_btn).performClick();
        // Polls the backend until the single reply is stored, before the chat is reopened.
        until("the reply to be stored", () -> replies(102) == 1);
        LocalConsultChat again = reopened(chat);
        until("the reply", () -> shows(again, reply));
    }

    @Test
    public void emptyReplyIsRefusedBeforeItIsSent() {
        signIn();
        LocalConsultChat chat = Robolectric.buildActivity(LocalConsultChat.class,
                new Intent().putExtra("questionId", 102)).setup().get();
        until("the question", () -> shows(chat, "王先生"));
        // The button is disabled while the field is empty, but performClick still runs its
        // listener. The refusal message can therefore be checked, and nothing is stored.
        assertFalse(chat.findViewById(R.id.local_consult_chat_btn).isEnabled());
        chat.findViewById(R.id.local_consult_chat_btn).performClick();
        untilShown("回复的内容不能为空!");
        assertEquals(0, replies(102));
    }

    /** Replies to free question 102, then taps the claim that the reply offers. */
    private static LocalConsultChat replyThenClaim() {
        LocalConsultChat chat = Robolectric.buildActivity(LocalConsultChat.class,
                new Intent().putExtra("questionId", 102)).setup().get();
        // The claim hint shows only before a reply. Replying replaces it with the claim action,
        // which sits on the phone view.
        until("the claim hint", () -> shows(chat, "回复后可认领"));
        ((EditText) chat.findViewById(R.id.local_consult_chat_edt)).setText("试用期内被违法辞退的，可以主张赔偿金。");
        chat.findViewById(R.id.local_consult_chat_btn).performClick();
        until("the claim", () -> shows(chat, "立即认领"));
        chat.findViewById(R.id.local_consult_chat_phone).performClick();
        return chat;
    }

    @Test
    public void claimOfAFreeQuestionOfferedAfterTheReplyAsksALawyerWhoIsNoPartnerToJoin() {
        signIn();
        replyThenClaim();
        untilShown("无法拨打当事人电话");
        // The positive button of the dialog for non-partners submits a partner application, which
        // sets isApply on the lawyer record.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_positive).performClick();
        untilShown("申请已提交");
        assertTrue(lawyer().get("isApply").getAsBoolean());
    }

    @Test
    public void partnerClaimsTheClientsNumberOfAFreeQuestionAfterTheReply() {
        signInAsPartner();
        LocalConsultChat chat = replyThenClaim();
        untilShown("恭喜您，认领成功");
        assertTrue(shows(chat, "立即联系"));
        // The claim records the signed-in partner's id in question 102's contactLawyerIds, as a
        // one-element array.
        assertEquals("[1001]", backend.data().getAsJsonArray("freeQuestions").get(1).getAsJsonObject()
                .get("contactLawyerIds").toString());
    }

    @Test
    public void categoryChosenInTheFilterDecidesWhichQuestionsComeNext() {
        signIn();
        ConsultationLocalList square = Robolectric.buildActivity(ConsultationLocalList.class).setup().get();
        untilShown("父亲去世没有遗嘱");
        square.findViewById(R.id.right_text).performClick();
        ShadowActivity.IntentForResult filterOpened = shadowOf(square).getNextStartedActivityForResult();
        ConditionScreen filter = Robolectric.buildActivity(ConditionScreen.class, filterOpened.intent).setup().get();
        filter.findViewById(R.id.ll_condition_category).performClick();
        ShadowActivity.IntentForResult pickerOpened = shadowOf(filter).getNextStartedActivityForResult();
        CategoryLocalQuestion picker = Robolectric.buildActivity(CategoryLocalQuestion.class, pickerOpened.intent).setup().get();
        ((RecyclerView) picker.findViewById(R.id.recyclerView)).scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        tap(picker, "劳动纠纷");
        picker.findViewById(R.id.btn_category).performClick();
        // Passes the picker's result back to the filter as if the picker had finished.
        shadowOf(filter).receiveResult(pickerOpened.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        filter.findViewById(R.id.condition_save).performClick();
        // Saving finishes the filter, and only then is its result intent complete.
        until("the filter to be saved", filter::isFinishing);
        shadowOf(square).receiveResult(filterOpened.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        until("only the labour question", () -> shows(square, "试用期被辞退有没有补偿？")
                && !shows(square, "父亲去世没有遗嘱"));

        tap(square, "有追问");
        until("the question asked again", () -> shows(square, "邻居装修把我家墙面弄裂了"));
        tap(square, "邻居装修把我家墙面弄裂了");
        LocalConsultChat answered = opened(square, LocalConsultChat.class);
        until("the follow-up", () -> shows(answered, "协商不成的话"));
        // The next button moves to the next question that matches the filter, so it lands on a
        // labour question.
        answered.findViewById(R.id.local_consult_chat_next).performClick();
        until("the next labour question", () -> shows(answered, "试用期被辞退有没有补偿？"));
    }
}
