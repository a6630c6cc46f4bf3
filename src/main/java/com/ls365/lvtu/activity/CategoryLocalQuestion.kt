/*
 * Works like the category picker in Category, but puts a "不限" entry with id 0 ahead of the real
 * categories and keeps it exclusive of them in multiple choice. initViews reads the extras, and
 * initData builds dataList as "不限" plus the full category list, with the ids from cateIdStr
 * checked. The click listener keeps the isCheck flags and chooseList in step. onClick returns the
 * same extras as Category, so a caller can pass cateIdStr back in to restore the choice.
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

class CategoryLocalQuestion : BaseActivity() {
    private var chooseType:Int = 0 //0=单选专长 1=多选专长
    private var dataList=ArrayList<CategoryBean>()
    private lateinit var adapter: CategoryAdapter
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
        chooseType=intent.getIntExtra("chooseType",0)
        // A missing extra defaults to "0", so the first visit starts with "不限" selected. Only an
        // explicitly empty string skips initData's marking.
        cateIdStr=intent.getStringExtra("cateIdStr")?:"0"
        if(chooseType==0){
            findViewById<TextView>(R.id.cate_tips).text="注：仅能选择1个擅长领域"
        }
        initData()
        if(cateIdStr.isNotEmpty()){
            // The single-choice index is the first checked row, which is index 0 ("不限") when the
            // input is "0". With nothing checked, indexOfFirst gives -1.
            lastChoosePosition= dataList.indexOfFirst { it.isCheck }
        }
        // Only reached when cateIdStr was empty. The list is built unselected with "不限" first, so
        // index 0 is always the unrestricted entry.
        if(dataList.isEmpty()){
            dataList.add(CategoryBean(0, "不限"))
            dataList.addAll(CategoryUtils.getCategoryList())
        }
        adapter= CategoryAdapter(dataList,this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager= GridLayoutManager(this,3)
        adapter.addItemClickListener { view, categoryBean, position ->
            var chooseSize=chooseList.size
            if(chooseType==0){
                //单选
                if(chooseSize!=0){
                    dataList.get(lastChoosePosition).isCheck=false
                    // Removal is by id rather than by instance, because for the input "0"
                    // chooseList holds a separate "不限" object from the one in dataList.
                    chooseList.removeAll { it.id==dataList.get(lastChoosePosition).id }
                }
                lastChoosePosition=position
            }else{
                //多选
                if(categoryBean.id==0){
                    if(!dataList[position].isCheck){
                        chooseList.clear()
                        for(item in dataList){
                            item.isCheck=false
                        }
                    }else{
                        chooseList.clear()
                    }
                }else{
                    // If "不限" is the only pick, choosing a real category drops it first, so "不限"
                    // and real categories are never chosen together. Otherwise the cap of three
                    // applies to new picks.
                    if(chooseList.size==1&&chooseList[0].id==0){
                        chooseList.clear()
                        dataList[0].isCheck=false
                    }else{
                        if(chooseList.size>=3&&!categoryBean.isCheck){
                            showToast("最多选择3个领域")
                            return@addItemClickListener
                        }
                    }
                }
            }
            // Both modes share this step: it flips the clicked row, adds or removes its bean, and
            // redraws the grid.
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
           string=cateIdStr.replace(",", " ")
           // For example, "3,5" splits into ["3","5"] and marks those categories. A non-numeric
           // token makes toInt throw NumberFormatException.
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
                   // The "不限" row is created here rather than taken from the category list, and it
                   // is checked only when the input is exactly "0". In that case chooseList gets
                   // its own separate "不限" object.
                   if(cateIdStr=="0"){
                       dataList.add(CategoryBean(0, "不限", true))
                       chooseList.add(CategoryBean(0, "不限", true))
                   }else{
                       dataList.add(CategoryBean(0, "不限"))
                   }

                   // Real categories follow "不限", so each one's position in dataList is one higher
                   // than in CategoryUtils' list.
                   dataList.addAll(allCategoryList)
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
                if(chooseList.isEmpty()){
                    showToast("请至少选择一项领域")
                }else{
                    if(chooseType==0){
                        var nameStr=chooseList[0].categoryName
                        var idStr=chooseList[0].id
                        setResult(RESULT_OK,intent.putExtra("cateName", nameStr).putExtra("cateId",idStr))
                    }else{
                        var stringName = StringBuffer()
                        var stringId = StringBuffer()
                        for (item in chooseList){
                            stringName.append(item.categoryName+",")
                            stringId.append(item.id.toString()+",")
                        }
                        // Multiple choice returns comma-joined names and ids, for example "0" when
                        // only "不限" is chosen. ConditionScreen stores this and sends it back as
                        // cateIdStr the next time.
                        setResult(RESULT_OK,intent.putExtra("cateNameStr", stringName.substring(0,stringName.length-1)).putExtra("cateIdStr",stringId.substring(0,stringId.length-1)))
                    }
                    finish()
                }
            }
        }
    }
}
