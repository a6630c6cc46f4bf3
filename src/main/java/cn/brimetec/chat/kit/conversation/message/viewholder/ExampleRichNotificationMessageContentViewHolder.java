/*
 * Shows a sticker message as an image sized from the sticker's own dimensions, capped at 150 dp
 * per side. Binding loads the local file when one is set, otherwise the remote URL with a spinning
 * placeholder, and remembers the last local path so a rebind to the same file skips reloading.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.third.utils.UIUtils;
import cn.wildfirechat.message.StickerMessageContent;

import com.ls365.lvtu.R;
import com.ls365.lvtu.global.GlideApp;

@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_sticker_send)
@MessageContentType(StickerMessageContent.class)
public class ExampleRichNotificationMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.stickerImageView)
    ImageView imageView;

    /**
     * Local path of the image currently loaded into imageView, or null after a remote load.
     */
    private String path;

    public ExampleRichNotificationMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message,int position) {
        StickerMessageContent stickerContent = (StickerMessageContent) message.message.content;
        // Each side is capped separately, so a 400x90 sticker becomes 150x90 before conversion to
        // pixels; the aspect ratio is not kept.
        int w = stickerContent.width > 150 ? 150 : stickerContent.width;
        int h = stickerContent.height > 150 ? 150 : stickerContent.height;
        // Sizes are set on every bind, before the early return below, so a reused view always
        // takes this sticker's size.
        imageView.getLayoutParams().width = UIUtils.dip2Px(w);
        imageView.getLayoutParams().height = UIUtils.dip2Px(h);
        if (!TextUtils.isEmpty(stickerContent.localPath) ) {
            // Skips the reload only when this holder last loaded the same local path; the remote
            // branch clears path, so remote stickers reload on every bind.
            if(stickerContent.localPath.equals(path)){
                // same image already loaded
                return;
            }
            GlideApp.with(fragment).load(stickerContent.localPath).into(imageView);
            path = stickerContent.localPath;
        } else {
            // The spinner shows while the remote image loads and is replaced once Glide delivers
            // it.
            CircularProgressDrawable drawable = new CircularProgressDrawable(fragment.getContext());
            drawable.setStyle(CircularProgressDrawable.DEFAULT);
            drawable.start();

            GlideApp.with(fragment).load(stickerContent.remoteUrl).placeholder(drawable).into(imageView);
            path = null;
        }
    }

    @OnClick(R.id.stickerImageView)
    public void onClick(View view) {
        Toast.makeText(fragment.getContext(), "TODO", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage UiMessage, String tag) {
        return false;
    }
}
