/*
 * Lets the user pick expertise categories from a three-column grid and returns the picks to the
 * caller. chooseType 0 means single choice, and chooseType 1 means multiple choice with a cap of
 * three. initViews reads the extras, has initData pre-mark the categories named in the
 * comma-separated cateIdStr, and then binds dataList to CategoryAdapter. The click listener keeps
 * each bean's isCheck flag and chooseList in step, and the button in onClick turns chooseList into
 * the result extras. dataList and chooseList are shared by all these steps, so initData must run
 * before the adapter is built.
 */
package com.ls365.lvtu.activity

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.CategoryAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.CategoryBean
import com.ls365.lvtu.utils.CategoryUtils

class Category : BaseActivity() {
    private var chooseType:Int = 0 //0=单选专长 1=多选专长
    private var dataList=ArrayList<CategoryBean>()
    private lateinit var adapter:CategoryAdapter
    /**
     * Index in dataList of the current single-choice pick. It is only read when chooseList is
     * non-empty, so the starting -1 is not used as an index while nothing is chosen.
     */
    private var lastChoosePosition:Int=-1
    private var cateIdStr:String=""
    private var chooseList=ArrayList<CategoryBean>()

    override fun getLayoutId(): Int
    {
        return R.layout.activity_category
    }

    override fun initViews()
    {
        setBack()
        setTitle("专长领域设置")
        cateIdStr=intent.getStringExtra("cateIdStr")?:""
        chooseType=intent.getIntExtra("chooseType",0)
        if(chooseType==0){
            findViewById<TextView>(R.id.cate_tips).text="注：仅能选择1个擅长领域"
        }
        initData()
        // Restores the single-choice index from the preselected ids, so the first click in single
        // mode can uncheck the old pick.
        if(cateIdStr.isNotEmpty()){
            lastChoosePosition= CategoryUtils.getChooseCategoryPosition(cateIdStr)
        }
        // Without preselected ids, initData leaves dataList empty, so the full list is loaded here
        // with nothing selected.
        if(dataList.isEmpty()){
            dataList= CategoryUtils.getCategoryList()
        }
        adapter= CategoryAdapter(dataList,this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager= GridLayoutManager(this,3)
        adapter.addItemClickListener { view, categoryBean, position ->
            var chooseSize=chooseList.size
            // In single choice, the previous pick is unchecked and dropped before the toggle
            // below. Selecting position 2 and then 5 leaves only 5 checked. Clicking the current
            // pick again unchecks it here, and the toggle then re-checks it, so one item stays
            // chosen.
            if(chooseType==0){
                //单选
                if(chooseSize!=0){
                    dataList.get(lastChoosePosition).isCheck=false
                    chooseList.remove(dataList.get(lastChoosePosition))
                }
                lastChoosePosition=position
            }else{
                //多选
                if(chooseList.size>=3&&!categoryBean.isCheck){
                    showToast("最多选择3个领域")
                    return@addItemClickListener
                }
            }
            // Flips the clicked item and mirrors the change in chooseList. notifyDataSetChanged
            // redraws the whole grid, which single choice needs because two cells change.
            var checkBool=dataList.get(position).isCheck
            dataList.get(position).isCheck=!checkBool
            if(checkBool){
               chooseList.remove(categoryBean)
            }else{
               chooseList.add(categoryBean)
            }
            adapter.notifyDataSetChanged()
        }

    }

    //标记已选择的领域
    private fun initData() {
       if(cateIdStr.isNotEmpty()){
           var string=""
           // For example, "3,5" becomes "3 5" and splits into ["3","5"]. Each category whose id
           // matches is checked and added to chooseList in token order. A non-numeric token makes
           // toInt throw NumberFormatException.
           string=cateIdStr.replace(",", " ")
           var stringArr: List<String> =string.trim().split(" ")
           var allCategoryList=CategoryUtils.getCategoryList()
           if(stringArr.isNotEmpty()){
               if(string.isNotEmpty()){
                   for(stringItem in stringArr){
                       for (i in 0 until allCategoryList.size){
                           var categoryBean= allCategoryList.get(i)
                           if(categoryBean.id==stringItem.toInt()){
                               categoryBean.isCheck=true
                               chooseList.add(categoryBean)
                           }
                       }
                   }
                   // dataList is replaced only when ids were given; otherwise it stays empty for
                   // initViews to fill.
                   dataList=allCategoryList
               }
           }
       }
    }

    override fun setViewClick()
    {
        findViewById<AppCompatButton>(R.id.btn_category).setOnClickListener(this)
    }

    override fun onClick(p0: View?)
    {
        when(p0?.id){
            R.id.btn_category ->{
                // An empty selection only shows a toast and keeps the screen open, so no result is
                // set.
                if(chooseList.isEmpty()){
                    showToast("请至少选择一项领域")
                }else{
                    // Single choice returns the one pick's name and Int id under cateName and
                    // cateId.
                    if(chooseType==0){
                        var nameStr=chooseList[0].categoryName
                        var idStr=chooseList[0].id
                        setResult(RESULT_OK,intent.putExtra("cateName", nameStr).putExtra("cateId",idStr))
                    }else{
                        // Multiple choice joins names and ids with commas and cuts the last comma,
                        // so ids 3 and 5 give cateIdStr "3,5", the same form initData parses. The
                        // extras are put on this activity's own intent, which is sent back as the
                        // result.
                        var stringName = StringBuffer()
                        var stringId = StringBuffer()
                        for (item in chooseList){
                            stringName.append(item.categoryName+",")
                            stringId.append(item.id.toString()+",")
                        }
                        setResult(RESULT_OK,intent.putExtra("cateNameStr", stringName.substring(0,stringName.length-1)).putExtra("cateIdStr",stringId.substring(0,stringId.length-1)))
                    }
                    finish()
                }
            }
        }
    }
}
