/*
 * Shows a consultation thread of Append items as chat rows: an evaluation card, client messages,
 * lawyer messages, or an empty placeholder. getItemViewType picks the row kind from the item's
 * keyId when it is negative, otherwise from its userType. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder passes the item to a deal method for that kind. Lawyer rows also
 * show the avatar from headUrl and load or resend indicators driven by msgState. A resend click
 * posts a LocalChatEvent on the default EventBus. The adapter keeps the caller's list itself, so
 * it reads whatever that list holds at bind time.
 */
package com.ls365.lvtu.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.Append;
import com.ls365.lvtu.bean.Comment;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.event.LocalChatEvent;
import com.ls365.lvtu.utils.DateUtil;
import com.ls365.lvtu.utils.LoadImageUtils;
import com.ls365.lvtu.utils.StringUtils;
import com.ls365.lvtu.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreferredConsultAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private Context context;
    private List<Append> chats;
    private String headUrl;
    /**
     * Defaults to "" so that the three-argument constructor leaves the name label hidden in
     * dealUserMsg.
     */
    private String userName = "";

    public PreferredConsultAdapter(List<Append> chats, Context context, String headUrl) {
        this.chats = chats;
        this.context = context;
        this.headUrl = headUrl;

    }
    /**
     * With a non-empty userName, that name is shown above every client message row.
     */
    public PreferredConsultAdapter(List<Append> chats, Context context, String headUrl,String userName) {
        this.chats = chats;
        this.context = context;
        this.headUrl = headUrl;
        this.userName = userName;

    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            // Cases must match the values getItemViewType returns. Any other value gets the
            // empty_msg layout, and onBindViewHolder binds nothing into it.
            case -1:
                view = LayoutInflater.from(context).inflate(R.layout.client_evaluate, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.client_text, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.service_text, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.empty_msg, parent, false);
                break;
        }

        return BaseRecyclerHolder.getBaseRecyclerHolder(view, 6, context);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {

        switch (getItemViewType(position)) {
            case -1:
                dealComment(holder, chats.get(position));
                break;
            case 1:
                dealUserMsg(holder, chats.get(position));
                break;
            case 2:
                dealLawyerMsg(holder, chats.get(position));
                break;
        }

        // The else branch is needed because holders are recycled. Without it, a holder first bound
        // at position 0 would keep its 15 top margin when reused further down the list.
        if (position == 0) {
            holder.setMarginTop(15);
        } else {
            holder.setMarginTop(0);
        }

    }

    @Override
    public int getItemViewType(int position) {
        Append chat = chats.get(position);

        // A negative keyId takes precedence over userType. For example, keyId -1 selects the
        // evaluation card whatever the userType, while keyId 42 with userType 2 selects a lawyer
        // message. Negative keyIds other than -1 fall to the empty_msg layout.
        if (chat.getKeyId() < 0) {
           return chat.getKeyId();
        }

        else {
            return chat.getUserType();
        }

    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    private void dealComment(BaseRecyclerHolder holder, Append chat) {
        // The item's content is a JSON string that is parsed into a Comment. Each of its three
        // scores goes through Float.valueOf before it is given to a rating bar. The time view is
        // hidden because this card shows no time.
        Comment comment = new Gson().fromJson(chat.getContent(), new TypeToken<Comment>(){}.getType());
        holder.getView(R.id.client_evaluate_time).setVisibility(View.GONE);
        holder.setText(R.id.client_evaluate_content, comment.getContent());
        SimpleRatingBar ratingBar = holder.getView(R.id.client_evaluate_attitude);
        ratingBar.setRating(Float.valueOf(comment.getSatisfaction()));

        ratingBar = holder.getView(R.id.client_evaluate_specialty);
        ratingBar.setRating(Float.valueOf(comment.getCompetence()));

        ratingBar = holder.getView(R.id.client_evaluate_speed);
        ratingBar.setRating(Float.valueOf(comment.getSpeed()));
    }

    private void dealUserMsg(BaseRecyclerHolder holder, Append chat) {
        TextView content = holder.getView(R.id.client_text_content);

        TextView time = holder.getView(R.id.client_text_time);
        // Visibility is set on every bind. The time text is written only when it is shown, so a
        // hidden time view may still hold text from an earlier item.
        time.setVisibility(chat.isShowTime() ? View.VISIBLE : View.GONE);

        TextView userNameView = holder.getView(R.id.user_name);
        if(userName != null && !userName.isEmpty()){
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(userName);
        }else {
            userNameView.setVisibility(View.GONE);
        }

        if (chat.isShowTime()) {
            time.setText(DateUtil.convertTimeToFormat(chat.getReplyTime()));
        }

        content.setText(chat.getContent());
        // A new listener replaces the previous one on each bind. Returning false leaves the long
        // click unconsumed, so other long-click handling can still run after the copy.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content.getText());
                ToastUtil.setToast(context, "已复制");
                return false;
            }
        });
    }

    private void dealLawyerMsg(BaseRecyclerHolder holder, Append chat) {
        TextView content = holder.getView(R.id.service_text_content);

        TextView time = holder.getView(R.id.service_text_time);
        time.setVisibility(chat.isShowTime() ? View.VISIBLE : View.GONE);

        if (chat.isShowTime()) {
            time.setText(DateUtil.convertTimeToFormat(chat.getReplyTime()));
        }

        content.setText(chat.getContent());

        // With an empty headUrl no load is made, so the avatar view keeps whatever image it
        // already holds.
        if (!StringUtils.isEmpty(headUrl)) {
            LoadImageUtils loadImageUtils = new LoadImageUtils(context);
            loadImageUtils.loadImage((ImageView) holder.getView(R.id.service_text_head), headUrl, R.mipmap.ask_icon_lawyer_avatar);
        }

        View resend = holder.getView(R.id.service_text_resend);
        View load = holder.getView(R.id.service_text_load);
        MessageState(load, resend, chat);



        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content.getText());
                ToastUtil.setToast(context, "已复制");
                return false;
            }
        });
    }

    /**
     * State 0 hides both views. State 1 shows only the load view. State -1 shows only the resend
     * view and wires its click. Any other value leaves both views as they were.
     */
    private void MessageState(View load, View resend, Append chat) {
        switch (chat.getMsgState()) {
            case 0:
                load.setVisibility(View.GONE);
                resend.setVisibility(View.GONE);
                break;
            case 1:
                load.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
                break;
            case -1:
                load.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                reSend(load, resend, chat);
                break;
        }
    }

    /**
     * The click posts a LocalChatEvent built from 1, this item's keyId and its content, so
     * subscribers receive the failed message's id and text.
     */
    private void reSend(View load, View resend, Append chat) {

        resend.setOnClickListener(v -> {
            org.greenrobot.eventbus.EventBus.getDefault().post(new LocalChatEvent(1, chat.getKeyId(), chat.getContent()));
        });

    }
}
