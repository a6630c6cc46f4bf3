/*
 * Adds a 确认完成 conversation entry that fetches the group's cooperation orders and lets the user
 * open one of them. A non-empty result fills a full-screen popup list through
 * ServicingOrderAdapter; an empty result or a failed request shows a toast instead. Row clicks
 * keep exactly one bean checked, and the adapter's checkbox callback enables the confirm button.
 * Confirming opens a detail page for the first checked order, then dismisses the popup and closes
 * the extension panel.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.eeui.framework.extend.module.utilcode.util.ToastUtils;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.adapter.ServicingOrderAdapter;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.wildfirechat.model.Conversation;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.im.model.ServicingListBean;
import com.obtevia.utils.JsonUtil;
import com.ls365.lvtu.Interface.HttpResultCall;
import com.ls365.lvtu.R;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.https.HttpBean;
import com.ls365.lvtu.https.WebHttpWeex;
import com.ls365.lvtu.utils.SpUtil;
import com.ls365.lvtu.utils.ToWeexPageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ConfirmFinishExt extends ConversationExt {
    private WebHttpWeex http = new WebHttpWeex();

    @ExtContextMenuItem(title = "确认完成")
    public void confirmFinish(View view, Conversation conversation) {
        MobclickAgent.onEvent(activity, "LT_App_DT-IM-Deal_CK");
        // The request body sends the conversation target as imGroupId, with sc fixed at 0.
        JSONObject jsonObject = JsonUtil.getJSONObject();
        jsonObject.put("imGroupId", conversation.target);
        jsonObject.put("sc", 0);
        http.postHttp("orderapi", "/api/order/imCooperationList", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String s) {
                // Parsing with a TypeToken keeps the generic element type, so Gson yields
                // ServicingListBean items rather than maps.
                HttpBean<ArrayList<ServicingListBean>> httpBean = new Gson().fromJson(s, new TypeToken<HttpBean<ArrayList<ServicingListBean>>>() {
                }.getType());
                ArrayList<ServicingListBean> data = httpBean.getData();
                if (data.size() > 0) {
                    View rootLinearLayout = activity.findViewById(R.id.rootLinearLayout);
                    View pop = View.inflate(activity, R.layout.pop_invite_order, null);
                    ImageView iv_close = pop.findViewById(R.id.iv_close);
                    RecyclerView rv_invite = pop.findViewById(R.id.rv);
                    Button btn_sure = pop.findViewById(R.id.btn_sure);
                    rv_invite.setLayoutManager(new LinearLayoutManager(activity));
                    ServicingOrderAdapter servicingOrderAdapter = new ServicingOrderAdapter(data, activity);
                    rv_invite.setAdapter(servicingOrderAdapter);
                    // Enables the confirm button whenever a row's checkbox becomes checked,
                    // including during the rebinding that follows a row click.
                    servicingOrderAdapter.setOnCheckedChangeListener((buttonView, isChecked, servicingListBean, position) -> {
                        if (isChecked) {
                            btn_sure.setEnabled(true);
                        }
                    });
                    // Single selection: clicking row p marks only data[p] checked and clears every
                    // other bean, then notifyDataSetChanged rebinds all rows from those flags.
                    // With three orders and a click on the second, the flags become false, true,
                    // false.
                    servicingOrderAdapter.addItemClickListener((holder, d, p) -> {
                        for (int i = 0; i < data.size(); i++) {
                            ServicingListBean servicingListBean = data.get(i);
                            if (i == p) {
                                servicingListBean.setIsChecked(true);
                            } else {
                                servicingListBean.setIsChecked(false);
                            }
                        }
                        servicingOrderAdapter.notifyDataSetChanged();
                    });
                    // The window is built and shown inside runOnUiThread, so this works whichever
                    // thread delivers OnSuccess.
                    activity.runOnUiThread(() -> {
                        // A width and height of -1 mean MATCH_PARENT, so the popup fills the
                        // screen and is anchored to the bottom of rootLinearLayout.
                        PopupWindow mWindow = new PopupWindow(pop, -1, -1);
                        mWindow.setOutsideTouchable(false);
                        mWindow.setTouchable(true);
                        mWindow.setFocusable(true);
                        mWindow.showAtLocation(rootLinearLayout, Gravity.BOTTOM, 0, 0);
                        iv_close.setOnClickListener(v -> {
                            mWindow.dismiss();
                        });
                        btn_sure.setOnClickListener(v -> {
                            for (ServicingListBean li : data) {
                                if (li.getIsChecked()) {
                                    // The stored lawyerId (0 when absent) picks the page: if it
                                    // equals the order's userId the page is sendDetail, otherwise
                                    // receiveDetail. Type 5 uses the checkFile folder and every
                                    // other type uses cooperation. For type 5 with a matching id,
                                    // the url is /pages/checkFile/sendDetail.js.
                                    int lawyerId = (int) SpUtil.Obtain(BaseApplication.Companion.getContext(), "lawyerId", 0);
                                    JSONObject parms = new JSONObject();
                                    String url;
                                    if (lawyerId == li.getUserId()) {
                                        url = "/pages/" + (li.getType() != 5 ? "cooperation" : "checkFile") + "/sendDetail.js";
                                    } else {
                                        url = "/pages/" + (li.getType() != 5 ? "cooperation" : "checkFile") + "/receiveDetail.js";
                                    }
                                    if (url.isEmpty()) return;
                                    JSONObject obj = new JSONObject();
                                    obj.put("tradeId", li.getTradeId());
                                    parms.put("url", url);
                                    // The page receives only the tradeId, and the break stops at
                                    // the first checked order.
                                    ToWeexPageUtil.Companion.toServiceWeexPage("", url, obj);
                                    break;
                                }
                            }
                            // This runs after the loop even when no bean is checked, so confirming
                            // always dismisses the popup and closes the extension.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWindow.dismiss();
                                    extension.closeExtension();
                                }
                            });
                        });
                    });
                } else {
                    // No popup is created when the order list is empty.
                    ToastUtils.showLong("当前没有进行中的协作订单");
                }
            }

            @Override
            public void OnFail(String s) {
                // Shows the failure text from the HTTP layer as a long toast.
                ToastUtils.showLong(s);
            }
        });
    }

    /**
     * Icon, label and priority read by the extension framework for this entry; the label matches
     * the annotation title.
     */
    @Override
    public int iconResId() {
        return R.mipmap.im_icon_ok;
    }

    @Override
    public String title(Context context) {
        return "确认完成";
    }

    @Override
    public int priority() {
        return 100;
    }
}
