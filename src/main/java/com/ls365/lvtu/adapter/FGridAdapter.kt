/*
 * Gives an AdapterView one ImageView per URL and loads each through Glide, showing a placeholder
 * icon until the image arrives.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ls365.lvtu.R

/**
 * Picture grid of a feedback entry: one square-cropped image per URL.
 */
class FGridAdapter(private val context: Context, private val urls: List<String>) : BaseAdapter() {
    override fun getCount(): Int = urls.size

    override fun getItem(position: Int): Any = urls[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused as it is; only a newly created one gets crop scaling and the
        // fixed height.
        val image = convertView as ImageView? ?: ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The height is 80dp converted to pixels, so at density 2.0 it is 160 px.
            layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (80 * context.resources.displayMetrics.density).toInt())
        }
        Glide.with(context).load(urls[position]).placeholder(R.mipmap.feedback_icon_image).into(image)
        return image
    }
}
