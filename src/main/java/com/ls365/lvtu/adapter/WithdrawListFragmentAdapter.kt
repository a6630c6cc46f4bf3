/*
 * Pager adapter that serves fragments and tab titles from two parallel collections indexed by page
 * position.
 */
package com.ls365.lvtu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Withdraw record pages; titles pair with the fragments by index.
 */
class WithdrawListFragmentAdapter(manager: FragmentManager, private val fragments: List<Fragment>, private val titles: Array<String>) :
    FragmentPagerAdapter(manager) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * titles must hold at least fragments.size entries, or a tab index goes past the end of the
     * array.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
