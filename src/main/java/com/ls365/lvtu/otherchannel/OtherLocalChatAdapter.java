/*
 * RecyclerView adapter that renders a chat list of OtherConsultChatListBean items. getItemViewType
 * folds each item's sender role and content type into one number, and onCreateViewHolder maps that
 * number to a layout. onBindViewHolder then dispatches to a per-kind binder that fills text,
 * images, timestamps and, on the lawyer side, send-state views. Taps and long presses copy text,
 * open ImageActivity, or post EventBus events for the screen to handle.
 */
package com.ls365.lvtu.otherchannel;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import com.ls365.lvtu.activity.ImageActivity;
import com.ls365.lvtu.bean.Comment;
import com.ls365.lvtu.bean.OtherConsultChatListBean;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.event.OtherLocalChatEvent;
import com.ls365.lvtu.otherchannel.event.OtherChatEvent;
import com.ls365.lvtu.utils.DateUtil;
import com.ls365.lvtu.utils.LoadImageUtils;
import com.ls365.lvtu.utils.SpUtil;
import com.ls365.lvtu.utils.StringUtils;
import com.ls365.lvtu.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OtherLocalChatAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private Context context;
    /**
     * Same list object the caller passes; positions index straight into it.
     */
    private List<OtherConsultChatListBean> recordsBeans;
    /**
     * Last head URL read in dealLawyerMsg; refreshed on every lawyer text bind.
     */
    private String headUrl;

    public OtherLocalChatAdapter(List<OtherConsultChatListBean> list, Context context) {
        this.recordsBeans = list;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        int role = recordsBeans.get(position).getContentType();
        int item = recordsBeans.get(position).getRole();
        int ItemViewType = -2;
        // Sender role 0 gives 2*contentType-1 and role 1 gives 2*contentType, so content types 1
        // and 2 give user 1, 3 and lawyer 2, 4. Role 2 gives -2*contentType: -2 for content type
        // 1, but -4 for content type 2, which later falls to the empty_msg layout. Any other role
        // keeps -2.
        switch (item) {
            case 1:
                ItemViewType = 2 * role;
                break;
            case 0:
                ItemViewType = 2 * role - 1;
                break;
            case 2:
                ItemViewType = -2 * role;
                break;
        }
        return ItemViewType;//1/3：用户文字/图片，2/4：律师文字/图片，-2：系统消息
    }


    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            case -2:
                layoutId = R.layout.other_system_news;
                break;
            case 1:
                layoutId = R.layout.client_text;
                break;
            case 2:
                layoutId = R.layout.service_text;
                break;
            case 3:
                layoutId = R.layout.client_image;
                break;
            case 4:
                layoutId = R.layout.service_image;
                break;
            // Every other type, e.g. -4 or 5, inflates empty_msg, and onBindViewHolder has no
            // branch for it.
            default:
                layoutId = R.layout.empty_msg;
                break;
        }

        View view = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);
        return BaseRecyclerHolder.getBaseRecyclerHolder(view,6, context);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // Recomputes the same type used to choose the layout, so each binder finds the view ids of
        // its own layout.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case -2:
                dealSystemMsg(holder, recordsBeans.get(position));
                break;
            case 1://用户文字消息
                dealUserMsg(holder, recordsBeans.get(position));
                break;
            case 2://律师文字消息
                dealLawyerMsg(holder, recordsBeans.get(position));
                break;
            case 3:
                convertUserImage(holder, recordsBeans.get(position));//用户图片
                break;
            case 4:
                convertLawyerImage(holder, recordsBeans.get(position));//律师图片
                break;
        }
        // Holders are reused, so the margin is set on both branches; only the first row gets 15,
        // and a reused holder moved off row 0 is reset to 0.
        if (position == 0) {
            holder.setMarginTop(15);//头部marginTop限制
        } else {
            holder.setMarginTop(0);
        }
    }

    @Override
    public int getItemCount() {
        // Count is the list size at call time, so the owner must notify the adapter after changing
        // the shared list.
        return recordsBeans.size();
    }

    /**
     * Parses the item content as Comment JSON, hides the evaluation time, and fills the content
     * text and three rating bars, each value passed through Float.valueOf.
     */
    private void dealComment(BaseRecyclerHolder holder, OtherConsultChatListBean recordsBean) {
        Gson gson = new Gson();
        Type type = new TypeToken<Comment>() {
        }.getType();
        Comment comment = gson.fromJson(recordsBean.getContent(), type);
        holder.getView(R.id.client_evaluate_time).setVisibility(View.GONE);
        holder.setText(R.id.client_evaluate_content, comment.getContent());
        ((SimpleRatingBar) holder.getView(R.id.client_evaluate_attitude)).setRating(Float.valueOf(comment.getSatisfaction()));
        ((SimpleRatingBar) holder.getView(R.id.client_evaluate_specialty)).setRating(Float.valueOf(comment.getCompetence()));
        ((SimpleRatingBar) holder.getView(R.id.client_evaluate_speed)).setRating(Float.valueOf(comment.getSpeed()));
    }

    private void dealUserMsg(BaseRecyclerHolder holder, OtherConsultChatListBean recordsBean) {
        TextView textView = (TextView) holder.getView(R.id.client_text_content);
        TextView textView3 = (TextView) holder.getView(R.id.client_text_time);
        // The timestamp shows only for items flagged isShowTime; the explicit GONE keeps a reused
        // view from showing a previous item's time.
        if (recordsBean.isShowTime()) {
            textView3.setText(DateUtil.convertTimeToFormat(recordsBean.getCreateTime()));
            textView3.setVisibility(View.VISIBLE);
        } else {
            textView3.setVisibility(View.GONE);
        }
        textView.setText(recordsBean.getContent());
        // Long press copies the shown text to the clipboard; returning false leaves the event
        // unconsumed.
        textView.setOnLongClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(textView.getText()); ToastUtil.setToast(context, "已复制");
            return false;
        });
    }

    private void dealLawyerMsg(BaseRecyclerHolder holder, OtherConsultChatListBean recordsBean) {
        TextView textView = (TextView) holder.getView(R.id.service_text_content);
        TextView textView2 = (TextView) holder.getView(R.id.service_text_time);
        if (recordsBean.isShowTime()) {
            textView2.setText(DateUtil.convertTimeToFormat(recordsBean.getCreateTime()));
            textView2.setVisibility(View.VISIBLE);
        } else {
            textView2.setVisibility(View.GONE);
        }
        textView.setText(recordsBean.getContent());
        // The head image comes from the stored headUrl preference, read again on each bind; with
        // an empty value no load is started.
        headUrl = SpUtil.Obtain(context, "headUrl", "").toString();
        if (!StringUtils.isEmpty(headUrl)) {
            LoadImageUtils loadImageUtils = new LoadImageUtils(context);
            loadImageUtils.loadImage((ImageView) holder.getView(R.id.service_text_head), headUrl, R.mipmap.ask_icon_lawyer_avatar);
        }
        View resend = holder.getView(R.id.service_text_resend);
        View load = holder.getView(R.id.service_text_load);
        // Shows the spinner or the resend button from the item's send state.
        MessageState(load, resend, recordsBean);
        textView.setOnLongClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(textView.getText()); ToastUtil.setToast(context, "已复制");
            return false;
        });
    }

    /**
     * System notices show only their content text, with no time, head or state.
     */
    private void dealSystemMsg(BaseRecyclerHolder holder, OtherConsultChatListBean recordsBean) {
        TextView textView = (TextView) holder.getView(R.id.system_content);
        textView.setText(recordsBean.getContent());
    }

    private void convertUserImage(BaseRecyclerHolder holder, OtherConsultChatListBean recordsBean) {
        View client_image_time = holder.getView(R.id.client_image_time);
        // Unlike the text binders, the time text is always set; only its visibility follows
        // isShowTime.
        client_image_time.setVisibility(recordsBean.isShowTime() ? View.VISIBLE : View.GONE);
        holder.setImageResource(R.id.client_image_content, recordsBean.getContent(), R.mipmap.ask_icon_image);
        holder.setText(R.id.client_image_time, DateUtil.convertTimeToFormat(recordsBean.getCreateTime()));
        ((ImageView) holder.getView(R.id.client_image_head)).setOnClickListener(v -> {
            EventBus.getDefault().post(new OtherChatEvent(11));
        });
        // For image items the content is the image URL, passed to ImageActivity as extra url.
        holder.getView(R.id.client_image_content).setOnClickListener(v -> context.
                startActivity(new Intent(context, ImageActivity.class).putExtra("url", recordsBean.getContent())));
        holder.getView(R.id.client_image_head).setOnClickListener(v -> EventBus.getDefault().post(new OtherChatEvent(10)));
    }

    private void convertLawyerImage(BaseRecyclerHolder holder, OtherConsultChatListBean recordsBean) {
        View service_image_time = holder.getView(R.id.service_image_time);
        View service_image_load = holder.getView(R.id.service_image_load);
        View service_image_resend = holder.getView(R.id.service_image_resend);
        service_image_time.setVisibility(recordsBean.isShowTime() ? View.VISIBLE : View.GONE);
        holder.setImageResource(R.id.service_image_content, recordsBean.getContent(), R.mipmap.ask_icon_image);
        // Lawyer image rows read the same headUrl preference but pass it to setCircleImageResource
        // without the empty check.
        String head = SpUtil.Obtain(context, "headUrl", "").toString();
        holder.setCircleImageResource(R.id.service_image_head, head);
        holder.setText(R.id.service_image_time, DateUtil.convertTimeToFormat(recordsBean.getCreateTime()));
        MessageState(service_image_load, service_image_resend, recordsBean);
        holder.getView(R.id.service_image_content).setOnClickListener(v ->
                context.startActivity(new Intent(context, ImageActivity.class).putExtra("url", recordsBean.getContent()))
        );
    }

    /**
     * msgState -1 is a failed send: the spinner is hidden and the resend button is shown and
     * wired; 0 hides both; 1 shows only the spinner. Any other value leaves both views unchanged.
     */
    private void MessageState(final View load, final View reSend, final OtherConsultChatListBean recordsBean) {
        switch (recordsBean.getMsgState()) {
            case -1:
                load.setVisibility(View.GONE);
                reSend.setVisibility(View.VISIBLE);
                reSend(load, reSend, recordsBean);
                break;
            case 0:
                load.setVisibility(View.GONE);
                reSend.setVisibility(View.GONE);
                break;
            case 1:
                load.setVisibility(View.VISIBLE);
                reSend.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Tapping resend posts OtherLocalChatEvent with code 1, the message id and content. The
     * listener is set again on each failed-state bind, so it carries that bind's bean.
     */
    private void reSend(final View load, final View reSend, OtherConsultChatListBean recordsBean) {
        reSend.setOnClickListener(v -> EventBus.getDefault().post(new OtherLocalChatEvent(1,
                recordsBean.getMsgId(),
                recordsBean.getContent())));
    }
}
