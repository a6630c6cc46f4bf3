/*
 * Lists four about-page entries; each click opens ShowWebInfo with a different Config address
 * passed as the "url" extra.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.router.ShowWebInfo

class PrivacyActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun initViews() {
        setBack()
        setTitle("关于律图")
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.about_service).setOnClickListener(this)
        findViewById<TextView>(R.id.about_privacy).setOnClickListener(this)
        findViewById<TextView>(R.id.about_sdk).setOnClickListener(this)
        findViewById<TextView>(R.id.about_share).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Every branch follows the same pattern: build an Intent for ShowWebInfo, put one Config
        // constant under the "url" key, and start it. Only the constant differs, so a new entry
        // needs a view id registered in setViewClick and a matching branch here.
        when (v?.getId()) {
            R.id.about_service -> {
                val intent = Intent(this, ShowWebInfo::class.java)
                intent.putExtra("url", Config.USER_AGREEMENT)
                startActivity(intent)
            }
            R.id.about_privacy -> {
                val intent = Intent(this, ShowWebInfo::class.java)
                intent.putExtra("url", Config.LVTU_POLICY)
                startActivity(intent)
            }
            R.id.about_sdk -> {
                val intent = Intent(this, ShowWebInfo::class.java)
                intent.putExtra("url", Config.LVTU_SDK)
                startActivity(intent)
            }
            R.id.about_share -> {
                val intent = Intent(this, ShowWebInfo::class.java)
                intent.putExtra("url", Config.LVTU_SHARE)
                startActivity(intent)
            }
        }
    }
}
