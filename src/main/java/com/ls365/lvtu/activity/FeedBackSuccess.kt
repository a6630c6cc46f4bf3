/*
 * Confirmation screen shown after a feedback submission, with a thank-you text chosen by the
 * "type" extra and a link to the user's feedback list.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity

class FeedBackSuccess : BaseActivity() {

    private var type: Int = 0;

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_success
    }

    override fun initViews() {
        setBack()
        setTitle("有奖反馈")
        setRightText("我的反馈")
        // A type of 2 shows the suggestion text and 1 the problem-report text; any other value,
        // including a missing extra read as 0, shows the complaint text.
        type = intent.getIntExtra("type", 0)
        if (type == 2) {
            findViewById<TextView>(R.id.feed_succese_tip).text =
                "若您的优化建议被采纳，云帆会为您准备\n一份惊喜礼物，感谢您的反馈。"
        } else if (type == 1) {
            findViewById<TextView>(R.id.feed_succese_tip).text =
                "已收到您的问题反馈，云帆会在1-2个工作\n日内进行回复，请您耐心等待。"
        } else {
            findViewById<TextView>(R.id.feed_succese_tip).text =
                "已收到您的问题投诉，云帆会在1-2个工作\n日内进行回复，请您耐心等待。"
        }
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.right_text).setOnClickListener(this)
    }

    /**
     * Only the right text has a listener, and it opens FeedBackList on top of this screen.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.right_text -> {
                startActivity(Intent(this, FeedBackList::class.java))
            }
        }
    }
}
