/*
 * Fetches the user's personal info and, on success, builds four tab fragments, each given the same
 * response serialized as a JSON string. The fragments sit in a ViewPager bound to a sliding tab
 * strip. Fragments are only created once data arrives, so an empty response or failure shows the
 * state layout instead.
 */
package com.ls365.lvtu.activity

import android.view.View

import androidx.fragment.app.Fragment

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.ViewPagerAdapters
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.fragment.MyInfoBaseFragment
import com.ls365.lvtu.fragment.MyInfoContactFragment
import com.ls365.lvtu.fragment.MyInfoEducationFragment
import com.ls365.lvtu.fragment.MyInfoOtherFragment
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import kotlinx.android.synthetic.main.activity_myinfo.*

class MyInfo : BaseActivity(),View.OnClickListener{



    // Titles are matched by index to the fragments, in the order initFragment adds them.
    private val tabs: List<String> = listOf("基本信息", "联系信息", "教育背景", "其他")

    private val dataFragment: MutableList<Fragment> = ArrayList()




    override fun getLayoutId(): Int{
        return R.layout.activity_myinfo
    }


    override fun initViews() {
        setBack()
        setTitle("个人信息")
        initStateLayout(object : LoadHelper.EmptyClickListener{
            override fun reload() {
                getMyInfo()
            }
        })

        getMyInfo()
    }

    private fun initFragment(data: String){
        dataFragment.add(MyInfoBaseFragment.newInstance(data))
        dataFragment.add(MyInfoContactFragment.newInstance(data))
        dataFragment.add(MyInfoEducationFragment.newInstance(data))
        dataFragment.add(MyInfoOtherFragment.newInstance(data))

        myInfo_viewpager!!.adapter = ViewPagerAdapters(supportFragmentManager, dataFragment)
        // Keeps one neighbouring page on each side alive.
        myInfo_viewpager!!.offscreenPageLimit = 1
        myInfo_slidingTabLayout.setViewPager(myInfo_viewpager, tabs.toTypedArray())
    }


    override fun getContentView(): View {
        return rootView
    }




    // The keyboard is hidden before the base pause handling.
    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    private fun getMyInfo(){
        val http = RxHttp(this)
        addLifecycle(http)

        http.postWithJson("lawyerPersonalInfo",JsonObject(),object : HttpResult<JsonObject>(){

            override fun OnSuccess(data: JsonObject?, msg: String?) {
                // A null body shows the empty view, whose reload calls this method again.
                if (data == null){
                    showEmpty()
                    return
                }
                showContent()
                initFragment(data.toString())
            }

            override fun OnFail(code: Int, msg: String?) {
                // The failure message is shown in the error view.
                setErrorViewTip(msg)
            }


        })

    }

    override fun onClick(view: View?) {

    }

    override fun setViewClick() {

    }
}
