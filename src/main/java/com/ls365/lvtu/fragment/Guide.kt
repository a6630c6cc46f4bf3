/*
 * Shows one full-screen welcome image per fragment instance, picked by the page position that
 * newInstance stores in the arguments bundle and onCreate reads back. Tapping the image on page 0
 * posts a BaseEvent with code 1000 on the default EventBus. Tapping it on page 1 saves
 * isFirstLaunch as false, starts Home with extra type 1 and finishes the host activity.
 */
package com.ls365.lvtu.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.Home
import com.ls365.lvtu.event.BaseEvent
import com.ls365.lvtu.utils.SpUtil
import org.greenrobot.eventbus.EventBus

class Guide : Fragment(){

    private var top_iv:ImageView? = null
    private var position:Int = 0
    /**
     * Indexed directly by position, so position must be 0 or 1 or onCreateView throws
     * IndexOutOfBoundsException.
     */
    private val topImg = listOf(R.mipmap.welcome1,R.mipmap.welcome2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // With no arguments bundle, position stays 0 and the first image is shown.
            position = requireArguments().getInt(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_guide, container, false)
        top_iv = view.findViewById(R.id.top_iv)
        top_iv?.setImageResource(topImg[position])
        top_iv?.setOnClickListener {
            if (position==1){
                // Last guide page: mark the first launch as done and open the home screen
                SpUtil.Save(activity, "isFirstLaunch",false)
                startActivity(Intent(activity,Home::class.java).putExtra("type",1))
                activity?.finish()
            }else if (position==0){
                EventBus.getDefault().post(BaseEvent(1000))
            }
        }
        return view
    }

    protected var mActivity: Activity? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host context is not an Activity; onDetach
        // clears the reference again.
        mActivity = context as Activity
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    companion object {
        fun newInstance(p: Int): Guide {
            val fragment = Guide()
            val args = Bundle()
            args.putInt(ARG_PARAM1,p)
            fragment.arguments = args
            return fragment
        }
        /**
         * The key that newInstance writes the page index under and onCreate reads it from.
         */
        private const val ARG_PARAM1 = "position"
    }
}
