/*
 * Adds a 快捷回复 entry that records an analytics event and asks the conversation input panel to show
 * its quick-reply view.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.content.Context;
import android.view.View;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ConversationInputPanel;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.wildfirechat.model.Conversation;

import com.ls365.lvtu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 快捷回复, 只要点击就执行{@link #quickReply(android.view.View, cn.wildfirechat.model.Conversation)}里面的内容
 */
public class QuickReplyExt extends ConversationExt {
    @ExtContextMenuItem(title = "快捷回复")
    public void quickReply(View containerView, Conversation conversation) {
        // The container layout is then cast to ConversationInputPanel, so this entry needs that
        // container type and throws ClassCastException otherwise.
        MobclickAgent.onEvent(activity, "LT_App_DT-IM-Fast_CK");
        ((ConversationInputPanel) extension.getContainerLayout()).showQuickReply();
    }

    @Override
    public int iconResId() {
        return R.mipmap.im_icon_reply;
    }

    @Override
    public String title(Context context) {
        return "快捷回复";
    }

    @Override
    public int priority() {
        return 100;
    }
}
