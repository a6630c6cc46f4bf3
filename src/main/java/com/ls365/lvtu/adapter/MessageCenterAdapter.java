package com.ls365.lvtu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.im.listCache.IMItemBean3;
import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.ConsultChat;
import com.ls365.lvtu.activity.LocalConsultChat;
import com.ls365.lvtu.activity.ServiceNotice;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.utils.DateUtil;
import com.ls365.lvtu.utils.LoadImageUtils;
import com.ls365.lvtu.utils.SpUtil;

import java.util.List;

/**
 * Message list rows. The item type decides the sender prefix, whether an avatar is loaded and
 * which screen a tap opens.
 */
public class MessageCenterAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private List<IMItemBean3> dataList;
    private Context mContext;
    private HomeMsgCallBack callBack;

    public MessageCenterAdapter(List<IMItemBean3> dataList, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    public interface HomeMsgCallBack {
        void clickItem(String id, int type);
    }

    public void setCallBack(HomeMsgCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item type, but every type inflates the same item_home_msg layout.
        return dataList.get(position).getType();
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseRecyclerHolder.getBaseRecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_msg, parent, false), 6, mContext);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        IMItemBean3 bean = dataList.get(position);
        holder.setText(R.id.tv_title, bean.getTitle());
        String prefix = "";
        // For type 6, a message from the stored user id gets the prefix "我：". Another sender gets
        // "name：" unless the display name contains the user's id, in which case it keeps "我："; an
        // empty display name gives no prefix.
        if (bean.getType() == 6) {
            //查询角色
            String roleId = (String) SpUtil.Obtain("imUserId", "null");
            prefix = "我：";
            if (!roleId.equals(bean.getUid())) {
                if (!bean.getDisplayName().isEmpty()) {
                    if (!bean.getDisplayName().contains(roleId)) {
                        prefix = bean.getDisplayName() + "：";
                    }
                } else {
                    prefix = "";
                }
            }
        }

        if (!bean.getContent().isEmpty()) {
            holder.setText(R.id.tv_content, prefix + bean.getContent());
        }
        ImageView img = (ImageView) holder.getView(R.id.img_head);
        // Type 1 rows keep the avatar from the layout; every other type loads a circular icon with
        // a default placeholder.
        if (bean.getType() != 1) {
            new LoadImageUtils(mContext).loadCircularImage(img, bean.getIcon(), R.mipmap.message_avatar_user);
        }
        // The red badge shows only for a positive unread count.
        if (bean.getUnreadNum() > 0) {
            AppCompatTextView unreadNumText = (AppCompatTextView) holder.getView(R.id.tv_redDot);
            unreadNumText.setVisibility(View.VISIBLE);
            unreadNumText.setText(bean.getUnreadNum() + "");
        } else {
            holder.getView(R.id.tv_redDot).setVisibility(View.GONE);
        }

        // The time is multiplied by 1000 for milliseconds. The L suffix makes the product long, so
        // a value like 1,700,000,000 does not overflow int.
        holder.setText(R.id.tv_time, DateUtil.dealTimeToHorizon(bean.getTime() * 1000L));

        // The callback runs first, then the unread count is cleared locally and the badge hidden
        // before navigating. Unlisted types do only this.
        holder.getView(R.id.cl_home_msg).setOnClickListener(v -> {
            if (callBack != null) {
                callBack.clickItem(bean.getImGroupId(), bean.getType());
            }
            bean.setUnreadNum(0);
            holder.getView(R.id.tv_redDot).setVisibility(View.GONE);
            switch (bean.getType()) {
                case 6://合作
                    JSONObject object = new JSONObject();
                    object.put("target", bean.getImGroupId());
                    ARouter.getInstance().build("/pages/im/cooperation").withSerializable("params", object).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                    break;
                case 5://咨询会话
                    Intent intent12 = new Intent(mContext, LocalConsultChat.class);
                    // Types 5 and 3 open the same screen and differ only in consultType (1 or 0).
                    // A non-numeric tradeId throws NumberFormatException here.
                    intent12.putExtra("questionId", Integer.parseInt(bean.getTradeId())).putExtra("consultType", 1);
                    mContext.startActivity(intent12);
                    break;
                case 3://咨询会话
                    Intent intent1 = new Intent(mContext, LocalConsultChat.class);
                    intent1.putExtra("questionId", Integer.parseInt(bean.getTradeId())).putExtra("consultType", 0);
                    mContext.startActivity(intent1);
                    break;
                case 2://服务会话
                    Intent intent = new Intent(mContext, ConsultChat.class);
                    // The service chat receives tradeId as a string, and the time without the
                    // ×1000 used for display.
                    intent.putExtra("tradeId", bean.getTradeId()).putExtra("tradeTime",bean.getTime() );
                    mContext.startActivity(intent);
                    break;
                case 1://平台消息
                    Intent intent11 = new Intent(mContext, ServiceNotice.class);
                    mContext.startActivity(intent11);
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
