/*
 * Groups the home screen's carousel banners, news items and notices into one immutable value.
 */
package com.ls365.lvtu.bean

data class HomeBean(
    val banner: List<HomeBannerBean>,//轮播图
    val mainDataList: List<HomeNewsBean>,//新闻
    val noticeList: List<HomeViewFlipperBean>//公告
)
