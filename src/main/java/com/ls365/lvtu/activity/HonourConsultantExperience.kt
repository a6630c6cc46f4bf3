/*
 * Shows a pull-to-refresh list of consultant-experience entries fetched from
 * "lawyerConsultantExperience", and opens the detail screen for a tapped entry or for the add
 * button. initViews builds the adapter over the shared dataList, then loads once. Pull-to-refresh,
 * the empty-state reload and a type 2 HonourEvent all repeat that same request. A type 6 event
 * closes the screen.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.ConsultantExperienceAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.ConsultantExperienceBean
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import kotlinx.android.synthetic.main.activity_consultant_experience.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HonourConsultantExperience : BaseActivity() {

    private var adapter: ConsultantExperienceAdapter? = null
    /**
     * The adapter is built over this list, so replies clear and refill it in place instead of
     * assigning a new list.
     */
    private val dataList = mutableListOf<ConsultantExperienceBean>()

    override fun getContentView() = findViewById<View>(R.id.smartRefreshLayout)

    override fun getLayoutId() = R.layout.activity_consultant_experience

    override fun initViews() {

        setBack()

        setTitle("顾问经历")

        recyclerView.setBackgroundResource(R.color.colorPrimary)

        // Reloading from the empty or error state reruns the same request.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getPageData()
            }
        })

        adapter = ConsultantExperienceAdapter(dataList, this)

        // The tapped bean's id travels under the key "id"; the add button opens the same screen
        // without it.
        adapter!!.addItemClickListener{ view, bean, i ->  
            startActivity(Intent(this@HonourConsultantExperience, HonourConsultantExperienceDetail::class.java).putExtra("id", bean?.id))
        }

        smartRefreshLayout.setEnableLoadmore(false)
        // Blocks touches on the list while a refresh is running.
        smartRefreshLayout.setDisableContentWhenRefresh(true)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        getPageData()
    }

    override fun setViewClick() {

        consultant_add.setOnClickListener(this)

        smartRefreshLayout.setOnRefreshListener {

            getPageData()
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.consultant_add -> {

                startActivity(Intent(this, HonourConsultantExperienceDetail::class.java))
            }
        }

    }

    private fun getPageData() {

        RxHttp(this).run {

            addLifecycle(this)

            postWithJson(
                "lawyerConsultantExperience",
                JsonObject(),
                object : HttpResult<List<ConsultantExperienceBean>>() {

                    override fun OnSuccess(data: List<ConsultantExperienceBean>?, msg: String?) {

                        smartRefreshLayout.finishRefresh()

                        // A null or empty reply shows the empty state but leaves dataList as it
                        // was.
                        if (data.isNullOrEmpty()) {

                            showEmpty()
                        } else {

                            showContent()
                            // removeAll with the list itself empties it, so the new data replaces
                            // the old rows rather than being appended.
                            dataList.removeAll(dataList)
                            dataList.addAll(data)
                            adapter!!.notifyDataSetChanged()
                        }
                    }

                    // On failure the list is kept, the spinner stops and the message goes to the
                    // error view.
                    override fun OnFail(code: Int, msg: String?) {

                        smartRefreshLayout.finishRefresh()
                        setErrorViewTip(msg)

                    }

                })
        }

    }

    /**
     * Runs on the main thread because it touches views; autoRefresh fires the refresh listener,
     * which calls getPageData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reFresh(event: HonourEvent) {

        if (event.type == 2) {
            smartRefreshLayout.autoRefresh()
        }

        if (event.type == 6) {

            finish()
        }
    }

}
