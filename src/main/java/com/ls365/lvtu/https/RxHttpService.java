/*
 * Declares the app's HTTP API as a Retrofit service interface, where each abstract method maps one
 * POST endpoint to an RxJava Observable. Every method takes a single Gson JsonObject that the
 * caller fills and that Retrofit sends as the request body. Every method returns
 * Observable<HttpBean<T>>, where T is the type the response's payload is parsed into. Relative
 * paths resolve against the base URL of whatever Retrofit instance implements the interface, while
 * the few absolute URLs bypass it. The interface holds no state and sets no call order, so any
 * sequencing, such as fetching a token before an upload, is up to the callers.
 */
package com.ls365.lvtu.https;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ls365.lvtu.base.ConsultUserBean;
import com.ls365.lvtu.bean.AuthInfo;
import com.ls365.lvtu.bean.AuthStatusInfo;
import com.ls365.lvtu.bean.CardBean;
import com.ls365.lvtu.bean.CardStatusBean;
import com.ls365.lvtu.bean.CateAndAreaBean;
import com.ls365.lvtu.bean.CertificationResultBean;
import com.ls365.lvtu.bean.ChatBean;
import com.ls365.lvtu.bean.ConsultBean;
import com.ls365.lvtu.bean.ConsultChatBean;
import com.ls365.lvtu.bean.ConsultantBean;
import com.ls365.lvtu.bean.ConsultantExperienceBean;
import com.ls365.lvtu.bean.ConsultantExperienceDetailBean;
import com.ls365.lvtu.bean.ContactBean;
import com.ls365.lvtu.bean.CooperationFreeTrade;
import com.ls365.lvtu.bean.CooperationTradeBean;
import com.ls365.lvtu.bean.CountBean;
import com.ls365.lvtu.bean.DateReckonBean;
import com.ls365.lvtu.bean.EvaluteListBean;
import com.ls365.lvtu.bean.EventRemindList;
import com.ls365.lvtu.bean.FeedbackBean;
import com.ls365.lvtu.bean.FigureDayBean;
import com.ls365.lvtu.bean.FileNameBean;
import com.ls365.lvtu.bean.FreeConsultBean;
import com.ls365.lvtu.bean.GrowExperienceBean;
import com.ls365.lvtu.bean.GrowExperienceInfoBean;
import com.ls365.lvtu.bean.HelpBean;
import com.ls365.lvtu.bean.HomeBean;
import com.ls365.lvtu.bean.HomeMsgItemBean;
import com.ls365.lvtu.bean.HomeNewsBean;
import com.ls365.lvtu.bean.HonourAchieveBean;
import com.ls365.lvtu.bean.HonourAwardBean;
import com.ls365.lvtu.bean.HonourMediaBean;
import com.ls365.lvtu.bean.HorizonListBean;
import com.ls365.lvtu.bean.HorizonWebBean;
import com.ls365.lvtu.bean.JudicialExpertiseListBean;
import com.ls365.lvtu.bean.LawyerHonourBean;
import com.ls365.lvtu.bean.LocalConsultChatBean;
import com.ls365.lvtu.bean.LoginBean;
import com.ls365.lvtu.bean.MindBean;
import com.ls365.lvtu.bean.MyBean;
import com.ls365.lvtu.bean.MyCounponListBean;
import com.ls365.lvtu.bean.MyInfoBean;
import com.ls365.lvtu.bean.MyProfileBean;
import com.ls365.lvtu.bean.NewQuestionBean;
import com.ls365.lvtu.bean.OSSFederationTokenBean;
import com.ls365.lvtu.bean.OrderNumBean;
import com.ls365.lvtu.bean.OssIdCardInfo;
import com.ls365.lvtu.bean.OssTokenBean;
import com.ls365.lvtu.bean.OtherConsultChatBean;
import com.ls365.lvtu.bean.OtherConsultChatListBean;
import com.ls365.lvtu.bean.OtherLocalConsultChatBean;
import com.ls365.lvtu.bean.PracticeInfoBean;
import com.ls365.lvtu.bean.PreferredConsultChatBean;
import com.ls365.lvtu.bean.PreferredListBean;
import com.ls365.lvtu.bean.PrisonListBean;
import com.ls365.lvtu.bean.RedPaperDialogBean;
import com.ls365.lvtu.bean.ServiceInfoBean;
import com.ls365.lvtu.bean.ServiceNoticeResult;
import com.ls365.lvtu.bean.SocialDutiesBean;
import com.ls365.lvtu.bean.SpareMoneyBean;
import com.ls365.lvtu.bean.ToolMemoListBean;
import com.ls365.lvtu.bean.WalletListBean;
import com.ls365.lvtu.newBean.AssistantOrder;
import com.ls365.lvtu.newBean.ChatMsgBean;
import com.ls365.lvtu.newBean.MyOrder;
import com.ls365.lvtu.newBean.ServiceInfo;
import com.ls365.lvtu.newBean.SpecialityModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit builds an implementation of this interface, so every method here must carry an HTTP
 * annotation and exactly one body parameter, or creation or the first call fails. Each returned
 * Observable is cold: no request is sent until it is subscribed, and each new subscription sends a
 * new request. The full generic return type, including nested Lists, is read by reflection and
 * passed to the converter, so changing a type argument changes how the response is parsed.
 */
public interface RxHttpService {

    //登录注册，发送验证码
    @POST("oauth2/api/oauth/sendSms")
    Observable<HttpBean<String>> SendSms(@Body JsonObject jsonString);



    /**
     * The JsonObject is sent exactly as built, and the interface checks none of its keys, so the
     * field names must match what the endpoint expects. The Boolean payload is the only result;
     * the caller reads it from the HttpBean wrapper.
     */
    @POST("LvTuApi/api/Tool/InsertEventReminder")
    Observable<HttpBean<Boolean>> insertEventReminder(
            @Body JsonObject jsonObject
    );

    /**
     * 删除事件提醒
     */
    @POST("LvTuApi/api/Tool/DeleteEventReminder")
    Observable<HttpBean<Boolean>> deleteEventReminder(
            @Body JsonObject jsonObject);

    /**
     * 获取事件提醒列表
     */
    @POST("LvTuApi/api/Tool/GetEventReminderList")
    Observable<HttpBean<EventRemindList>> getEventReminderList(
            @Body JsonObject jsonObject
    );
    /**
     * 记录推送点击日志
     */
    @POST("LvTuApi/api/Tool/InsertOnePushClickLog")
    Observable<HttpBean<JsonObject>> insertOnePushClickLog(
            @Body JsonObject jsonObject
    );

    /**
     * 修改事件提醒
     */
    @POST("LvTuApi/api/Tool/ModifyEventReminder")
    Observable<HttpBean<Boolean>> modifyEventReminder(
            @Body JsonObject jsonObject);

    /**刑期计算 */
    @POST("LvTuApi/api/Tool/FigureDays")
    Observable<HttpBean<FigureDayBean>> figureDays(
            @Body JsonObject jsonObject
    );
    /** 获取监狱列表 */
    @POST("LvTuApi/api/Prison/GetPrisonList")
    Observable<HttpBean<PrisonListBean>> getPrisonList(
            @Body JsonObject jsonObject
    );
    /** 保全费用  */
    @POST("LvTuApi/api/Tool/FigurePreservationCost")
    Observable<HttpBean<String>> FigurePreservationCost(
            @Body JsonObject jsonObject
    );

    /** 执行费用  */
    @POST("LvTuApi/api/Tool/FigureExecutionCost")
    Observable<HttpBean<String>> FigureExecutionCost(
            @Body JsonObject jsonObject
    );
    /** 借贷利率  */
    @POST("LvTuApi/api/Tool/GetBorrowingRate")
    Observable<HttpBean<String>> getBorrowingRate(
            @Body JsonObject jsonObject
    );

    /** 诉讼费计算  */
    @POST("LvTuApi/api/Tool/LitigationFeeCalculation")
    Observable<HttpBean<String>> LitigationFeeCalculation(
            @Body JsonObject jsonObject
    );

    /**
     * 日期计算
     */
    @POST("LvTuApi/api/Tool/DateReckoning")
    Observable<HttpBean<DateReckonBean>> dateReckoning(
            @Body JsonObject jsonObject
    );




    /**
     * Returns a ToolMemoListBean for the reminder list. Together with the two methods below, it
     * forms a read, save and delete set over the same WrittenReminder resource.
     */
    @POST("LvTuApi/api/Tool/GetWrittenReminderList")
    Observable<HttpBean<ToolMemoListBean>> getWrittenReminderList(@Body JsonObject paramsBuilder);

    /**
     * A single endpoint serves both insert and update. Which one happens depends on the body the
     * caller sends, not on a separate method, and the result is only a Boolean.
     */
    @POST("LvTuApi/api/Tool/InsertOrUpdateWrittenReminder")
    Observable<HttpBean<Boolean>> insertOrUpdateWrittenReminder(@Body JsonObject paramsBuilder);

    /**
     * The result is a Boolean. The interface sends no identifier of its own; whatever key picks
     * the reminder must be placed in the body by the caller.
     */
    @POST("LvTuApi/api/Tool/DeleteWrittenReminder")
    Observable<HttpBean<Boolean>> deleteWrittenReminder(@Body JsonObject paramsBuilder);

    //公用
    @POST("LvTuApi/api/PayQuestion/GetPublicUser")
    Observable<HttpBean<ConsultUserBean>> getPublicUser(@Body JsonObject jsonString);

    //帮助信息分页
    @POST("LvTuApi/api/MessageShow/GetAllHelpMessage")
    Observable<HttpBean<List<HelpBean>>> getAllHelpMessage(@Body JsonObject jsonString);

    /**
     * The payload is parsed as a List of HomeNewsBean, so the response's data must be a JSON
     * array, or parsing fails and the Observable emits an error.
     */
    @POST("LvTuApi/api/HomePage/GetDataList")
    Observable<HttpBean<List<HomeNewsBean>>> getDataList(@Body JsonObject jsonString);
    /**
     * Returns a single HomeBean object for the home page, unlike getDataList above, which returns
     * a list from the same HomePage path group.
     */
    @POST("LvTuApi/api/HomePage/GetHomePageData")
    Observable<HttpBean<HomeBean>> getHomePageData(@Body JsonObject jsonString);
    /**
     * 查询订单消息数量
     */
    @POST("orderapi/api/order/lawyer/telTradeCount")
    Observable<HttpBean<String>> telTradeCount(
            @Body JsonObject jsonObject
    );
    /**
     * The message list comes back wrapped in a ServiceNoticeResult, not in a bare List. Callers
     * reach the entries through that bean.
     */
    @POST("LvTuApi/api/MessageShow/GetMessageList")
    Observable<HttpBean<ServiceNoticeResult>> getMessageList(@Body JsonObject paramsBuilder);
    //退款处理
    @POST("orderapi/api/order/lawyer/refundDispose")
    Observable<HttpBean<Boolean>> TelrefundDispose(@Body JsonObject jsonObject);

    /**
     * Posts to the same path as TelrefundDispose above; the two differ only in how the payload is
     * parsed, Boolean there and JsonObject here. If the server's data does not match the declared
     * type (for example, a bare true parsed as a JsonObject), Gson rejects it and the Observable
     * emits an error, so callers must pick the variant that matches the response.
     */
    @POST("orderapi/api/order/lawyer/refundDispose")
    Observable<HttpBean<JsonObject>> refundDispose(@Body JsonObject jsonObject);
    //接单
    @POST("orderapi/api/order/lawyer/acceptSendTradeAct")
    Observable<HttpBean<String>> telAcceptSendTradeAct(
            @Body JsonObject jsonObject
    );
    //拒单
    @POST("orderapi/api/order/lawyer/giveUpTrade")
    Observable<HttpBean<String>> telGiveUpTrade(
            @Body JsonObject jsonObject
    );
    //确认完成订单
    @POST("orderapi/api/order/lawyer/confirmTelFinish")
    Observable<HttpBean<String>> confirmTelFinish(
            @Body JsonObject jsonObject
    );
    //邀请评论
    @POST("orderapi/api/order/lawyer/inviteComments")
    Observable<HttpBean<Boolean>> inviteComments(
            @Body JsonObject jsonObject
    );

    /**
     * Returns the raw JsonObject payload rather than a typed bean, so callers read fields by name
     * and get no compile-time check on them.
     */
    @POST("LvTuApi/api/LogInRegister/Certification")
    Observable<HttpBean<JsonObject>> certification(@Body JsonObject certificationDTO);

    /**
     * Same body and result types as certification above, but on a separate AppCertification path,
     * so the two are not interchangeable at the server.
     */
    @POST("LvTuApi/api/LogInRegister/AppCertification")
    Observable<HttpBean<JsonObject>> appCertification(@Body JsonObject certificationDTO);

    /**
     * Reads back certification state as a CertificationResultBean, the typed counterpart to the
     * two untyped certification submits above.
     */
    @POST("LvTuApi/api/LogInRegister/GetCertification")
    Observable<HttpBean<CertificationResultBean>> getCertification(@Body JsonObject paramsBuilder);

    /**
     * Reads service settings into ServiceInfoBean. The appBackendServerV1 lawyerGetSettingsV1 path
     * further down returns a different type, ServiceInfo, so the two results cannot be swapped.
     */
    @POST("LvTuApi/api/LawyerInfo/GetServiceSettings")
    Observable<HttpBean<ServiceInfoBean>> getServiceSettings(@Body JsonObject paramsBuilder);

    /**
     * Returns only a Boolean, with no detail about the admission, on the LawyerInfo path group.
     */
    @POST("LvTuApi/api/LawyerInfo/ApplyAdmission")
    Observable<HttpBean<Boolean>> applyAdmission(@Body JsonObject paramsBuilder);

    /**
     * The original settings update returns a raw JsonObject, while updateServiceSettingsV2 below
     * posts to a separate V2 path and returns a Boolean, so callers must handle the result type of
     * whichever one they use.
     */
    @POST("LvTuApi/api/LawyerInfo/UpdateServiceSettings")
    Observable<HttpBean<JsonObject>> updateServiceSettings(@Body JsonObject paramsBuilder);

    /**
     * The V2 settings update yields a Boolean; an error payload that is not a boolean fails
     * parsing and surfaces as an Observable error.
     */
    @POST("LvTuApi/api/LawyerInfo/UpdateServiceSettingsV2")
    Observable<HttpBean<Boolean>> updateServiceSettingsV2(@Body JsonObject paramsBuilder);

    /**
     * Parameter named jsonString but typed JsonObject; it is sent as the JSON body like every
     * other method, not as a string.
     */
    @POST("LvTuApi/api/LawyerInfo/UpdateAcceptTrade")
    Observable<HttpBean<JsonObject>> updateAcceptTrade(@Body JsonObject jsonString);

    /**
     * Loads the profile summary into MyBean from the LawyerInfo Index path.
     */
    @POST("LvTuApi/api/LawyerInfo/Index")
    Observable<HttpBean<MyBean>> index(@Body JsonObject paramsBuilder);

    /**
     * The QR code data is parsed into CardBean. The name does not say whether the payload holds
     * image bytes or a link, and this interface does not settle it.
     */
    @POST("LvTuApi/api/LawyerInfo/GetQrCode")
    Observable<HttpBean<CardBean>> getQrCode(@Body JsonObject paramsBuilder);

    /**
     * Starts a repeating LawyerMoreMessage pattern: a list endpoint returning a List of beans, an
     * Info endpoint returning one bean of the same kind, and a Modify endpoint returning a raw
     * JsonObject. The pattern repeats for growth experience, society duty, academic achievements,
     * honorary awards, media reports and consultant experience. Growth experience breaks it, since
     * its Info type, GrowExperienceInfoBean, differs from its list element type.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerGrowthExperience")
    Observable<HttpBean<List<GrowExperienceBean>>> lawyerGrowthExperience(@Body JsonObject paramsBuilder);

    /**
     * Single-record detail for growth experience, parsed into GrowExperienceInfoBean rather than
     * the GrowExperienceBean used by the list above.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerGrowthExperienceInfo")
    Observable<HttpBean<GrowExperienceInfoBean>> lawyerGrowthExperienceInfo(@Body JsonObject paramsBuilder);

    /**
     * Modify endpoints in this group return an untyped JsonObject, so any id or status the server
     * sends back must be read by key.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerGrowthExperienceModify")
    Observable<HttpBean<JsonObject>> lawyerGrowthExperienceModify(@Body JsonObject paramsBuilder);

    /**
     * The list element and the Info result share SocialDutiesBean, so one bean class describes
     * both list rows and the detail view.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerSocietyDuty")
    Observable<HttpBean<List<SocialDutiesBean>>> lawyerSocietyDuty(@Body JsonObject paramsBuilder);

    /**
     * Returns one SocialDutiesBean; the record to fetch is chosen by whatever the caller puts in
     * the body.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerSocietyDutyInfo")
    Observable<HttpBean<SocialDutiesBean>> lawyerSocietyDutyInfo(@Body JsonObject paramsBuilder);

    /**
     * Modify for society duty follows the group pattern and returns a raw JsonObject.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerSocietyDutyModify")
    Observable<HttpBean<JsonObject>> lawyerSocietyDutyModify(@Body JsonObject paramsBuilder);

    /**
     * List of academic achievements; the element type HonourAchieveBean is reused by the Info
     * endpoint below.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerAcademicAchievements")
    Observable<HttpBean<List<HonourAchieveBean>>> lawyerAcademicAchievements(@Body JsonObject paramsBuilder);

    /**
     * Detail of one academic achievement as a single HonourAchieveBean.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerAcademicAchievementsInfo")
    Observable<HttpBean<HonourAchieveBean>> lawyerAcademicAchievementsInfo(@Body JsonObject paramsBuilder);

    /**
     * Modify for academic achievements returns a raw JsonObject, as the group pattern does.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerAcademicAchievementsModify")
    Observable<HttpBean<JsonObject>> lawyerAcademicAchievementsModify(@Body JsonObject paramsBuilder);

    /**
     * List of honorary awards; HonourAwardBean is shared with the Info endpoint below.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerHonoraryAward")
    Observable<HttpBean<List<HonourAwardBean>>> lawyerHonoraryAward(@Body JsonObject paramsBuilder);

    /**
     * Single honorary award detail as a HonourAwardBean.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerHonoraryAwardInfo")
    Observable<HttpBean<HonourAwardBean>> lawyerHonoraryAwardInfo(@Body JsonObject paramsBuilder);

    /**
     * Modify for honorary awards returns a raw JsonObject.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerHonoraryAwardModify")
    Observable<HttpBean<JsonObject>> lawyerHonoraryAwardModify(@Body JsonObject paramsBuilder);

    /**
     * List of media reports; HonourMediaBean is shared with the Info endpoint below.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerMediaReport")
    Observable<HttpBean<List<HonourMediaBean>>> lawyerMediaReport(@Body JsonObject paramsBuilder);

    /**
     * Single media report detail as a HonourMediaBean.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerMediaReportInfo")
    Observable<HttpBean<HonourMediaBean>> lawyerMediaReportInfo(@Body JsonObject paramsBuilder);

    /**
     * Modify for media reports returns a raw JsonObject.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerMediaReportModify")
    Observable<HttpBean<JsonObject>> lawyerMediaReportModify(@Body JsonObject paramsBuilder);

    /**
     * Personal info is read as a raw JsonObject, unlike most readers in this group, which return
     * typed beans.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerPersonalInfo")
    Observable<HttpBean<JsonObject>> lawyerPersonalInfo(@Body JsonObject paramsBuilder);

    /**
     * Aggregated honour data comes back as one LawyerHonourBean rather than as the separate
     * per-category lists above.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerPersonalHonor")
    Observable<HttpBean<LawyerHonourBean>> lawyerPersonalHonor(@Body JsonObject paramsBuilder);

    /**
     * Writes personal info and, like the Modify endpoints, returns a raw JsonObject.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/UpdateLawyerPersonalInfo")
    Observable<HttpBean<JsonObject>> updateLawyerPersonalInfo(@Body JsonObject paramsBuilder);

    /**
     * Profile data parsed into MyProfileBean from the LawyerInfo group, separate from the
     * LawyerMoreMessage endpoints.
     */
    @POST("LvTuApi/api/LawyerInfo/LawyerInfoList")
    Observable<HttpBean<MyProfileBean>> lawyerInfoList(@Body JsonObject paramsBuilder);

    /**
     * Speciality update returning a raw JsonObject. The appBackendServerV1 path behind
     * setPriceSpecifically below is a separate speciality writer with a Boolean result.
     */
    @POST("LvTuApi/api/LawyerInfo/UpdateSpecialty")
    Observable<HttpBean<JsonObject>> updateSpecialty(@Body JsonObject paramsBuilder);

    /**
     * Practice info read as a PracticeInfoBean, paired with updateLawyerPractice below.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerPracticeInfo")
    Observable<HttpBean<PracticeInfoBean>> lawyerPracticeInfo(@Body JsonObject paramsBuilder);

    /**
     * Writes practice info; the result is an untyped JsonObject.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/UpdateLawyerPractice")
    Observable<HttpBean<JsonObject>> updateLawyerPractice(@Body JsonObject paramsBuilder);

    /**
     * List of consultant experience entries; unlike the other list and Info pairs, the detail
     * endpoint below returns a different bean, ConsultantExperienceDetailBean.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerConsultantExperience")
    Observable<HttpBean<List<ConsultantExperienceBean>>> lawyerConsultantExperience(@Body JsonObject paramsBuilder);

    /**
     * LawyerAdviser2 and LawyerAdviser, further down, are separate paths that both parse into
     * ConsultantBean. The shared type means a caller can switch between them without touching
     * parsing code, but not without changing which server path it hits.
     */
    @POST("LvTuApi/api/LawyerInfo/LawyerAdviser2")
    Observable<HttpBean<ConsultantBean>> lawyerAdviser2(@Body JsonObject paramsBuilder);

    /**
     * Detail for one consultant experience entry, parsed into its own detail bean instead of the
     * list element type.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerConsultantExperienceInfo")
    Observable<HttpBean<ConsultantExperienceDetailBean>> lawyerConsultantExperienceInfo(@Body JsonObject paramsBuilder);

    /**
     * Modify for consultant experience returns a raw JsonObject.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerConsultantExperienceModify")
    Observable<HttpBean<JsonObject>> lawyerConsultantExperienceModify(@Body JsonObject paramsBuilder);

    /**
     * Returns the user's own feedback as a List of FeedbackBean; an empty result is an empty list,
     * not an error, as long as the server sends a JSON array.
     */
    @POST("LvTuApi/api/FeedBack/GetMyFeedBack")
    Observable<HttpBean<List<FeedbackBean>>> getMyFeedBack(@Body JsonObject paramsBuilder);

    /**
     * Same ConsultantBean type as lawyerAdviser2 above, on the older path without the suffix.
     */
    @POST("LvTuApi/api/LawyerInfo/LawyerAdviser")
    Observable<HttpBean<ConsultantBean>> lawyerAdviser(@Body JsonObject paramsBuilder);

    /**
     * Submits feedback and returns a raw JsonObject.
     */
    @POST("LvTuApi/api/FeedBack/SubmitFeedBack")
    Observable<HttpBean<JsonObject>> submitFeedBack(@Body JsonObject paramsBuilder);

    /**
     * The only delete endpoint under the LawyerMoreMessage path in this interface, so the record's
     * kind and id must both come from the body.
     */
    @POST("LvTuApi/api/LawyerMoreMessage/LawyerMoreMessageDelete")
    Observable<HttpBean<JsonObject>> lawyerMoreMessageDelete(@Body JsonObject paramsBuilder);

    /**
     * Lives under the oauth2 prefix next to SendSms, and its payload is parsed as a JsonArray; a
     * payload that is an object instead fails parsing. A separate send and check pair under
     * Authentication appears below.
     */
    @POST("oauth2/api/account/checkoutVerifyCode")
    Observable<HttpBean<JsonArray>> checkoutVerifyCode(@Body JsonObject jsonString);

    /**
     * The HttpBean type argument has a stray space that changes nothing; the payload is still a
     * JsonObject.
     */
    @POST("LvTuApi/api/LawyerInfo/UpdateRegion")
    Observable<HttpBean< JsonObject>> updateRegion(@Body JsonObject paramsBuilder);

    /**
     * Uses a separate lawyerinfo v2 prefix and parses into MyInfoBean, distinct from the
     * LawyerInfo paths above.
     */
    @POST("lawyerinfo/api/v2/lawyerInfo/detail")
    Observable<HttpBean<MyInfoBean>> detail(@Body JsonObject paramsBuilder);

    /**获取帮助信息*/
    @POST("LvTuApi/api/MessageShow/GetHelpMessageInfo")
    Observable<HttpBean<JsonObject>> GetHelpMessageInfo(
            @Body JsonObject jsonObject

    );

    /**
     * Changes the account phone and returns a raw JsonObject. Any code check must happen through
     * sendMsg and checkVertifyCode below; this interface does not enforce their order.
     */
    @POST("LvTuApi/api/Authentication/ModifyUserMobilePhone")
    Observable<HttpBean<JsonObject>> modifyUserMobilePhone(@Body JsonObject paramsBuilder);

    /**
     * The Authentication group's code sender returns a String, the same type as SendSms under
     * oauth2, but on a different path.
     */
    @POST("LvTuApi/api/Authentication/SendMsg")
    Observable<HttpBean<String>> sendMsg(@Body JsonObject paramsBuilder);

    /**
     * Verifies a code within the Authentication group and returns a raw JsonObject.
     */
    @POST("LvTuApi/api/Authentication/CheckVertifyCode")
    Observable<HttpBean<JsonObject>> checkVertifyCode(@Body JsonObject paramsBuilder);

    /**
     * Do-not-disturb setting; the Boolean payload is the only feedback.
     */
    @POST("LvTuApi/api/LawyerInfo/LawyerNoDisturbeSetting")
    Observable<HttpBean<Boolean>> lawyerNoDisturbeSetting(@Body JsonObject param);


    /**
     * Comment list parsed into EvaluteListBean, a wrapper rather than a bare List.
     */
    @POST("LvTuApi/api/LawyerInfo/LawyerCommentList")
    Observable<HttpBean<EvaluteListBean>> lawyerCommentList(@Body JsonObject jsonObject);

    /**
     * The extra indentation of the return type has no effect. The result is an AuthStatusInfo from
     * the appBackendServerV1 explicit-auth group.
     */
    @POST("appBackendServerV1/app/lawyer-explicit-auth/get-lawyer-explicit-auth-new-info")
        Observable<HttpBean<AuthStatusInfo>> authNewInfo(@Body JsonObject jsonObject);



    /**
     * 消息首页
     */
    @POST("LvTuApi/api/MessageShow/GetMessageGroupBy")
    Observable<HttpBean<HomeMsgItemBean>> GetMessageGroupBy(
            @Body JsonObject jsonObject

    );


    /**
     * 修改消息状态
     */
    @POST("LvTuApi/api/MessageShow/ModifyMessageState")
    Observable<HttpBean<JsonObject>> modifyMessageState(
            @Body JsonObject jsonObject
    );

    /**
     * Although it sets a read flag, the endpoint returns a NewQuestionBean, so callers get data
     * back, not just a status.
     */
    @POST("LvTuApi/api/PublicQuestion/SetOptimizationQuestionRead")
    Observable<HttpBean<NewQuestionBean>> SetOptimizationQuestionRead(@Body JsonObject jsonObject);


    /**
     * The list of optimization questions as a List of PreferredListBean.
     */
    @POST("LvTuApi/api/PublicQuestion/GetOptimizationQuestionList")
    Observable<HttpBean<List<PreferredListBean>>> GetOptimizationQuestionList(@Body JsonObject jsonObject);

    /**
     * Detail of one optimization question, parsed into PreferredConsultChatBean.
     */
    @POST("LvTuApi/api/PublicQuestion/GetOptimizationQuestionInfo")
    Observable<HttpBean<PreferredConsultChatBean>> GetOptimizationQuestionInfo(@Body JsonObject jsonObject);


    /**
     * Horizon list wrapped in HorizonListBean, paired with HorizonSupport and GetHorizonInfo
     * below.
     */
    @POST("LvTuApi/api/Horizon/GetHorizonList")
    Observable<HttpBean<HorizonListBean>> GetHorizonList(@Body JsonObject jsonObject);


    /**
     * Returns only a Boolean for the support action.
     */
    @POST("LvTuApi/api/Horizon/HorizonSupport")
    Observable<HttpBean<Boolean>> HorizonSupport(@Body JsonObject jsonObject);

    /**
     * The detail comes back as a HorizonWebBean for one Horizon item.
     */
    @POST("LvTuApi/api/Horizon/GetHorizonInfo")
    Observable<HttpBean<HorizonWebBean>> GetHorizonInfo(@Body JsonObject jsonObject);

    //司法鉴定
    @POST("LvTuApi/api/Tool/QueryExpertEvidence")
    Observable<HttpBean<JudicialExpertiseListBean>> QueryExpertEvidence(
            @Body JsonObject jsonObject
    );


    @POST("https://openapi.spu-service.example/spu/query")
    Observable<HttpBean<JsonObject>> xbgQuery(
            @Body JsonObject jsonObject
    );


// 新接口 合并
    @POST("appBackendServerV1/app/lawyer-trade/lawyerTradeDialTelV1")
    Observable<HttpBean<String>> dialTel(
            @Body JsonObject jsonObject
    );

    /**
     * Like the methods after it through getHistory, this posts to the appBackendServerV1 prefix.
     * The chat history and single-message readers in that group parse into ChatMsgBean from the
     * newBean package, not the older bean classes.
     */
    @POST("appBackendServerV1/app/chat/chatInviteServiceEvaluateV1")
    Observable<HttpBean<Boolean>> inviteServiceEvaluate(
            @Body JsonObject jsonObject
    );
    //newTrade
    @POST("appBackendServerV1/app/lawyer-trade/lawyerTradeStartTelServiceV1")
    Observable<HttpBean<Boolean>> startTelService(
            @Body JsonObject jsonObject
    );

    //newTrade
    @POST("appBackendServerV1/app/lawyer-trade/lawyerTradeConfirmFinishV1")
    Observable<HttpBean<JsonObject>> confirmFinish(
            @Body JsonObject jsonObject
    );
    //newTrade
    @POST("appBackendServerV1/app/chat/chatInviteServiceFinishV1")
    Observable<HttpBean<Boolean>> inviteServiceFinish(
            @Body JsonObject jsonObject
    );
    //newTrade
    @POST("appBackendServerV1/app/lawyer/lawyerSetServiceScopeRegionV1")
    Observable<HttpBean<Boolean>> setServiceScopeRegion(
            @Body JsonObject jsonObject
    );
    //newTrade  loop
    @POST("appBackendServerV1/app/dispatch/dispatchGetOrdersV1")
    Observable<HttpBean<List<AssistantOrder>>> dispatchGetOrdersV1(
            @Body JsonObject jsonObject
    );
    //newTrade  loop
    @POST("appBackendServerV1/app/dispatch/queryTopRoundDispatchRuleEffectiveList")
    Observable<HttpBean<JsonArray>> topRoundDispatchRule(
            @Body JsonObject jsonObject
    );

    //newTrade  loop
    @POST("appBackendServerV1/app/chat/chatGetMessageV1")
    Observable<HttpBean<ChatMsgBean>> getById(
            @Body JsonObject jsonObject
    );
    //newTrade  loop
    @POST("appBackendServerV1/app/chat/chatGetHistoryMessagesV1")
    Observable<HttpBean<List<ChatMsgBean>>> getHistory(
            @Body JsonObject jsonObject
    );

    /**
     * The case count is a boxed Integer parsed from the payload. myCaseList below keeps each case
     * as a raw JsonObject, so no typed case bean is involved.
     */
    @POST("casemanage/api/lawyerApp/caseCount")
    Observable<HttpBean<Integer>> caseCount(
            @Body JsonObject jsonObject
    );
    /**
     * 我的案件列表
     */
    @POST("casemanage/api/lawyerApp/myCaseList")
    Observable<HttpBean<List<JsonObject>>> myCaseList(
            @Body JsonObject jsonObject
    );

// 刷新user
    @POST("appBackendServerV1/app/lawyer-auth/query-newest-auth-info")
    Observable<HttpBean<AuthInfo>> queryNewestAuthInfo(
            @Body JsonObject jsonObject
    );

    //auth  /LvTuApi/api/LogInRegister/AppRegister
    @POST("LvTuApi/api/LogInRegister/AppRegister")
    Observable<HttpBean<LoginBean>> appRegister(
            @Body JsonObject jsonObject

    );
// uploadIdCard
    @POST("paidquestion/api/cxt/getIDCardUploadPreInfo")
    Observable<HttpBean<OssIdCardInfo>> getIDCardUploadPreInfo(
            @Body JsonObject jsonObject

    );
    // auth
    @POST("paidquestion/lawyer/buildAccount")
    Observable<HttpBean<JsonObject>> buildAccount(
            @Body JsonObject jsonObject

    );


    // home
    @POST("appBackendServerV1/app/question/getQuestionCount")
    Observable<HttpBean<CountBean>> getQuestionCount(
            @Body JsonObject jsonObject

    );

    /**
     * login, appRegister, loginDirect and loginAccountPasswordDirect all parse into LoginBean, so
     * a change to that bean affects all four.
     */
    @POST("LvTuApi/api/LogInRegister/Login")
    Observable<HttpBean<LoginBean>> login(
            @Body JsonObject jsonObject

    );
    //login
    @POST("LvTuApi/api/LogInRegister/RetrievePassword")
    Observable<HttpBean<String>> retrievePassword(
            @Body JsonObject jsonObject

    );
    // get oss token
    @POST("LvTuApi/api/Upload/UploadOssSts")
    Observable<HttpBean<OSSFederationTokenBean>> uploadOssSts(
            @Body JsonObject jsonObject

    );

    /**
     * Returns a FileNameBean. The upload token readers nearby use three different types:
     * OSSFederationTokenBean here, OssTokenBean under paidquestion and OssIdCardInfo for ID cards.
     */
    @POST("LvTuApi/api/Upload/VertifyData")
    Observable<HttpBean<FileNameBean>> vertifyData(
            @Body JsonObject jsonObject

    );
    //直接登录
    @POST("LvTuApi/api/LogInRegister/LoginDirect")
    Observable<HttpBean<LoginBean>> loginDirect(
            @Body JsonObject jsonObject

    );

    //login
    @POST("LvTuApi/api/LogInRegister/LoginAccountPasswordDirect")
    Observable<HttpBean<LoginBean>> loginAccountPasswordDirect(
            @Body JsonObject jsonObject

    );

    //今日放弃订单统计
    @POST("appBackendServerV1/app/question/serviceProviderGiveUpOrderTodayAggV1")
    Observable<HttpBean<JsonObject>> giveUpOrderTodayAgg(
            @Body JsonObject jsonObject

    );

    // 需要证件类型 status列表 user
    @POST("appBackendServerV1/app/lawyer-explicit-auth/get-lawyer-explicit-auth-status-list")
    Observable<HttpBean<List<CardStatusBean>>> authStatuslist(
            @Body JsonObject jsonObject

    );

    //新放弃
    //放弃接口
    @POST("appBackendServerV1/app/question/serviceProviderGiveUpV1")
    Observable<HttpBean<Boolean>> giveUp(
            @Body JsonObject jsonObject

    );

    //新点击聊天接口
    @POST("appBackendServerV1/app/question/serviceProviderQueryV1")
    Observable<HttpBean<MyOrder>> query(
            @Body JsonObject jsonObject

    );
    //更新接单灵活状态
    @POST("appBackendServerV1/app/lawyer/setLawyerReceiveOrderChoiceness")
    Observable<HttpBean<Boolean>> switchFreeConsult(
            @Body JsonObject jsonObject

    );

    //新分配订单数
    @POST("appBackendServerV1/app/dispatch/dispatchGetWaitingOrdersCntV1")
    Observable<HttpBean<Integer>> getOrdersCnt(
            @Body JsonObject jsonObject

    );
    //查询订单数量
    @POST("appBackendServerV1/app/question/serviceProviderQueryCountV1")
    Observable<HttpBean<Integer>> queryPageCount(
            @Body JsonObject jsonObject

    );

    /**
     * Same body and Integer result as queryPageCount above, but on the ValidCount path, so the two
     * counts come from separate server queries.
     */
    @POST("appBackendServerV1/app/question/serviceProviderQueryValidCountV1")
    Observable<HttpBean<Integer>> queryValidCount(
            @Body JsonObject jsonObject

    );

    /**
     * The repeat-ask data is parsed into ChatBean from the paidquestion prefix.
     */
    @POST("paidquestion/lawyer/getUserAgainAsk")
    Observable<HttpBean<ChatBean>> getUserAgainAsk(
            @Body JsonObject jsonObject

    );
    //已完成  已放弃 订单的查询
    @POST("appBackendServerV1/app/question/serviceProviderQueryPageV1")
    Observable<HttpBean<List<MyOrder>>> queryPage(
            @Body JsonObject jsonObject

    );
    //新分配订单
    @POST("appBackendServerV1/app/dispatch/dispatchGetWaitingOrdersV1")
    Observable<HttpBean<List<AssistantOrder>>> getWaitingOrders(
            @Body JsonObject jsonObject

    );
    //positivesetInfo
    @POST("appBackendServerV1/app/lawyer-auth/query-newest-passed-auth-info")
    Observable<HttpBean<JsonObject>> passedAuthInfo(
            @Body JsonObject jsonObject

    );

    //新接单
    @POST("appBackendServerV1/app/dispatch/dispatchReceiveOrderV1")
    Observable<HttpBean<Boolean>> receiveOrder(
            @Body JsonObject jsonObject

    );

//作答
    @POST("LvTuApi/api/PublicQuestion/ReplayQuestion")
    Observable<HttpBean<JsonObject>> replayQuestion(
            @Body JsonObject jsonObject

    );

    /**
     * Parses into LocalConsultChatBean, the same type askDetail uses on the lvtuMsAskSubmit
     * prefix, so both sources can feed the same detail handling.
     */
    @POST("LvTuApi/api/PublicQuestion/QuestionInfo")
    Observable<HttpBean<LocalConsultChatBean>> questionInfo(
            @Body JsonObject jsonObject
    );

    /**
     * Exactly nine methods in this interface parse into ConsultBean, including this one and the
     * two below from PublicQuestion, plus six under lvtuMsAskSubmit. A change to ConsultBean
     * affects all of them.
     */
    @POST("LvTuApi/api/PublicQuestion/QuestionList")
    Observable<HttpBean<ConsultBean>> questionList(
            @Body JsonObject jsonObject
    );

    /**
     * Another ConsultBean list, on the MyQuestionList path.
     */
    @POST("LvTuApi/api/PublicQuestion/MyQuestionList")
    Observable<HttpBean<ConsultBean>> myQuestionList(
            @Body JsonObject jsonObject
    );

    /**
     * The appended-questions list also parses into ConsultBean.
     */
    @POST("LvTuApi/api/PublicQuestion/GetHaveAppendList")
    Observable<HttpBean<ConsultBean>> getHaveAppendList(
            @Body JsonObject jsonObject
    );

    // 拒单
    @POST("paidquestion/lawyer/giveUpTrade")
    Observable<HttpBean<JsonObject>> giveUpTrade(
            @Body JsonObject jsonObject
    );
    // 接单
    @POST("paidquestion/lawyer/acceptSendTradeAct")
    Observable<HttpBean<JsonObject>> acceptSendTradeAct(
            @Body JsonObject jsonObject
    );

    /**
     * The paidquestion reply endpoint returns a raw JsonObject. The reply endpoints under the
     * absolute URLs below are separate and return the same type.
     */
    @POST("paidquestion/lawyer/replyUser")
    Observable<HttpBean<JsonObject>> replyUser(
            @Body JsonObject jsonObject
    );

    /**
     * Trade detail parsed into ConsultChatBean.
     */
    @POST("paidquestion/lawyer/getTradeDetail")
    Observable<HttpBean<ConsultChatBean>> getTradeDetail(
            @Body JsonObject jsonObject
    );

    /**
     * Trade counts are grouped in an OrderNumBean rather than returned as a single number.
     */
    @POST("paidquestion/lawyer/getTradeCount")
    Observable<HttpBean<OrderNumBean>> getTradeCount(
            @Body JsonObject jsonObject
    );

    /**
     * The balance payload is parsed into SpareMoneyBean.
     */
    @POST("paidquestion/lawyer/getSpareMoney")
    Observable<HttpBean<SpareMoneyBean>> getSpareMoney(
            @Body JsonObject jsonObject
    );

    /**
     * Transfer records as a List of WalletListBean.
     */
    @POST("paidquestion/lawyer/getTransferList")
    Observable<HttpBean<List<WalletListBean>>> getTransferList(
            @Body JsonObject jsonObject
    );

    /**
     * Returns a List of MindBean from the paidquestion prefix.
     */
    @POST("paidquestion/lawyer/getMindList")
    Observable<HttpBean<List<MindBean>>> getMindList(
            @Body JsonObject jsonObject
    );

    /**
     * Token for uploads parsed into OssTokenBean, unlike uploadOssSts, which parses into
     * OSSFederationTokenBean.
     */
    @POST("paidquestion/lawyer/getOssToken")
    Observable<HttpBean<OssTokenBean>> getOssToken(
            @Body JsonObject jsonObject
    );

    /**
     * The auth info comes back as a single String payload, used as is.
     */
    @POST("paidquestion/lawyer/getAliPayAuthInfoStr")
    Observable<HttpBean<String>> getAliPayAuthInfoStr(
            @Body JsonObject jsonObject
    );

    /**
     * Both this and getLawyerDefaultSettingInfo below parse into CateAndAreaBean, though they hit
     * different paths.
     */
    @POST("paidquestion/lawyer/getFilterSettingsCateGoryAndArea")
    Observable<HttpBean<CateAndAreaBean>> getFilterSettingsCateGoryAndArea(
            @Body JsonObject jsonObject
    );

    /**
     * Default settings share the CateAndAreaBean type with the filter settings above.
     */
    @POST("paidquestion/lawyer/getLawyerDefaultSettingInfo")
    Observable<HttpBean<CateAndAreaBean>> getLawyerDefaultSettingInfo(
            @Body JsonObject jsonObject
    );

    //第三方咨询订单
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/acceptSendTradeAct")
    Observable<HttpBean<JsonObject>> acceptSendTradeAct2(
            @Body JsonObject jsonObject
    );

    /**
     * Give-up requests exist on four separate paths in this interface: orderapi telGiveUpTrade,
     * paidquestion giveUpTrade, this absolute-URL version and appBackendServerV1 giveUp. The
     * caller must choose the one that matches where the order came from.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/giveUpTrade")
    Observable<HttpBean<JsonObject>> giveUpOtherOrder(
            @Body JsonObject jsonObject
    );

    /**
     * The reasons are parsed into a concrete ArrayList of String rather than a List, because
     * Retrofit passes the declared type straight to the converter.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/getGiveUpTradeReason")
    Observable<HttpBean<ArrayList<String>>> getOtherGiveUpTradeReason(
            @Body JsonObject jsonObject
    );

    /**
     * Paid trade info from the absolute-URL host, parsed into OtherConsultChatBean.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/getTradeInfo")
    Observable<HttpBean<OtherConsultChatBean>> getPayTradeInfo(
            @Body JsonObject jsonObject
    );

    /**
     * Free trade info parsed into OtherLocalConsultChatBean, the free counterpart of
     * getPayTradeInfo.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/getFreeTradeInfo")
    Observable<HttpBean<OtherLocalConsultChatBean>> getFreeTradeInfo(
            @Body JsonObject jsonObject
    );

    /**
     * Chat history for a trade as a List of OtherConsultChatListBean.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/listTradeChat")
    Observable<HttpBean<List<OtherConsultChatListBean>>> getOtherChatDetails(
            @Body JsonObject jsonObject
    );

    /**
     * Reply for paid trades on the absolute-URL host; the free variant is on a separate path
     * below.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/replyUser")
    Observable<HttpBean<JsonObject>> otherReplyUser(
            @Body JsonObject jsonObject
    );

    /**
     * Reply for free trades; it returns a raw JsonObject, as the paid variant does.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/replyUserFree")
    Observable<HttpBean<JsonObject>> otherFreeReplyUser(
            @Body JsonObject jsonObject
    );

    /**
     * With Object as the type argument, Gson maps the payload generically: objects become maps,
     * arrays become lists and numbers become Double, so callers must cast.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/replyToComment")
    Observable<HttpBean<Object>> replyToComment(
            @Body JsonObject jsonObject
    );

    /**
     * LastPageBean wraps the list with paging data. The paged endpoints here and below all return
     * LastPageBean of a List.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/listTrade")
    Observable<HttpBean<LastPageBean<List<CooperationTradeBean>>>> listTrade(
            @Body JsonObject jsonObject
    );

    /**
     * Free trades are paged the same way but carry CooperationFreeTrade elements instead of
     * CooperationTradeBean.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/listFreeTrade")
    Observable<HttpBean<LastPageBean<List<CooperationFreeTrade>>>> listFreeTrade(
            @Body JsonObject jsonObject
    );

    /**
     * Trades open for grabbing, paged in LastPageBean with CooperationTradeBean elements.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/listTradeForGrab")
    Observable<HttpBean<LastPageBean<List<CooperationTradeBean>>>> listTradeForGrab(
            @Body JsonObject jsonObject
    );

    /**
     * Posts to a V2 path but keeps the same LastPageBean of CooperationTradeBean result as
     * listTrade.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/getAllListTradeV2")
    Observable<HttpBean<LastPageBean<List<CooperationTradeBean>>>> getAllListTrade(
            @Body JsonObject jsonObject
    );

    /**
     * Also paged as LastPageBean of CooperationTradeBean. The appBackendServerV1 dispatch
     * endpoints use AssistantOrder instead, so the two sources do not share a type.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/orderAssistant")
    Observable<HttpBean<LastPageBean<List<CooperationTradeBean>>>> orderAssistant(
            @Body JsonObject jsonObject
    );

    /**
     * Reads the receiving state as a Boolean; updateLawyerOrderReceivingState below writes it on
     * the same host.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/getLawyerOrderReceivingState")
    Observable<HttpBean<Boolean>> getLawyerOrderReceivingState(
            @Body JsonObject jsonObject
    );

    /**
     * Writes the receiving state and returns a Boolean, paired with the read above.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/updateLawyerOrderReceivingState")
    Observable<HttpBean<Boolean>> updateLawyerOrderReceivingState(
            @Body JsonObject jsonObject
    );

    //发送聊天消息
    @POST("appBackendServerV1/app/chat/chatSendMessageV1")
    Observable<HttpBean<Boolean>> sendMessage(
            @Body JsonObject jsonObject
    );

    /**获取`服务专长`信息*/
    @POST("lvtuMsAskSubmit/api/open-api/speciality-question/lawyer/lawyerSpecialityQuestionServicePackageDetails")
    Observable<HttpBean<JsonObject>> lawyerSpeciality(@Body JsonObject jsonObject);
    /**
     * Starts the lvtuMsAskSubmit free-question group; most of its methods return a count, a list
     * or a Boolean.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/getNoReplyCount")
    Observable<HttpBean<Integer>> getNoReplyCount(@Body JsonObject jsonObject);

    /**
     * The dispatch log comes back as a List of FreeConsultBean.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/get-dispatch-log-list")
    Observable<HttpBean<List<FreeConsultBean>>> getDispatchLogList(@Body JsonObject jsonObject);

    /**
     * The pre-check returns a String. This interface does not require it to run before
     * getAskUserPhone; any such order is kept by callers.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/getAskPhonePreCheck")
    Observable<HttpBean<String>> getAskPhonePreCheck(@Body JsonObject jsonObject);

    /**
     * The phone value comes back as a String payload.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/getAskUserPhone")
    Observable<HttpBean<String>> getAskUserPhone(@Body JsonObject jsonObject);

    /**
     * The local reply list parses into ConsultBean, like the invite variant below.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/local/myReplyList")
    Observable<HttpBean<ConsultBean>> myReplyListLocal(@Body JsonObject jsonObject);

    /**
     * The invite newest list, also ConsultBean.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/invite/newestList")
    Observable<HttpBean<ConsultBean>> newestList(@Body JsonObject jsonObject);

    //领取订单
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/receive")
    Observable<HttpBean<Boolean>> receive(@Body JsonObject jsonObject);

    /**
     * The invite reply list, paired with myReplyListLocal above on the local path.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/invite/myReplyList")
    Observable<HttpBean<ConsultBean>> myReplyList(@Body JsonObject jsonObject);

    //单个订单信息
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/askDetail")
    Observable<HttpBean<LocalConsultChatBean>> askDetail(@Body JsonObject jsonObject);

    /**
     * Local newest list, the local counterpart of newestList above.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/local/newestList")
    Observable<HttpBean<ConsultBean>> newestListLocal(@Body JsonObject jsonObject);

    //订单回复
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/add-reply")
    Observable<HttpBean<String>> addReply(@Body JsonObject jsonObject);

    /**
     * Returns a Boolean for the phone authorization request.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/apply-auth-tel")
    Observable<HttpBean<Boolean>> applyAuthTel(@Body JsonObject jsonObject);

    /**
     * Invite ask-again list, parsed into ConsultBean.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/invite/askMeAgainList")
    Observable<HttpBean<ConsultBean>> askMeAgainList(@Body JsonObject jsonObject);

    /**
     * Local ask-again list, the local counterpart of askMeAgainList above.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/local/askMeAgainList")
    Observable<HttpBean<ConsultBean>> askMeAgainListLocal(@Body JsonObject jsonObject);

    /**
     * The waiting count is a boxed Integer; the path is used exactly as written.
     */
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/invite/get-wait-reply-ount")
    Observable<HttpBean<Integer>> getFreeWaitCount(@Body JsonObject jsonObject);

    /**
     * Speciality models as a List of SpecialityModel from the newBean package.
     */
    @POST("lvtuMsAskSubmit/api/open-api/clue/lawyer/specialityModel")
    Observable<HttpBean<List<SpecialityModel>>> specialityModel(@Body JsonObject jsonObject);

    //查询可领取的免费订单数量
    @POST("lvtuMsAskSubmit/api/open-api/free-question/lawyer/get-receiving-dispatch-log-count")
    Observable<HttpBean<Integer>> getCanReceivingDispatchLogCount(@Body JsonObject jsonObject);

    /**
     * The expiration value is a boxed Long; what it measures is left to the server and its
     * callers.
     */
    @POST("lvtuMsAskSubmit/api/open-api/clue/lawyer/expirationTime")
    Observable<HttpBean<Long>> expirationTime(@Body JsonObject jsonObject);

    /**
     * Logout returns a raw JsonObject; any local session clearing is up to the caller after the
     * response arrives.
     */
    @POST("LvTuApi/api/LogInRegister/OutLogin")
    Observable<HttpBean<JsonObject>> outLogin(@Body JsonObject jsonObject);

    /**
     * Reads settings into ServiceInfo from the newBean package; the setters below on the same
     * appBackendServerV1 lawyer prefix each return a Boolean.
     */
    @POST("appBackendServerV1/app/lawyer/lawyerGetSettingsV1")
    Observable<HttpBean<ServiceInfo>> getSettings(@Body JsonObject jsonObject);

    /**
     * Sets paid consult pricing; only a Boolean comes back, so callers must fetch getSettings
     * again to see stored values.
     */
    @POST("appBackendServerV1/app/lawyer/lawyerSetPricePayConsultSpecificallyV1")
    Observable<HttpBean<Boolean>> setPricePayConsult(@Body JsonObject jsonObject);

    /**
     * The method name says price, but the path sets service-scope speciality; the request goes to
     * the path regardless of the method name.
     */
    @POST("appBackendServerV1/app/lawyer/lawyerSetServiceScopeSpecialtyV1")
    Observable<HttpBean<Boolean>> setPriceSpecifically(@Body JsonObject jsonObject);

    /**
     * Enables paid consult; the separate forbidden switch below uses its own path.
     */
    @POST("appBackendServerV1/app/lawyer/lawyerSwitchPayConsultEnableV1")
    Observable<HttpBean<Boolean>> switchPayConsultEnable(@Body JsonObject jsonObject);

    /**
     * Forbidden switch for paid consult, with a Boolean result.
     */
    @POST("appBackendServerV1/app/lawyer/lawyerSwitchPayConsultForbiddenV1")
    Observable<HttpBean<Boolean>> switchPayConsultForbidden(@Body JsonObject jsonObject);

    /**
     * Sets nationwide receiving, with a Boolean result.
     */
    @POST("appBackendServerV1/app/lawyer/setLawyerReceiveOrderNationwide")
    Observable<HttpBean<Boolean>> setLawyerReceiveOrderNationwide(@Body JsonObject jsonObject);

    /**
     * Sets the receiving status. getLawyerOrderReceivingState and its update partner on the
     * absolute-URL host are separate from this one.
     */
    @POST("appBackendServerV1/app/lawyer/setLawyerReceiveOrderStatus")
    Observable<HttpBean<Boolean>> setLawyerReceiveOrderStatus(@Body JsonObject jsonObject);

    /**
     * Card info is parsed as a raw JsonArray, so a payload that is an object fails parsing.
     */
    @POST("appBackendServerV1/app/lawyer/get-calling-card-lawyer-info")
    Observable<HttpBean<JsonArray>> cardLawyer(@Body JsonObject jsonObject);

    /**
     * Parses a List of HomeMsgItemBean, while GetMessageGroupBy above parses a single
     * HomeMsgItemBean, so the same bean serves both the list element and the single-object shape.
     */
    @POST("message/api/lvtuLawyerMsg/homeMsg")
    Observable<HttpBean<List<HomeMsgItemBean>>> getHomeMsgList(@Body JsonObject jsonObject);

    /**
     * Random coupons are parsed into RedPaperDialogBean.
     */
    @POST("coupon/api/open/coupon/getRandomCoupons")
    Observable<HttpBean<RedPaperDialogBean>> getRandomCoupons(@Body JsonObject jsonObject);

    /**
     * The user's coupons come back as a List of MyCounponListBean.
     */
    @POST("coupon/api/open/coupon/getUserCouponList")
    Observable<HttpBean<List<MyCounponListBean>>> getUserCouponList(@Body JsonObject jsonObject);

    /**
     * Quick replies come from the absolute-URL host as an ArrayList of String, the same shape as
     * getOtherGiveUpTradeReason.
     */
    @POST("https://openapi.consult-partner.example/thirdconsult/api/trade/listCommonReply")
    Observable<HttpBean<ArrayList<String>>> getQuickReply(
            @Body JsonObject jsonObject
    );

    /**
     * The next question is returned as a raw JsonObject, so callers read its fields by key.
     */
    @POST("LvTuApi/api/PublicQuestion/GetOneNextQuestion")
    Observable<HttpBean<JsonObject>> getOneNextQuestion(
            @Body JsonObject jsonObject
    );

    /**
     * Contact data is parsed into ContactBean from the PublicQuestion group.
     */
    @POST("LvTuApi/api/PublicQuestion/Contact")
    Observable<HttpBean<ContactBean>> contact(
            @Body JsonObject jsonObject
    );

}
