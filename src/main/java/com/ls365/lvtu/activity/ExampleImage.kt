/*
 * Shows an example image for a certification step chosen by the "type" intent extra. A value of 1
 * reveals the practice certification layout and sets its image. A value of 2 reveals the real-name
 * verification layout. Any other value shows neither layout and sets no title.
 */
package com.ls365.lvtu.activity

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity

/**
 * 示例图片
 * */
class ExampleImage : BaseActivity() {
    private var type=0
    override fun getLayoutId(): Int {
        return R.layout.activity_example_image
    }

    override fun onClick(v: View?) {
    }

    override fun initViews() {
        setToolbarColor(R.color.black)
        setBack()
        // Defaults to 0 when the extra is missing, which matches no branch below.
        type=intent.getIntExtra("type",0)

        setTitleColors(this, R.color.colorPrimary)
        setBackColor(R.color.colorPrimary)
        when(type){
            1->{
                findViewById<ConstraintLayout>(R.id.certification_lay).visibility=View.VISIBLE
                // Only the certification case sets its image here; the verification layout shows
                // whatever it already holds.
                findViewById<AppCompatImageView>(R.id.certification_img).setBackgroundResource(R.mipmap.certification_image_example)
                setTitle("执业认证图片示例")
            }
            2->{
                findViewById<ConstraintLayout>(R.id.Verified_lay).visibility=View.VISIBLE
                setTitle("实名认证图片示例")
            }
        }

    }

    override fun setViewClick() {
    }
}
