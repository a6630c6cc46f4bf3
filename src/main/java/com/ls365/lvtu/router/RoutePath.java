/*
 * Route path strings, all under "/pages/" and grouped by the block comments into home, business,
 * app, third-party, tool, whitelist and IM routes. As interface fields they are implicitly public
 * static final. Only im has a second segment below "/pages/".
 */
package com.ls365.lvtu.router;

/**
 * 路由常量
 */

public interface RoutePath {

    /**
     * 首页
     */
    String home = "/pages/index";
    String messageCenter = "/pages/messageCenter";

    /**
     * 业务模块
     */
    String addressPicker = "/pages/addressPicker";
    String practiceCertify = "/pages/practiceCertify";


    /**
     * APP模块
     */
    String myOrder = "/pages/myOrder";
    String orderassistant = "/pages/orderassistant";
    String LoginPassword = "/pages/LoginPassword";
    String appstorescore = "/pages/appstorescore";
    String download = "/pages/download";
    /**
     * Names and paths differ here: phoneDetail points to "phonetradepaydetail", while consultChat
     * on the next line points to "tradepaydetail".
     */
    String phoneDetail = "/pages/phonetradepaydetail";
    String consultChat = "/pages/tradepaydetail";
    String freeLocalConsult = "/pages/freelocalconsult";//公益咨询
    String noCooperation = "/pages/noCooperation";//合作律所无问题

    /**
     * The name is js_web, but the path has no underscore: "/pages/jsweb".
     */
    String js_web = "/pages/jsweb";


    /**
     * 三方模块
     */
    String weex = "/pages/weex";
    String cooperation_weex = "/pages/cooperationweex";
    String web = "/pages/web";
    String activity_web = "/pages/activityweb";

    /**
     * 小工具模块
     */
    String toolDateSelect = "/pages/toolDateSelect";
    /**
     * The tool paths keep camel case while most other paths are lowercase. String comparison is
     * case sensitive, so each must be used exactly as written.
     */
    String toolLitigationCosts = "/pages/toolLitigationCosts";
    String toolExecutionFee = "/pages/toolExecutionFee";
    String toolPreservationCosts = "/pages/toolPreservationCosts";
    String toolInterest = "/pages/toolInterest";
    String toolEventRemindList = "/pages/toolEventRemindList";
    String toolMemoList = "/pages/toolMemoList";

    String optimizationdetail = "/pages/optimizationdetail";

    //白名单
    String preferredList = "/pages/preferredList";

    //IM
    String im = "/pages/im/cooperation";
    String wxOrderConsult = "/pages/wxorderconsult";
    /**
     * morning_weex resolves to "/pages/posterweex"; its path does not contain "morning".
     */
    String morning_weex = "/pages/posterweex";

    String toolJudicialExpertise = "/pages/toolJudicialExpertise";
    String toolPrison = "/pages/toolPrison";//监狱查询
    String wxorderassistant = "/pages/wxorderassistant";//微信律师服务订单成交后发送小助手
    String QASquare = "/pages/QASquare";//广场
}
