/*
 * Shows one card per AdviserModel, with a role label and icon, an avatar, a name line and a WeChat
 * image. It forwards a long press on that image and a tap on the phone view to listeners
 * registered from outside. A type of 1 means the product adviser, and any other value shows the
 * operations adviser. The row count comes from the list size, and both listeners are optional.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.AdviserModel
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.LoadImageUtils

/**
 * ClassName ConsultantAdapter
 * @constructor 顾客咨询
 */
class ConsultantAdapter(private val context: Context, private val list: List<AdviserModel>) :
    BaseAdapter<AdviserModel>(list, context) {
    private var itemLongClick: ItemLongClick? = null
    private var itemCallClick: ItemCallClick? = null

    override fun covert(holder: BaseRecyclerHolder?, mList: List<AdviserModel>?, position: Int) {
        val bean = mList?.get(position)
        // Skips the bind when there is no holder or no item at this position.
        if (holder == null || bean == null) return
        // Only type 1 is treated as the product adviser; 0, 2 or any other value falls to the else
        // branch.
        if (bean.type == 1) {
            holder.setText(R.id.consult_tip, "产品顾问")
            holder.setImageResource(R.id.consult_img, R.mipmap.consultant_icon_product)
        } else {
            holder.setText(R.id.consult_tip, "运营顾问")
            holder.setImageResource(R.id.consult_img, R.mipmap.consultant_icon_operation)
        }
        holder.setCircleImageResource(R.id.img_head, bean.userUrl)
        holder.setText(R.id.consult_service_name, "专属顾问-${bean.adminName}")
        // A new loader is made for every bind; feedback_icon_image is passed as the fallback
        // image.
        val utils = LoadImageUtils(context)
        utils.loadImage(
            holder.getView(R.id.img_code) as ImageView,
            bean.weChatUrl,
            R.mipmap.feedback_icon_image
        )
        (holder.getView(R.id.img_code) as ImageView).setOnLongClickListener {
            // Returns true whether or not a listener is set, so the long press is always consumed
            // and no click follows it.
            if (itemLongClick != null) {
                // Guards against a position captured at bind time that is no longer in the list.
                if (list.size > position)
                    itemLongClick!!.onItemLongClick(it)
            }
            true
        }
        holder.getView(R.id.tv_phone).setOnClickListener {
            if (itemCallClick != null) {
                if (list.size > position)
                    // Passes the bean's tel string straight to the listener, which does the
                    // dialling.
                    itemCallClick!!.onItemCallClick(bean.tel)
            }
        }
    }

    /**
     * Row count follows the constructor list, the same list the click guards check.
     */
    override fun getContentLength(): Int {
        return list.size
    }

    override fun getLayoutId(): Int {
        return R.layout.item_consultan
    }

    fun addOnLongClickListener(itemLongClick: ItemLongClick) {
        this.itemLongClick = itemLongClick
    }

    fun addOnCallClickListener(itemCallClick: ItemCallClick) {
        this.itemCallClick = itemCallClick
    }

    interface ItemLongClick {
        fun onItemLongClick(view: View)
    }
    interface ItemCallClick {
        fun onItemCallClick(tel: String)
    }
}
