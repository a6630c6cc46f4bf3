/*
 * Declares an entry labelled 快捷回复 with the reply icon and priority 100, the same label and icon as
 * QuickReplyExt. Its annotated handler has an empty body, so choosing the entry runs no code here.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.content.Context;
import android.view.View;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.wildfirechat.model.Conversation;

import com.ls365.lvtu.R;

public class ExampleExt extends ConversationExt {
    @ExtContextMenuItem(title = "快捷回复")
    public void image(View containerView, Conversation conversation) {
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
