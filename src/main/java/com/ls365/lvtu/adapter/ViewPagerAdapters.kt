/*
 * FragmentPagerAdapter over a nullable fragment list, where a null list gives zero pages.
 */
package com.ls365.lvtu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page per fragment, in list order.
 */
class ViewPagerAdapters(manager: FragmentManager, private val fragments: List<Fragment>?) :
    FragmentPagerAdapter(manager) {
    /**
     * With a null list getCount is 0, so no position reaches this.
     */
    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getCount(): Int = fragments?.size ?: 0
}
