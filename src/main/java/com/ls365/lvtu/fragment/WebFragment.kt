/*
 * Shows one of two configured web pages in a WebView, chosen by an integer that newInstance stores
 * in the arguments and onCreate reads back.
 */
package com.ls365.lvtu.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.global.Config

class WebFragment : BaseFragment() {

    companion object {
        /**
         * Putting type in the arguments bundle keeps it across fragment recreation.
         */
        fun newInstance(type: Int): WebFragment {
            val fragment = WebFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, type stays 0.
        arguments?.apply {
            type = this.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_assistant_web
    }

    override fun initViews() {
    }

    override fun loadData() {
        // Type 0 loads ORDER_PROCESSING; any other value, not just 1, loads ORDER_COOPER.
        if (type == 0) {
            requireView().findViewById<WebView>(R.id.web).loadUrl(Config.ORDER_PROCESSING)
        } else {
            requireView().findViewById<WebView>(R.id.web).loadUrl(Config.ORDER_COOPER)
        }
    }

    override fun setViewClick() {
    }

    override fun onClick(v: View?) {
    }
}
