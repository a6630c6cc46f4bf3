/*
 * Receives deep links and routes them by app state read from SpUtil. On first launch it opens
 * PushActivity. With no stored login token it opens Login. Otherwise it hands the link URI to
 * MobclickLink with MyUMLinkListener. The activity finishes right after routing. Only onCreate
 * saves the URI and a needOpenLink flag for later; onNewIntent routes without saving them.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.ls365.lvtu.utils.MyUMLinkListener
import com.ls365.lvtu.utils.SpUtil
import com.umeng.umlink.MobclickLink

class DeepLinkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        val isFirstLaunch = SpUtil.Obtain(this, "isFirstLaunch", true) as Boolean
        if (isFirstLaunch) {
            // Saving before leaving keeps the link for after onboarding; the saved string is null
            // when the intent carries no data.
            SpUtil.Save(this, "needOpenLink", true)
            SpUtil.Save(this, "linkUriStr", uri?.toString())
            startActivity(Intent(this@DeepLinkActivity, PushActivity::class.java))
        } else {
            val token = SpUtil.Obtain(this, "loginToken", "") as String
            if (TextUtils.isEmpty(token)) {
                SpUtil.Save(this, "needOpenLink", true)
                SpUtil.Save(this, "linkUriStr", uri?.toString())
                // The type extra 1 is passed to Login here but not in onNewIntent.
                startActivity(Intent(this@DeepLinkActivity, Login::class.java).putExtra("type", 1))
            } else {
                MobclickLink.handleUMLinkURI(this, uri, MyUMLinkListener(this))
            }
        }
        // Finishes in every branch, so this activity does not stay on the back stack.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val isFirstLaunch = SpUtil.Obtain(this, "isFirstLaunch", true) as Boolean
        if (isFirstLaunch) {
            startActivity(Intent(this@DeepLinkActivity, PushActivity::class.java))
        } else {
            val token = SpUtil.Obtain(this, "loginToken", "") as String
            if (TextUtils.isEmpty(token)) {
                startActivity(Intent(this@DeepLinkActivity, Login::class.java))
            } else {
                val uri = intent.data
                MobclickLink.handleUMLinkURI(this, uri, MyUMLinkListener(this))
            }
        }
        finish()
    }
}
