/*
 * Lists photo folders with a cover image, a name and a photo count, and marks the folder set
 * through setCurrent with a check icon. The mark is chosen by object identity, so the caller must
 * pass the same FolderBean instance that is in the list.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.FolderBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

class FolderAdapter(mList: List<FolderBean>, context: Context) :
    BaseAdapter<FolderBean>(mList, context) {
    override fun getLayoutId(): Int {
        return R.layout.item_folder
    }

    override fun getContentLength(): Int {
        return 2
    }

    /**
     * Compared with ===, so an equal but separate FolderBean never shows the mark.
     */
    private var current: FolderBean? = null

    override fun covert(holder: BaseRecyclerHolder?, mList: List<FolderBean>?, position: Int) {
        if (holder == null || mList == null) return
        val bean = mList[position]

        holder.setImageResource(R.id.folder_iv, "file://" + bean.first)
        holder.setText(R.id.folder_dir, bean.name)
        // Count label, e.g. 12 photos gives "12张".
        holder.setText(R.id.folder_num, "${bean.photos.size}张")
        val choose: ImageView = holder.getView(R.id.choose) as ImageView
        choose.visibility = if (current === bean) View.VISIBLE else View.GONE
    }

    /**
     * Stores the selection only and does not redraw; rows change only when they are bound again.
     */
    fun setCurrent(current: FolderBean) {
        this.current = current
    }
}
