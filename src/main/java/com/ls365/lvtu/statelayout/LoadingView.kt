/*
 * Inflates the loading layout with no parent; LoadHelper then adds it to its frame with
 * match-parent params.
 */
package com.ls365.lvtu.statelayout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.ls365.lvtu.R

class LoadingView(private val mContext: Context) : ViewLoader {
    override fun createView(): View = LayoutInflater.from(mContext).inflate(R.layout.loading, null)
}
