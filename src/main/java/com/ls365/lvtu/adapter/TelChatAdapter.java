/*
 * Shows a paid phone-consultation thread of ChatBean items. getItemViewType folds each item's role
 * and contentType into one view type. onCreateViewHolder inflates a layout per type, and
 * onBindViewHolder passes the item to the matching convert method. The row kinds are system news,
 * client text, a paid-call tip, a call-failure card, a complaint, a complaint result and an
 * evaluation. Avatar taps post ChatEvent(10), and the call-again button posts ChatEvent(12) on the
 * default EventBus, so the hosting screen acts on them.
 */
package com.ls365.lvtu.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.ChatBean;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.event.ChatEvent;
import com.ls365.lvtu.utils.DateUtil;
import com.ls365.lvtu.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TelChatAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private Context context;
    private List<ChatBean> chats;

    public TelChatAdapter(List<ChatBean> chats, Context context) {
        this.chats = chats;
        this.context = context;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            // Types outside -5 to 1, such as 2, get the empty_msg layout, which onBindViewHolder
            // leaves unbound.
            case -5:
                view = LayoutInflater.from(context).inflate(R.layout.client_evaluate, parent, false);
                break;
            case -4:
                view = LayoutInflater.from(context).inflate(R.layout.client_complaint_result, parent, false);
                break;
            case -3:
                view = LayoutInflater.from(context).inflate(R.layout.tel_complaint, parent, false);
                break;
            case -2:
                view = LayoutInflater.from(context).inflate(R.layout.client_call_fail, parent, false);
                break;
            case -1:
                view = LayoutInflater.from(context).inflate(R.layout.client_tel_tip, parent, false);
                break;
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.system_tel_news, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.client_text, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.empty_msg, parent, false);
                break;
        }

        return BaseRecyclerHolder.getBaseRecyclerHolder(view, 6, context);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // convertCallFail needs no item because its card has no per-item data, only the call-again
        // button.
        switch (getItemViewType(position)) {
            case 0:
                convertSystemNews(holder, chats.get(position));
                break;
            case 1:
                convertUserText(holder, chats.get(position));
                break;
            case -1:
                convertClientWarmPrompt(holder, chats.get(position));
                break;
            case -2:
                convertCallFail(holder);
                break;
            case -3:
                convertUserComplaint(holder, chats.get(position));
                break;
            case -4:
                convertUserComplaintResult(holder, chats.get(position));
                break;
            case -5:
                convertUserEvaluate(holder, chats.get(position));
                break;
        }

        // The margin is reset for every other position because holders are recycled.
        if (position == 0) {
            holder.setMarginTop(15);
        } else {
            holder.setMarginTop(0);
        }

    }

    /**
     * The reason label and the content are given different colours through font tags and then
     * rendered with Html.fromHtml.
     */
    private void convertUserComplaintResult(BaseRecyclerHolder holder, ChatBean chat) {
        holder.setText(R.id.client_text_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));
        AppCompatTextView complaintResult = holder.getView(R.id.complaint_result);
        complaintResult.setText(chat.getComplaintResult());
        AppCompatTextView complaintDate = holder.getView(R.id.complaint_result_str);
        String complaintString = "<font color=" + "\"#666666\"" + ">" + "原因：" + "</font> " + "<font color=" +
                "\"#B2B2B2\"" + ">" + chat.getContent() + "</font>";
        complaintDate.setText(Html.fromHtml(complaintString));
    }

    private void convertUserEvaluate(BaseRecyclerHolder holder, ChatBean chat) {
        holder.setText(R.id.client_evaluate_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));

        // Content has the form text-speed-attitude-specialty. For example "ok-5-4-3" gives speed 5,
        // attitude 4 and specialty 3. The ratings are the last three fields, so the text may
        // contain '-'. Missing parts or non-numeric ratings throw and are logged, and any rating
        // not parsed stays cleared.
        SimpleRatingBar clearBar = holder.getView(R.id.client_evaluate_specialty);
        clearBar.setRating(0);
        clearBar = holder.getView(R.id.client_evaluate_speed);
        clearBar.setRating(0);
        clearBar = holder.getView(R.id.client_evaluate_attitude);
        clearBar.setRating(0);
        try {
            String lableContents = chat.getContent();
            // Tracing "ok-5-4-3": c is 6 and b is 4, found by searching back from c - 1. a is 2,
            // found by searching back from b - 1. The substrings are "ok", "5", "4" and "3".
            int c = lableContents.lastIndexOf('-');
            int b = lableContents.lastIndexOf('-', c - 1);
            int a = lableContents.lastIndexOf('-', b - 1);
            String[] eveItems = {lableContents.substring(0, a), lableContents.substring(a + 1, b), lableContents.substring(b + 1, c), lableContents.substring(c + 1)};
            holder.setText(R.id.client_evaluate_content, eveItems[0]);
            SimpleRatingBar ratingBar = holder.getView(R.id.client_evaluate_specialty);
            ratingBar.setRating(Float.parseFloat(eveItems[3]));
            ratingBar = holder.getView(R.id.client_evaluate_speed);
            ratingBar.setRating(Float.parseFloat(eveItems[1]));
            ratingBar = holder.getView(R.id.client_evaluate_attitude);
            ratingBar.setRating(Float.parseFloat(eveItems[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The avatar tap posts the same ChatEvent(10) as the avatar in a client text row.
        View profile = holder.getView(R.id.client_evaluate_head);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ChatEvent(10));
            }
        });

    }

    /**
     * The click first records an analytics event through MobclickAgent and then posts
     * ChatEvent(12) for the host to place the call again.
     */
    private void convertCallFail(BaseRecyclerHolder holder) {
        Button again = holder.getView(R.id.call_again);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"LT_APP_ASK_FC_CALL-DIRECT-CARD_CK");
                org.greenrobot.eventbus.EventBus.getDefault().post(new ChatEvent(12));
            }
        });
    }

    /**
     * Role 0 passes contentType through unchanged. Role 1 maps it to 2 * contentType - 1, and any
     * other role to 2 * contentType. For example, role 1 with contentType 1 gives 1 (client text),
     * role 1 with 0 gives -1 (tip), role 1 with -1 gives -3 (complaint) and role 1 with -2 gives
     * -5 (evaluation). Role 2 with -1 gives -2 (call failure), role 2 with -2 gives -4 (complaint
     * result), and role 0 with 0 gives 0 (system news).
     */
    @Override
    public int getItemViewType(int position) {
        int contentType = chats.get(position).getContentType();
        int role = chats.get(position).getRole();
        if (role == 0) {
            return contentType;
        }

        if (role == 1) {
            return 2 * contentType - 1;
        }

        return 2 * contentType;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * The content is escaped before it is wrapped in font tags, so any markup in it shows as text.
     */
    private void convertUserComplaint(BaseRecyclerHolder holder, ChatBean chat) {
        holder.setText(R.id.client_text_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));
        AppCompatTextView complaintDate = holder.getView(R.id.client_complaint_content);
        String complaintString = "<font color=" + "\"#666666\"" + ">" + "投诉内容：" + "</font> " + "<font color=" +
                "\"#B2B2B2\"" + ">" + Html.escapeHtml(chat.getContent()) + "</font>";
        complaintDate.setText(Html.fromHtml(complaintString));
    }

    /**
     * The general prompt is set first on every bind, so a recycled holder never keeps an earlier
     * item's text. For questionType 1 it is replaced depending on allowTransfer and isTransferred:
     * transferred orders show the red 02分00秒 limit, others the 30分00秒 limit. The two HTML variants
     * use <br/> and go through Html.fromHtml, while the plain variant uses "\n" with setText
     * directly.
     */
    private void convertClientWarmPrompt(BaseRecyclerHolder holder, ChatBean chat) {
        String warnPrompt = "此类咨询为【付费电话】咨询，因使用虚拟号回拨，请您在抢单后尽快点击下方按钮联系当事人，避免错过与当事人的服务。";
        holder.setText(R.id.tv_context, warnPrompt);
        if (chat.getQuestionType() == 1) {
            if (chat.isAllowTransfer()) {
                if (chat.isTransferred()) {
                    warnPrompt = "当前订单为电话专问且当事人已选择转派，如您<font color=\'#F43651\'>02分00秒</font>未服务，订单将被转移。<br/>请注意时间，尽快点击下方立即拨打开启服务";
                    holder.setText(R.id.tv_context, Html.fromHtml(warnPrompt));
                } else {
                    warnPrompt = "当前订单为电话专问且当事人已选择转派，如您<font color=\'#F43651\'>30分00秒</font>未服务，订单将被转移。<br/>请注意时间，尽快点击下方立即拨打开启服务";
                    holder.setText(R.id.tv_context, Html.fromHtml(warnPrompt));
                }
            } else {
                warnPrompt = "当前订单为电话专问，请您及时点击下方立即拨打开启服务。\n订单开启后，服务时长为20分钟，因使用虚拟号服务，如需要后续沟通，请在通话中及时询问当事人联系方式";
                holder.setText(R.id.tv_context, warnPrompt);
            }
        }
    }

    private void convertUserText(BaseRecyclerHolder holder, ChatBean chat) {
        // The time text is written on every bind, even when the time view is hidden.
        holder.getView(R.id.client_text_time).setVisibility(chat.isShowTime() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.client_text_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));
        TextView textView = holder.getView(R.id.client_text_content);
        textView.setText(chat.getContent());
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Any Throwable raised by the clipboard or the toast is caught and logged, so a
                // failing copy cannot crash the app from this listener.
                try {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(textView.getText());
                    ToastUtil.setToast(context, "已复制");
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        View profile = holder.getView(R.id.client_text_head);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ChatEvent(10));

            }
        });
    }

    /**
     * The content is shown as plain text, with no time, avatar or listeners.
     */
    private void convertSystemNews(BaseRecyclerHolder holder, ChatBean chat) {
        holder.setText(R.id.system_tel_content, chat.getContent());
    }
}
