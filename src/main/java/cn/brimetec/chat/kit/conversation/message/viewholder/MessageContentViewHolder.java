package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.ConversationMessageAdapter;
import cn.brimetec.chat.kit.conversation.MessageViewModel;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;

import com.ls365.lvtu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the message rows. The row's views are bound with ButterKnife. A time line shows above a
 * message sent more than five minutes after the one before it. On a holder marked
 * {@link EnableContextMenu} a long press offers the menu items that {@link #contextMenuItemFilter}
 * lets through.
 */
public abstract class MessageContentViewHolder extends RecyclerView.ViewHolder {
    public static final String MENU_COPY = "copy";

    @BindView(R.id.timeTextView)
    TextView timeTextView;

    protected ConversationFragment fragment;
    protected FragmentActivity activity;
    protected RecyclerView.Adapter adapter;
    protected MessageViewModel messageViewModel;
    protected UiMessage message;

    public MessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.adapter = adapter;
        this.messageViewModel = fragment.getMessageViewModel();
        ButterKnife.bind(this, itemView);
        if (getClass().isAnnotationPresent(EnableContextMenu.class)) {
            itemView.setOnLongClickListener(v -> showContextMenu());
        }
    }

    public void onBind(UiMessage message, int position) {
        this.message = message;
        long time = message.message.serverTime;
        boolean show = position == 0
                || time - ((ConversationMessageAdapter) adapter).getItem(position - 1).message.serverTime > 5 * 60 * 1000;
        timeTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        timeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
    }

    /** True hides the menu item with this tag for the message. */
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }

    private boolean showContextMenu() {
        if (message == null || contextMenuItemFilter(message, MENU_COPY)) return false;
        new AlertDialog.Builder(activity).setItems(new String[]{"复制"}, (d, which) -> {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("message", message.message.digest));
        }).show();
        return true;
    }
}
