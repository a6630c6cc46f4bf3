/*
 * Lists service notices, all in one row layout. Each row's title, body or cover image, category
 * label and icon depend on the notice's type and read flag, and read notices are drawn in grey. A
 * click on a row calls the callback registered through setCallBack with the notice and its
 * position.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.ServiceNoticeBean;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.utils.LoadImageUtils;

import java.util.List;

public class ServiceNoticeAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private List<ServiceNoticeBean> dataList;
    private Context mContext;

    public interface ServiceNoticeCallBack {
        void clickItem(ServiceNoticeBean bean, int position);
    }

    private ServiceNoticeCallBack callBack;

    public ServiceNoticeAdapter(List<ServiceNoticeBean> dataList, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;

    }

    /**
     * The type is used as the view type even though onCreateViewHolder inflates the same layout
     * for every type. Its only effect is that RecyclerView keeps a separate recycling pool for
     * each type.
     */
    @Override
    public int getItemViewType(int position) {

        return dataList.get(position).getType();
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_service_notice_txt, parent, false);
        return BaseRecyclerHolder.getBaseRecyclerHolder(view, 6, mContext);
    }


    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // Only the holder bound at position 0 gets a 12 margin on all four sides here.
        if (position == 0) {
            holder.setMargin(12, 12, 12, 12);
        }

        ServiceNoticeBean noticeBean = dataList.get(position);

        // Every branch of the switch below, including default, overwrites this starting icon.
        int showIcon = R.mipmap.notice_icon_pay;

        AppCompatTextView title = (AppCompatTextView) holder.getView(R.id.notice_title);
        title.setText(noticeBean.getTitle());
        // Read notices show a light grey title and body. Unread notices show a dark title and a
        // mid-grey body.
        title.setTextColor(Color.parseColor(noticeBean.isRead() ? "#BBBBBB" : "#222222"));

        AppCompatTextView content = (AppCompatTextView) holder.getView(R.id.notice_content);
        content.setTextColor(Color.parseColor(noticeBean.isRead() ? "#BBBBBB" : "#888888"));

        ImageView img = (ImageView) holder.getView(R.id.notice_img);
        // A cover image takes priority over the text body. For example, an empty coverMap with
        // content "abc" hides the image and shows "abc". A non-empty coverMap shows the image and
        // hides the body whatever the content holds.
        if (noticeBean.getCoverMap() == null || noticeBean.getCoverMap().isEmpty()) {
            img.setVisibility(View.GONE);
            if (noticeBean.getContent() == null || noticeBean.getContent().isEmpty()) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(noticeBean.getContent());
            }
        } else {
            img.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            LoadImageUtils imageUtils = new LoadImageUtils(mContext);
            imageUtils.loadImage(img, noticeBean.getCoverMap(), R.mipmap.feedback_icon_image);
        }

        AppCompatTextView category = (AppCompatTextView) holder.getView(R.id.notice_sort);
        String sortText = "";
        switch (noticeBean.getType()) {//1.规则通知 2.本地优质咨询追问 3.邀我解答用户追问 4.用户付费咨询追问
            case 1:
                sortText = "规则通知";
                showIcon = noticeBean.isRead() ? R.mipmap.notice_icon_rule_gray : R.mipmap.notice_icon_rule;
                break;
            case 2:
                sortText = "本地优质咨询追问";
                showIcon = noticeBean.isRead() ? R.mipmap.notice_icon_ask_gray : R.mipmap.notice_icon_ask;
                break;
            case 3:
                sortText = "邀我解答用户追问";
                showIcon = noticeBean.isRead() ? R.mipmap.notice_icon_invite_gray : R.mipmap.notice_icon_invite;
                break;
            case 4:
                sortText = "用户付费咨询追问";
                showIcon = noticeBean.isRead() ? R.mipmap.notice_icon_pay_gray : R.mipmap.notice_icon_pay;
                break;
            case 5:
                sortText = "本地优质咨询用户点赞";
                showIcon = noticeBean.isRead() ? R.mipmap.notice_icon_ask_gray : R.mipmap.notice_icon_ask;
                break;
            case 6:
                sortText = "用户评价";
                showIcon = noticeBean.isRead() ? R.mipmap.notice_icon_ask_gray : R.mipmap.notice_icon_ask;
                break;
            case 7:
                sortText = "邀我解答用户点赞";
                showIcon = noticeBean.isRead() ? R.mipmap.notice_icon_invite_gray : R.mipmap.notice_icon_invite;
                break;
            case 8:
                sortText = "邀我解答用户评价";
                showIcon = noticeBean.isRead() ? R.mipmap.notice_icon_invite_gray : R.mipmap.notice_icon_invite;
                break;
            case 9:
                sortText = "付费咨询用户评价";
                showIcon = noticeBean.isRead() ? R.mipmap.notice_icon_pay_gray : R.mipmap.notice_icon_pay;
                break;
            case 10:
                sortText = "活动通知";
                showIcon = noticeBean.isRead() ? R.mipmap.notice_icon_activity_gray : R.mipmap.notice_icon_activity;
                break;
            // Types outside 1 to 10 get the label 其他 and always the grey rule icon, whatever their
            // read state.
            default:
                sortText = "其他";
                showIcon = R.mipmap.notice_icon_rule_gray;
                break;
        }
        category.setText(sortText);
        // The icon is drawn to the left of the label at its intrinsic size.
        category.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(showIcon), null, null, null);
        category.setTextColor(Color.parseColor(noticeBean.isRead() ? "#BBBBBB" : "#222222"));

        holder.setText(R.id.notice_time, noticeBean.getAddTime());

        View rootview = holder.getView(R.id.service_notice);
        // callBack is read when the click happens, so a callback set after binding still takes
        // effect, and a null callback makes the click do nothing. The position passed is the one
        // captured at bind time.
        rootview.setOnClickListener(view -> {
            if (callBack != null) callBack.clickItem(noticeBean, position);
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces any earlier callback. Passing null turns off row clicks.
     */
    public void setCallBack(ServiceNoticeCallBack callBack) {
        this.callBack = callBack;
    }
}
