/*
 * Adds an "Example" entry that inflates a sample layout into the FrameLayout container passed in.
 * Tapping the sample's contentTextView calls extension.reset().
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.wildfirechat.model.Conversation;

import com.ls365.lvtu.R;

public class ExampleAudioInputExt extends ConversationExt {
    @ExtContextMenuItem(title = "Example")
    public void image(View containerView, Conversation conversation) {
        FrameLayout frameLayout = (FrameLayout) containerView;

        // Inflated with attachToRoot false so the layout params come from the FrameLayout, then
        // added explicitly. The cast requires the container to be a FrameLayout.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.conversatioin_ext_example_layout, frameLayout, false);
        frameLayout.addView(contentView);
        extension.disableHideOnScroll();
        contentView.findViewById(R.id.contentTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extension.reset();
            }
        });
    }

    /**
     * Uses the voice icon, with the same label as the annotation title.
     */
    @Override
    public int iconResId() {
        return R.mipmap.ic_func_voice;
    }

    @Override
    public String title(Context context) {
        return "Example";
    }

    @Override
    public int priority() {
        return 100;
    }
}
