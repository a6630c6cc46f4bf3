/*
 * Holds a fixed table of legal practice categories, each an integer id and a Chinese name, and
 * converts between ids, names, list positions and checked selections. Every helper starts from
 * getCategoryList, which creates new CategoryBean objects on each call, so isCheck marks set on
 * one returned list never appear in another. A selection comes in as varargs of ids, as a comma-
 * or space-separated id string, or as the isCheck flags of a list, which the filtering and
 * counting helpers read back.
 */
package com.ls365.lvtu.utils

import com.ls365.lvtu.bean.CategoryBean
import com.ls365.lvtu.bean.CategoryListBean

object CategoryUtils {

    /**
     * This order defines the positions returned by getChooseCategoryPosition, and the ids are not
     * sorted: 20 is at index 0 and 33 is at index 3.
     */
    fun getCategoryList(): ArrayList<CategoryBean>{
        val list = ArrayList<CategoryBean>()
        list.add(CategoryBean(20, "婚姻家庭"))
        list.add(CategoryBean(10, "交通事故"))
        list.add(CategoryBean(58, "刑事辩护"))
        list.add(CategoryBean(33, "房产纠纷"))
        list.add(CategoryBean(12, "债权债务"))
        list.add(CategoryBean(11, "合同事务"))
        list.add(CategoryBean(14, "医疗纠纷"))
        list.add(CategoryBean(40, "公司经营"))
        list.add(CategoryBean(15, "损害赔偿"))
        list.add(CategoryBean(55, "知识产权"))
        list.add(CategoryBean(158, "征地拆迁"))
        list.add(CategoryBean(165, "建设工程纠纷"))
        list.add(CategoryBean(166, "金融保险"))
        list.add(CategoryBean(167, "涉外专长"))
        list.add(CategoryBean(168, "互联网纠纷"))
        list.add(CategoryBean(169, "税务类纠纷"))
        list.add(CategoryBean(170, "行政类"))
        list.add(CategoryBean(171, "非诉讼类"))
        list.add(CategoryBean(172, "诉讼仲裁"))
        list.add(CategoryBean(295, "劳动纠纷"))
        list.add(CategoryBean(296, "工伤赔偿"))
        list.add(CategoryBean(297, "法律顾问"))
        list.add(CategoryBean(302, "环境保护"))
        return list
    }

    fun getCategoryName(id: Int): String? {
        val categoryList = getCategoryList()
        // Id 0 returns its own label before the search runs; an id missing from the table, such as
        // 999, falls through to the catch-all label at the end.
        if(id==0)return "不限"
        for (i in categoryList){
            if(i.id==id)return i.categoryName
        }
        return "综合类型"
    }

    fun getList(): ArrayList<CategoryListBean>{
        val list = getCategoryList()
        val result =  ArrayList<CategoryListBean>()
        list.forEach { result.add(CategoryListBean(it.id, it.categoryName!!))}
        return result
    }

    fun getCategoryId(categoryName: String): Int {
        for (i in getCategoryList()){
            if(i.categoryName==categoryName)return i.id
        }
        // Matching is exact string equality, so a name with extra spaces also gives -1.
        return -1
    }


    fun initChooseCategoryList(vararg chooseId: Int):List<CategoryBean>{
        val dataList = getCategoryList()
        if(chooseId.isEmpty()) return dataList
        for (j in dataList){
            for (i in chooseId){
                if(i == j.id) j.isCheck = true
            }
        }
        return dataList
    }

    fun getChooseCategoryList(dataList: List<CategoryBean>):List<CategoryBean>{
        val chooseList = ArrayList<CategoryBean>()
        dataList.forEach {
            if(it.isCheck) chooseList.add(it)
        }
        return chooseList
    }

    fun getDataListCheckNumber(dataList: List<CategoryBean>):Int{
        var number = 0
        dataList.forEach {
            if(it.isCheck) number++
        }
        return number
    }


    fun getChooseCategoryList(cateIds: String?): List<CategoryBean> {
        val category = cateIds?.replace(",", " ")
        val trim = category?.trim()?.toString()
        // Commas become spaces and empty pieces are dropped, so "20,,33 " yields ids 20 and 33; a
        // non-numeric piece makes toInt throw NumberFormatException.
        val ids = trim?.split(" ")?.filter { it.isNotEmpty() }
        val categoryList = getCategoryList()
        if (ids.isNullOrEmpty() || category.isNullOrEmpty()) {
        } else {
            ids.forEach { id ->
                categoryList.forEach {
                    if (it.id == id.toInt()) {
                        it.isCheck = true
                    }
                }
            }
        }
        return categoryList

    }

    fun getChooseCategoryPosition(cateIds: String?): Int {
        val category = cateIds?.replace(",", " ")
        val trim = category?.trim()?.toString()
        val ids = trim?.split(" ")
        val categoryList = getCategoryList()
        if (ids.isNullOrEmpty() || category.isNullOrEmpty()) {
        } else {
            // Ids are tried in string order, so "33,20" returns 3, the index of 33. A null or
            // blank string, or ids not in the table, also return 0, the same result as a match on
            // the first entry.
            ids.forEach { id ->
                for (index in 0 until categoryList.size) {
                    if (categoryList[index].id == id.toInt()) {
                        return index
                    }
                }
            }
        }
        return 0

    }

}
