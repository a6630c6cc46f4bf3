/*
 * Builds and controls the empty-state screen of a state layout. createView inflates the empty
 * layout, stores its child views in fields and returns the root; the other methods then restyle
 * those stored views in place. Every method except createView reads those fields, mostly through
 * !!, so createView must run first or the call throws. The bottom-row methods show a tip text and
 * a button whose taps go to a caller-supplied EmptyViewClickBack. Several of them move the icon
 * block by replacing its layout params with new RelativeLayout params.
 */
package com.ls365.lvtu.statelayout

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ls365.lvtu.R

class EmptyView : ViewLoader {

    /**
     * Stays null when the object is built with the no-argument constructor, but createView and the
     * textColor overloads use it, so those need the Context constructor.
     */
    private var mContext: Context? = null
    private var empty_icon: ImageView? = null
    private var title: String? = null
    private var bottomTip: TextView? = null
    private var empty_title: TextView? = null
    private var empty_bottom_btn: TextView? = null
    private var empty_bottom_img: ImageView? = null
    private var llBottom: LinearLayout? = null
    /**
     * This is lateinit, so setbackground and initBottom2View throw until createView has assigned
     * it.
     */
    private lateinit var mEmptyView: View
    private var ll_empty_icon: LinearLayout? = null
    private var empty_bottom_btn2: TextView? = null
    private var empty_tip: TextView? = null
    private var ll_empty_bottom_btn: LinearLayout? = null
    private var callBack:EmptyViewClickBack? = null

    constructor()

    constructor(mContext: Context) : this() {
        this.mContext = mContext
    }

    /**
     * Inflates without a parent view. Each call inflates a fresh layout and points every stored
     * field at the new views, so earlier text and listeners are not carried over.
     */
    override fun createView(): View {
        val inflater = LayoutInflater.from(mContext)
        mEmptyView = inflater.inflate(R.layout.empty, null)
        empty_icon = mEmptyView.findViewById(R.id.empty_icon)
        if (!TextUtils.isEmpty(title)) {
            val textView: TextView = mEmptyView.findViewById(R.id.empty_title)
            textView.text = title
        }
        llBottom= mEmptyView.findViewById(R.id.ll_bottom)
        bottomTip = mEmptyView.findViewById(R.id.bottom_tip)
        empty_title = mEmptyView.findViewById(R.id.empty_title)
        empty_bottom_img = mEmptyView.findViewById(R.id.empty_bottom_banner)
        empty_bottom_btn = mEmptyView.findViewById(R.id.empty_bottom_btn)
        empty_bottom_btn2 = mEmptyView.findViewById(R.id.empty_bottom_btn2)
        empty_tip = mEmptyView.findViewById(R.id.empty_tip)
        ll_empty_bottom_btn = mEmptyView.findViewById(R.id.ll_empty_bottom_btn)
        ll_empty_icon = mEmptyView.findViewById(R.id.ll_empty_icon)
        return mEmptyView
    }

    /**
     * Throws if createView has not run yet, because empty_title is still null until then.
     */
    fun setEmptyContent(content: String) {
        empty_title!!.text = content
    }


    fun setEmptyContent(content: String, resourceId: Int) {
        empty_title!!.text = content
        empty_icon?.setImageResource(resourceId)
    }

    /**
     * Takes a color value, not a resource ID, unlike the textColor parameters of the bottom-view
     * methods.
     */
    fun setbackground(color: Int){
        mEmptyView.setBackgroundColor(color)
    }


    /**
     * Despite its name, this sets a top margin in pixels, not padding. Each margin-setting method
     * builds new params, so only the last call's margins take effect.
     */
    fun setEmptyImgPadding(top: Int) {
        val rllp =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rllp.setMargins(0, top, 0,0 );
        ll_empty_icon?.layoutParams = rllp
    }

    /**
     * Leaves the icon block's margins as they are. Each call replaces the button's earlier click
     * listener.
     */
    fun initBottomView(trip : String,btnTxt :  String,callBack: EmptyViewClickBack) {
        this.callBack = callBack
        llBottom!!.visibility = View.VISIBLE
        bottomTip!!.text = trip
        empty_bottom_btn!!.text = btnTxt
        empty_bottom_btn!!.setOnClickListener{
            callBack.clickTxt()
        }
    }

    /**
     * textColor is a color resource ID, resolved through the stored Context. The icon block's
     * margins are reset to zero first.
     */
    fun initBottomView(trip : String, btnTxt :  String, callBack: EmptyViewClickBack,textColor:Int) {
        this.callBack = callBack
        val rllp =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rllp.setMargins(0, 0, 0, 0)
        ll_empty_icon?.layoutParams = rllp
        llBottom!!.visibility = View.VISIBLE
        bottomTip!!.text = trip
        empty_bottom_btn!!.text = btnTxt
        empty_bottom_btn!!.setTextColor(ContextCompat.getColor(mContext!!, textColor))
        empty_bottom_btn!!.setOnClickListener{
            callBack.clickTxt()
        }
    }

    /**
     * Here top becomes pixel padding inside the button, not a margin on the icon block.
     */
    fun initBottomView(trip : String, btnTxt :  String,top  : Int,callBack: EmptyViewClickBack) {
        this.callBack = callBack
        val rllp =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rllp.setMargins(0, 0, 0, 0)
        ll_empty_icon?.layoutParams = rllp
        llBottom!!.visibility = View.VISIBLE
        bottomTip!!.text = trip
        empty_bottom_btn!!.text = btnTxt
        empty_bottom_btn!!.setPadding(0, top, 0, 0)
        empty_bottom_btn!!.setOnClickListener{
            callBack.clickTxt()
        }
    }

    fun initBottomView(trip : String,
                       btnTxt :  String,
                       bottom  : Int,
                       callBack: EmptyViewClickBack ,
                       textColor:Int) {
        this.callBack = callBack
        val rllp =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // A fixed -200 px top margin pulls the icon block upward, whatever margin was set before.
        rllp.setMargins(0, -200, 0, 0)
        ll_empty_icon?.layoutParams = rllp
        llBottom!!.visibility = View.VISIBLE
        bottomTip!!.text = trip
        empty_bottom_btn!!.text = btnTxt
        empty_bottom_btn!!.setTextColor( ContextCompat.getColor(mContext!!, textColor))
        // The bottom parameter becomes bottom padding inside the button, in pixels.
        empty_bottom_btn!!.setPadding(0, 0, 0,bottom)
        empty_bottom_btn!!.setOnClickListener{
            callBack.clickTxt()
        }
    }

    fun initBottomView(trip : String,
                       btnTxt :  String,
                       top  : Int,
                       bottom  : Int,
                       callBack: EmptyViewClickBack ,
                       textColor:Int) {
        this.callBack = callBack
        val rllp =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // top is negated, so top = 150 gives a margin of -150 and moves the icon block up by 150
        // px. initBottom2View uses top without negating it.
        rllp.setMargins(0, -top, 0, 0)
        ll_empty_icon?.layoutParams = rllp
        llBottom!!.visibility = View.VISIBLE
        bottomTip!!.text = trip
        // Hides the second button row, so only the bottom row's button remains visible.
        ll_empty_bottom_btn!!.visibility = View.GONE
        empty_bottom_btn!!.text = btnTxt
        empty_bottom_btn!!.setTextColor( ContextCompat.getColor(mContext!!, textColor))
        empty_bottom_btn!!.setPadding(0, 0, 0,bottom)
        empty_bottom_btn!!.setOnClickListener{
            callBack.clickTxt()
        }
    }

    /**
     * Switches to the alternate arrangement. It hides the bottom row, shows empty_tip and the
     * second button row, and sends taps from empty_bottom_btn2 to the callback.
     */
    fun initBottom2View(trip : String,
                       btnTxt :  String,
                       top  : Int,
                       bottom  : Int,
                       bottom2  : Int,
                       callBack: EmptyViewClickBack ,
                       textColor:Int) {
        this.callBack = callBack
        llBottom!!.visibility = View.GONE
        empty_tip!!.visibility = View.VISIBLE
        empty_tip!!.text = trip
        ll_empty_bottom_btn!!.visibility = View.VISIBLE
        // Clears the first button's label, but any listener from an earlier initBottomView call
        // stays attached.
        empty_bottom_btn!!.text = ""
        empty_bottom_btn2!!.text = btnTxt
        empty_bottom_btn2!!.setTextColor(ContextCompat.getColor(mContext!!, textColor))
        val rllp =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rllp.setMargins(0, top, 0, 0)
        ll_empty_icon?.layoutParams = rllp
        // bottom2 is bottom padding in pixels for the whole second button row.
        ll_empty_bottom_btn!!.setPadding(0, 0, 0,bottom2)
        empty_bottom_btn2!!.setOnClickListener{
            callBack.clickTxt()
        }
        // This background resource replaces any color set earlier through setbackground.
        mEmptyView.setBackgroundResource(R.color.bgColor)
    }
    /**
     * All four values are pixel margins on the icon block, and they replace its previous params
     * completely.
     */
    fun setMargin(left: Int, top: Int, right: Int, bottom: Int){
        val rllp =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rllp.setMargins(left, top, right, bottom)
        ll_empty_icon?.layoutParams = rllp
    }

    /**
     * Only attaches the listener. The banner's visibility is changed separately through
     * showBottomBannerView and goneBottomBannerView.
     */
    fun addBottomBannerViewClick(callBack: EmptyBottomBannerViewClick) {
        empty_bottom_img!!.setOnClickListener {
            callBack.click()
        }
    }

    fun goneBottomView()
    {
        llBottom!!.visibility = View.GONE
    }

    fun showBottomBannerView()
    {
        empty_bottom_img!!.visibility = View.VISIBLE
    }

    fun goneBottomBannerView()
    {
        empty_bottom_img!!.visibility = View.GONE
    }

    /**
     * Declared as a fun interface so Kotlin callers can pass a lambda, while
     * EmptyBottomBannerViewClick is a plain interface and needs an object expression.
     */
    public fun interface EmptyViewClickBack {
        fun clickTxt()
    }

    public interface EmptyBottomBannerViewClick {
        fun click()
    }

}
