/*
 * Serves pager pages from two parallel lists. The fragment list fixes the page count, and each
 * position indexes both lists.
 */
package com.ls365.lvtu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ls365.lvtu.base.BaseFragment

class MyFragmentPagerAdapter(private val dataFragment: List<BaseFragment>, private val tabs: List<String>, manger: FragmentManager)
    : FragmentPagerAdapter(manger) {
  override fun getItem(position: Int): Fragment {
    return dataFragment.get(position)
  }

  override fun getCount(): Int = dataFragment.size
  /**
   * Throws IndexOutOfBounds when tabs has fewer entries than dataFragment.
   */
  override fun getPageTitle(position: Int): CharSequence {
    return tabs[position]
  }
}
