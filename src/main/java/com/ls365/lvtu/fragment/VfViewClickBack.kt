/*
 * Handles a click on one HomeViewFlipperBean. It logs a KeyMessageClick event, marks the message
 * through modifyMessageState, and then opens a chat screen chosen by the bean's type.
 */
package com.ls365.lvtu.fragment

import android.content.Intent

import com.ls365.lvtu.Interface.ClickBack
import com.ls365.lvtu.activity.ConsultChat
import com.ls365.lvtu.activity.LocalConsultChat
import com.ls365.lvtu.bean.HomeViewFlipperBean
import com.umeng.analytics.MobclickAgent

class VfViewClickBack(private val news: News, private val bean: HomeViewFlipperBean) : ClickBack {
    override fun submit() {
        MobclickAgent.onEvent(news.activity, "KeyMessageClick")
        news.modifyMessageState(bean)
        // Types 2, 5 and 6 open LocalConsultChat with consultType 0, and types 3, 7 and 8 open it
        // with consultType 1, both by questionId. Types 4 and 9 open ConsultChat by appId and
        // createTime. Any other type is only logged and marked.
        when (bean.type.toInt()) {
            2, 5, 6 ->
                news.startActivity(
                    Intent(news.mActivity, LocalConsultChat::class.java)
                        .putExtra("questionId", bean.questionId)
                        .putExtra("consultType", 0)
                )
            3, 7, 8 ->
                news.startActivity(
                    Intent(news.mActivity, LocalConsultChat::class.java)
                        .putExtra("questionId", bean.questionId)
                        .putExtra("consultType", 1)
                )
            4, 9 ->
                news.startActivity(
                    Intent(news.mActivity, ConsultChat::class.java).putExtra("tradeId", bean.appId)
                        .putExtra("tradeTime", bean.createTime)
                )
        }
    }
}
