/*
 * Shows the result of a head-photo review and offers a way to upload a new one. The audit value
 * comes either from the "audit" field of a JSON "extraMap" extra or from a plain "audit" int
 * extra. Only the value 2 shows the approved state; every other value shows the rejected state.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.JsonParser
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity

/**
 * 真实头像状态-审核不通过,已通过
 */
class HeadAuditState : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_head_audit
    }

    private var extraMap: String? = null

    private var audit = 0


    override fun initViews() {
        setBack()
        setTitle("真实头像")
        dealStatus()
    }

    override fun setViewClick() {
        findViewById<AppCompatButton>(R.id.upload_btn).setOnClickListener(this)
    }

    private fun dealStatus() {
        extraMap = intent.getStringExtra("extraMap")
        // The JSON extra takes priority when present. If it lacks an "audit" key, audit becomes 0,
        // which counts as rejected.
        audit = if (extraMap == null) {
            intent.getIntExtra("audit", 0)
        } else {
            val jsonObject = JsonParser().parse(extraMap).asJsonObject
            jsonObject["audit"]?.asInt ?: 0
        }
        if (audit == 2) {
            findViewById<AppCompatImageView>(R.id.imghead).setImageResource(R.mipmap.registered_icon_ok)
            findViewById<AppCompatButton>(R.id.upload_btn).text ="修改头像"
            findViewById<TextView>(R.id.audit_tip).text = "您的头像已通过审核"
        } else {
            findViewById<AppCompatImageView>(R.id.imghead)
                .setImageResource(R.mipmap.userdate_icon_certification)
            findViewById<TextView>(R.id.audit_tip).text = "抱歉，您的头像未通过审核"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.upload_btn -> {
                val intent = Intent(this, HeadUpload::class.java)
                startActivity(intent)
                // Finishing removes this status page, so returning from the upload screen does not
                // come back to it.
                finish()
            }
        }
    }
}
