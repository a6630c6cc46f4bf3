package cn.brimetec.chat.kit.conversation.ext.core;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.brimetec.chat.kit.conversation.MessageViewModel;
import cn.wildfirechat.model.Conversation;

/**
 * An item of the input panel's "more" page. A tap runs the ext's method marked
 * {@code @ExtContextMenuItem} with (the ext container, the conversation).
 */
public abstract class ConversationExt {
    protected FragmentActivity activity;
    protected Fragment fragment;
    protected MessageViewModel messageViewModel;
    protected Conversation conversation;
    protected ConversationExtension extension;
    private int index;

    void onBind(Fragment fragment, MessageViewModel messageViewModel, Conversation conversation, ConversationExtension extension, int index) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.messageViewModel = messageViewModel;
        this.conversation = conversation;
        this.extension = extension;
        this.index = index;
    }

    /** Higher comes first. */
    public abstract int priority();

    public abstract int iconResId();

    public abstract String title(Context context);

    /** requestCode must be below 256: the bits above it carry the ext's place, so the result comes back to this ext. */
    protected void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, (index + 1) << 8 | requestCode);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
