/*
 * Adds a 投诉反馈 entry that opens the FeedBack activity from the conversation, then closes the
 * extension panel.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.eeui.framework.extend.module.utilcode.util.ToastUtils;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.wildfirechat.model.Conversation;

import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.FeedBack;

/**
 * 投诉反馈, 只要点击就执行{@link #feedback(android.view.View, cn.wildfirechat.model.Conversation)}里面的内容
 */
public class FeedbackExt extends ConversationExt {

    @ExtContextMenuItem(title = "投诉反馈")
    public void feedback(View containerView, Conversation conversation) {
        if (this.activity != null) {
            // The int extra type is fixed at 4 for launches from this entry.
            activity.startActivity(new Intent(activity, FeedBack.class).putExtra("type", 4));
        } else {
            // Without an activity no screen can be started, so only a short toast is shown.
            ToastUtils.showShort("未获取到页面对象");
        }
        // Checked separately from the activity, so the panel closes whether or not the activity
        // was started.
        if (this.extension != null) {
            this.extension.closeExtension();
        }
    }

    @Override
    public int iconResId() {
        return R.mipmap.ic_func_feedback;
    }

    @Override
    public String title(Context context) {
        return "投诉反馈";
    }

    @Override
    public int priority() {
        return 100;
    }
}
