/*
 * Renders a consultation chat in a RecyclerView by turning each ChatBean into one of many row
 * layouts. getItemViewType folds a message's role and content type into one code,
 * onCreateViewHolder picks a layout for that code, and onBindViewHolder hands the row to a convert
 * method that fills it. Taps on heads, voice bubbles and resend buttons post OtherChatEvent
 * objects on the EventBus, and the give-up tip calls a GiveupClick listener. Voice rows keep play
 * state and file paths in a VoiceDBManager table, and downloadAudio fills the local audio cache in
 * the background. Comment rows post replies over RxHttp and write the result back into the shared
 * list.
 */
package com.ls365.lvtu.otherchannel;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.eeui.framework.extend.module.utilcode.util.ToastUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtevia.utils.JsonUtil;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.ImageActivity;
import com.ls365.lvtu.base.BaseActivity;
import com.ls365.lvtu.bean.ChatBean;
import com.ls365.lvtu.bean.WxCommentReplyBean;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.dialog.ShowDetailTextDialog;
import com.ls365.lvtu.global.Config;
import com.ls365.lvtu.greendao.Voice;
import com.ls365.lvtu.greendao.VoiceDBManager;
import com.ls365.lvtu.https.HttpResult;
import com.ls365.lvtu.https.RxHttp;
import com.ls365.lvtu.otherchannel.event.OtherChatEvent;
import com.ls365.lvtu.utils.DateUtil;
import com.ls365.lvtu.utils.SpUtil;
import com.ls365.lvtu.utils.SpanUtil;
import com.ls365.lvtu.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps no copy of the messages and reads the caller's list on every call, so the caller must
 * notify the adapter after changing it. questionType and tradeType are read at bind time, so a
 * change shows only on rows bound afterwards.
 */
public class OtherChatAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Owned by the caller. The adapter also writes into it when a comment reply succeeds,
     * replacing that item's content with updated JSON.
     */
    private List<ChatBean> chats;

    private Context context;

    /**
     * Set to the VoiceDBManager instance on each voice bind. Voice click listeners read this
     * field, so it is always set before any voice row can be tapped.
     */
    private VoiceDBManager dbManager;

    /**
     * Read only by convertShowCard. 0 picks the quick-question subtitles, and any other value
     * picks the specialist ones.
     */
    private int questionType;//谘询类型 0 快问，1 专问

    /**
     * 0 selects the text subtitle with one hour, and any other value selects the phone subtitle
     * with 30 minutes.
     */
    private int tradeType;//0图文，1电话

    /**
     * Set through setGiveupClick and called when the tip on a stage-1 card is tapped.
     */
    private GiveupClick click;
    /**
     * Subtitle view of the most recently bound stage-1 card (type -2064). setsTr writes into it,
     * and it stays null until such a card has been bound.
     */
    private TextView subtile;

    /**
     * Draft of the comment reply dialog. It is saved when the dialog is cancelled and restored the
     * next time any comment row opens the dialog, because one field serves every row.
     */
    private Editable text;

    public OtherChatAdapter(List<ChatBean> chats, Context context) {
        this.chats = chats;
        this.context = context;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * Maps each code from getItemViewType to a layout, and several codes share one: system_news
     * serves 7, 9, -2 and -180, cooper_card serves six card codes, and other_complaint serves
     * -2030 and -2028. Any code not listed, such as -1 from a role-0 message with content type 0,
     * gets empty_msg, and onBindViewHolder leaves that row unfilled.
     */
    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        switch (i) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.service_text, viewGroup, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.client_text, viewGroup, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.service_image, viewGroup, false);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.client_image, viewGroup, false);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.service_voice, viewGroup, false);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.client_voice, viewGroup, false);
                break;
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.client_evaluate, viewGroup, false);
                break;
            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.system_news, viewGroup, false);
                break;
            case -2:
                view = LayoutInflater.from(context).inflate(R.layout.system_news, viewGroup, false);
                break;
            case -2030:
                view = LayoutInflater.from(context).inflate(R.layout.other_complaint, viewGroup, false);
                break;
            case -2028:
                view = LayoutInflater.from(context).inflate(R.layout.other_complaint, viewGroup, false);
                break;
            case -12:
                view = LayoutInflater.from(context).inflate(R.layout.client_complaint, viewGroup, false);
                break;
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.system_news, viewGroup, false);
                break;
            case -180:
                view = LayoutInflater.from(context).inflate(R.layout.system_news, viewGroup, false);
                break;
            case 2040:
                view = LayoutInflater.from(context).inflate(R.layout.other_comment, viewGroup, false);
                break;
            case -2062:
                view = LayoutInflater.from(context).inflate(R.layout.system_tel_tips, viewGroup, false);
                break;
            case -2066:
                view = LayoutInflater.from(context).inflate(R.layout.cooper_card, viewGroup, false);
                break;
            case -2064:
                view = LayoutInflater.from(context).inflate(R.layout.cooper_card, viewGroup, false);
                break;
            case -2072:
                view = LayoutInflater.from(context).inflate(R.layout.cooper_card, viewGroup, false);
                break;
            case -2074:
                view = LayoutInflater.from(context).inflate(R.layout.cooper_card, viewGroup, false);
                break;
            case -2068:  //3
                view = LayoutInflater.from(context).inflate(R.layout.cooper_card, viewGroup, false);
                break;
            case -2070://4
                view = LayoutInflater.from(context).inflate(R.layout.cooper_card, viewGroup, false);
                break;

            default:
                view = LayoutInflater.from(context).inflate(R.layout.empty_msg, viewGroup, false);
                break;
        }
        return BaseRecyclerHolder.getBaseRecyclerHolder(view, 6, context);
    }

    /**
     * Recomputes the code for the position and passes the row to its convert method. The six card
     * codes fold into four stages: -2064 is 1, -2066 is 2, -2068 and -2072 are 3, and -2070 and
     * -2074 are 4. Codes -2, -180 and -2062 share convertSystemNews, which tells them apart by the
     * code passed in.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int i) {
        int viewType = getItemViewType(i);
        switch (viewType) {
            case -2064:
                convertShowCard(holder, chats.get(i), 1);
                break;
            case -2066:
                convertShowCard(holder, chats.get(i), 2);
                break;
            case -2068:
                convertShowCard(holder, chats.get(i), 3);
                break;
            case -2070:
                convertShowCard(holder, chats.get(i), 4);
                break;
            case -2072:
                convertShowCard(holder, chats.get(i), 3);
                break;
            case -2074:
                convertShowCard(holder, chats.get(i), 4);
                break;
            case 1:
                convertLawyerText(holder, chats.get(i));
                break;
            case 2:
                convertUserText(holder, chats.get(i), getItemViewType(i));
                break;
            case 3:
                convertLawyerImage(holder, chats.get(i));
                break;
            case 4:
                convertUserImage(holder, chats.get(i));
                break;
            case 5:
                convertLawyerVoice(holder, chats.get(i), i);
                break;
            case 6:
                convertUserVoice(holder, chats.get(i), i);
                break;
            case 0:
                convertUserEvaluate(holder, chats.get(i));
                break;
            case 9:
                convertInviteEvaluate(holder, chats.get(i));
                break;
            case 7:
                convertInviteComplete(holder, chats.get(i));
                break;
            case -2:
            case -180:
            case -2062:
                convertSystemNews(holder, chats.get(i), getItemViewType(i));
                break;
            case -12:
            case -2030:
            case -2028:
                convertUserComplaint(holder, chats.get(i));
                break;
            case 2040:
                convertUserComment(holder, chats.get(i), i);
                break;
        }

        // Only position 0 gets this margin.
        if (i == 0) {//第一条消息加上边距
            holder.setMarginTop(15);
        } else {
            // The reset is needed because holders are recycled. Without it, a holder first bound
            // at position 0 would keep its top margin of 15 when reused at other positions.
            holder.setMarginTop(0);
        }
    }

    /**
     * Shows the given time in red on the stage-1 card subtitle, followed by a fixed closing
     * suffix. The time is inserted into the HTML as it is. A call made before any such card has
     * been bound does nothing.
     */
    void setsTr(String time) {
        if (subtile != null) {
            subtile.setText(Html.fromHtml("<font  color=\"#CF2243\">" + time + "</font>后关闭"));
        }

    }

    /**
     * Fills the status card for one of four stages, and the date row follows isShowTime. Only
     * stages 1 and 2 make the second tip visible. The subtitle text for stages 2 to 4 comes from
     * questionType and tradeType.
     */
    private void convertShowCard(BaseRecyclerHolder holder, ChatBean chatBean, int type) {
        TextView tips1;
        holder.getView(R.id.cooper_text_time).setVisibility(chatBean.isShowTime() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.cooper_text_time, DateUtil.convertTimeToFormat(chatBean.getCreateTime()));
        switch (type) {
            case 1:
                holder.setText(R.id.cooper_card_title, "待开启服务");
                holder.setText(R.id.cooper_card_tip, "律师回复第一条消息即开启服务");
                tips1 = holder.getView(R.id.cooper_card_tip2);
                tips1.setVisibility(View.VISIBLE);

                // When isGiveUp is true, today's give-up allowance is used up, so only the plain
                // notice is shown. The tap listener is set in both cases.
                if (chatBean.isGiveUp()) {
                    tips1.setText("今日可放弃订单次数已使用完");
                } else {
                    tips1.setText(Html.fromHtml("若暂时无法提供咨询服务，可点击<font  color=\"#CF2243\"> 放弃订单</font>"));
                }

                tips1.setOnClickListener(v -> {
                    click.giveup();
                });

                // Only stage 1 stores its subtitle view for later updates. The subtitle is set at
                // once with an empty time, so it shows just the suffix until setsTr is called with
                // a value.
                subtile = holder.getView(R.id.cooper_card_subtile);
                String endTime = "";
                setsTr(endTime);
                break;
            case 2:
                holder.setText(R.id.cooper_card_title, "待当事人阅读");
                holder.setText(R.id.cooper_card_tip, "从当事人阅读律师回复的第一条消息开始计时");
                tips1 = holder.getView(R.id.cooper_card_tip2);
                tips1.setVisibility(View.VISIBLE);
                tips1.setText("若超过24小时未读律师的回复消息，订单自动完成");
                // For example, questionType 0 with tradeType 1 gives the phone quick-question
                // subtitle with 30 minutes, and questionType 1 with tradeType 0 gives the text
                // specialist subtitle with one hour. Stages 3 and 4 repeat the same choice.
                if (questionType == 0) {
                    if (tradeType == 0)
                        holder.setText(R.id.cooper_card_subtile, "图文快问（1小时）");
                    else
                        holder.setText(R.id.cooper_card_subtile, "电话快问（30分钟）");
                } else {
                    if (tradeType == 0)
                        holder.setText(R.id.cooper_card_subtile, "图文专问（1小时）");
                    else
                        holder.setText(R.id.cooper_card_subtile, "电话专问（30分钟）");
                }
                break;
            case 3:
                holder.setText(R.id.cooper_card_title, "服务已开始");
                holder.setText(R.id.cooper_card_tip, "当事人已阅读，请及时为用户解答相关问题");
                if (questionType == 0) {
                    if (tradeType == 0)
                        holder.setText(R.id.cooper_card_subtile, "图文快问（1小时）");
                    else
                        holder.setText(R.id.cooper_card_subtile, "电话快问（30分钟）");
                } else {
                    if (tradeType == 0)
                        holder.setText(R.id.cooper_card_subtile, "图文专问（1小时）");
                    else
                        holder.setText(R.id.cooper_card_subtile, "电话专问（30分钟）");
                }
                break;
            case 4:
                holder.setText(R.id.cooper_card_title, "服务已完成");
                holder.setText(R.id.cooper_card_tip, "律师辛苦了，请及时获取用户反馈");
                if (questionType == 0) {
                    if (tradeType == 0)
                        holder.setText(R.id.cooper_card_subtile, "图文快问（1小时）");
                    else
                        holder.setText(R.id.cooper_card_subtile, "电话快问（30分钟）");
                } else {
                    if (tradeType == 0)
                        holder.setText(R.id.cooper_card_subtile, "图文专问（1小时）");
                    else
                        holder.setText(R.id.cooper_card_subtile, "电话专问（30分钟）");
                }
                break;
        }
    }

    /**
     * Folds role and content type into one code so that sender and kind pick the layout together.
     * Role 0 gives the odd code 2c-1, role 1 the even code 2c, and role 2 the negative code -2c.
     * For example, content type 2 gives 3 from role 0 and 4 from role 1, and content type 1032
     * from role 2 gives -2064. A role outside 0 to 2 falls back to -2, which is also the code of a
     * role-2 message with content type 1.
     */
    @Override
    public int getItemViewType(int position) {
        int chatType = chats.get(position).getContentType();
        switch (chats.get(position).getRole()) {
            case 0://服务端
                return chatType * 2 - 1;
            case 1://用户端
                return chatType * 2;
            case 2://系统
                return chatType * -2;
        }
        return -2;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * The ratings are first reset to 0 so that a recycled row never shows an earlier message's
     * stars. If the content has fewer than three hyphens or a rating is not a number, the
     * exception is swallowed: the ratings stay 0 and the text view keeps whatever it held before.
     * Tapping the head posts event 10.
     */
    private void convertUserEvaluate(BaseRecyclerHolder holder, ChatBean chat) {
        holder.setText(R.id.client_evaluate_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));
        holder.<SimpleRatingBar>getView(R.id.client_evaluate_specialty).setRating(0);
        holder.<SimpleRatingBar>getView(R.id.client_evaluate_speed).setRating(0);
        holder.<SimpleRatingBar>getView(R.id.client_evaluate_attitude).setRating(0);
        try {
            // Content is "text-speed-attitude-specialty". For example, "ok-5-4-3" gives speed 5,
            // attitude 4 and specialty 3. The ratings are the last three fields, so the text may
            // contain hyphens.
            String content = chat.getContent();
            // Each search runs backwards from the hyphen found before it. For example, "x-5-4"
            // gives c=3, b=1 and a=-1, and substring(0, -1) then throws into the catch.
            int c = content.lastIndexOf('-');
            int b = content.lastIndexOf('-', c - 1);
            int a = content.lastIndexOf('-', b - 1);
            String str[] = {content.substring(0, a), content.substring(a + 1, b), content.substring(b + 1, c), content.substring(c + 1)};
            holder.setText(R.id.client_evaluate_content, str[0]);
            holder.<SimpleRatingBar>getView(R.id.client_evaluate_specialty).setRating(Float.parseFloat(str[3]));
            holder.<SimpleRatingBar>getView(R.id.client_evaluate_speed).setRating(Float.parseFloat(str[1]));
            holder.<SimpleRatingBar>getView(R.id.client_evaluate_attitude).setRating(Float.parseFloat(str[2]));
        } catch (Exception e) {
        }
        holder.getView(R.id.client_evaluate_head).setOnClickListener(v -> {
            EventBus.getDefault().post(new OtherChatEvent(10));
        });
    }

    /**
     * The head image comes from the stored headUrl preference, a long press copies the text, and
     * MessageState sets the sending and resend views from the message state.
     */
    private void convertLawyerText(BaseRecyclerHolder holder, ChatBean chat) {
        holder.getView(R.id.service_text_time).setVisibility((chat.isShowTime()) ? View.VISIBLE : View.GONE);
        holder.setText(R.id.service_text_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));
        TextView textView = holder.getView(R.id.service_text_content);
        textView.setText(chat.getContent());
        holder.setCircleImageResource(R.id.service_text_head, SpUtil.Obtain(context, "headUrl", "").toString());
        // Returning false reports the long press as not handled, so the copy does not consume the
        // event.
        textView.setOnLongClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(textView.getText());
            ToastUtil.setToast(context, "已复制");
            return false;
        });
        MessageState(holder.getView(R.id.service_text_load), holder.getView(R.id.service_text_resend), chat);
    }

    /**
     * Unlike the lawyer row, the user text row has no send state. The head shows the system icon
     * only when type is -2062 and the default avatar otherwise, and tapping it posts event 10.
     */
    private void convertUserText(BaseRecyclerHolder holder, ChatBean chat, int type) {
        holder.getView(R.id.client_text_time).setVisibility((chat.isShowTime()) ? View.VISIBLE : View.GONE);
        holder.setText(R.id.client_text_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));
        TextView textView = holder.getView(R.id.client_text_content);
        textView.setText(chat.getContent());
        textView.setOnLongClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(textView.getText());
            ToastUtil.setToast(context, "已复制");
            return false;
        });
        holder.setImageResource(R.id.client_text_head, type == -2062 ? R.mipmap.lvtu_system : R.mipmap.ask_icon_avatar);
        holder.getView(R.id.client_text_head).setOnClickListener(v -> {
            EventBus.getDefault().post(new OtherChatEvent(10));
        });
    }

    /**
     * The content holds the image address shown in the bubble, with a placeholder while it loads.
     * A tap opens ImageActivity with the original image address when one is set, and with the
     * content otherwise.
     */
    private void convertLawyerImage(BaseRecyclerHolder holder, ChatBean chat) {
        holder.getView(R.id.service_image_time).setVisibility((chat.isShowTime()) ? View.VISIBLE : View.GONE);
        holder.setImageResource(R.id.service_image_content, chat.getContent(), R.mipmap.ask_icon_image);
        holder.setCircleImageResource(R.id.service_image_head, SpUtil.Obtain(context, "headUrl", "").toString());
        holder.setText(R.id.service_image_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));
        MessageState(holder.getView(R.id.service_image_load), holder.getView(R.id.service_image_resend), chat);

        holder.getView(R.id.service_image_content).setOnClickListener(v -> {
            if (chat.getOriginalImage() != null) {
                context.startActivity(new Intent(context, ImageActivity.class).putExtra("url", chat.getOriginalImage()));
            } else {
                context.startActivity(new Intent(context, ImageActivity.class).putExtra("url", chat.getContent()));
            }
        });
    }

    /**
     * Works like the lawyer image row, but without head preference or send state.
     */
    private void convertUserImage(BaseRecyclerHolder holder, ChatBean chat) {
        holder.getView(R.id.client_image_time).setVisibility((chat.isShowTime()) ? View.VISIBLE : View.GONE);
        holder.setImageResource(R.id.client_image_content, chat.getContent(), R.mipmap.ask_icon_image);
        holder.setText(R.id.client_image_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));
        holder.<ImageView>getView(R.id.client_image_head).setOnClickListener(v -> {
            EventBus.getDefault().post(new OtherChatEvent(11));
        });
        holder.getView(R.id.client_image_content).setOnClickListener(v -> {
            if (chat.getOriginalImage() != null) {
                context.startActivity(new Intent(context, ImageActivity.class).putExtra("url", chat.getOriginalImage()));
            } else {
                context.startActivity(new Intent(context, ImageActivity.class).putExtra("url", chat.getContent()));
            }
        });
        holder.getView(R.id.client_image_head).setOnClickListener(v -> {
            EventBus.getDefault().post(new OtherChatEvent(10));
        });
    }

    /**
     * The content comes in two forms. One is a URL containing "http:", from which the duration and
     * a cache file name are cut. The other is "duration,path". The duration is shown followed by a
     * quote mark. The message's VoiceDBManager row decides whether to download, insert or fetch
     * again, and a tap posts event 2 with the position, the file path and the play icon.
     */
    private void convertLawyerVoice(BaseRecyclerHolder holder, ChatBean chat, final int position) {
        holder.getView(R.id.service_voice_time).setVisibility((chat.isShowTime()) ? View.VISIBLE : View.GONE);
        holder.setText(R.id.service_voice_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));

        holder.setCircleImageResource(R.id.service_voice_head, SpUtil.Obtain(context, "headUrl", "").toString());
        String url = "";
        if (chat.getContent().contains("http:")) {
            int index = chat.getContent().lastIndexOf("_");
            holder.setText(R.id.service_voice_content, chat.getContent().substring(index + 1, chat.getContent().lastIndexOf(".")) + "\"");

            int s = chat.getContent().indexOf("_");
            String C = chat.getContent().substring(s - 13, s);

            url = Config.Companion.getCACHE() + SpUtil.Obtain(context, "mobilePhone", "default") + "/audio/" +
                    C + ".amr";
        } else {
            // For the local form, "8,/path/a.amr" shows 8 with a quote mark and uses the part
            // after the comma as the file path.
            String a[] = chat.getContent().split(",");
            holder.setText(R.id.service_voice_content, a[0] + "\"");
            url = a[1];
        }
        dbManager = VoiceDBManager.getInstance(context);
        String DBurl;
        // A queryVoice result of 0 means there is no row yet. A row with state 2 is written only
        // once the message state is 1, so messages that are still sending or have failed are
        // checked again on the next bind. The download runs only for content that starts with
        // "http:".
        if (dbManager.queryVoice(chat.getMsgId()) == 0) {
            if (chat.getContent().startsWith("http:")) {
                downloadAudio(chat.getContent(), url);
            }
            if (chat.getState() == 1) {
                Voice voice = new Voice(chat.getMsgId(), 2, url);
                dbManager.insertVoice(voice);
            }
        } else {
            DBurl = dbManager.queryVoicePath(chat.getMsgId());
            File f = new File(DBurl);
            if (!f.exists()) {
                // An existing row whose file is missing is fetched again for content
                // containing "http:" or "https:".
                if (chat.getContent().contains("http:") || chat.getContent().contains("https:"))
                    downloadAudio(chat.getContent(), DBurl);
            }
        }
        String finalUrl = url;
        holder.getView(R.id.service_voice).setOnClickListener(v -> {
            ImageView playIcon = holder.<ImageView>getView(R.id.service_voice_icon);
            playIcon.setImageResource(R.drawable.voice_service_play);
            String url1;
            // The stored path wins. The path computed above is used when the row has no path, for
            // example before the row has been inserted.
            if ((url1 = dbManager.queryVoicePath(chat.getMsgId())).isEmpty()) {
                url1 = finalUrl;
            }
            EventBus.getDefault().post(new OtherChatEvent(2, position, url1, playIcon));
        });
        MessageState(holder.getView(R.id.service_voice_load), holder.getView(R.id.service_voice_resend), chat);
    }

    /**
     * Content is always treated as a URL of the "name_duration.ext" form described for lawyer
     * voice, and the file goes to the same cache path. The state in the table drives the red
     * unplayed dot.
     */
    private void convertUserVoice(BaseRecyclerHolder holder, ChatBean chat, final int position) {
        holder.getView(R.id.client_voice_time).setVisibility((chat.isShowTime()) ? View.VISIBLE : View.GONE);
        holder.setText(R.id.client_voice_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));

        int index = chat.getContent().lastIndexOf("_");
        holder.setText(R.id.client_voice_content, chat.getContent().substring(index + 1, chat.getContent().lastIndexOf(".")) + "\"");

        int s = chat.getContent().indexOf("_");
        String C = chat.getContent().substring(s - 13, s);
        int che = 0;
        String url1;
        dbManager = VoiceDBManager.getInstance(context);
        che = dbManager.queryVoice(chat.getMsgId());
        //如果该录音已被播放（播放状态是2），隐藏红点
        ImageView redDot = holder.<ImageView>getView(R.id.client_voice_red);
        redDot.setVisibility((che == 2) ? View.GONE : View.VISIBLE);
        // With no row yet, this starts the download and records state 1 with the cache path, so
        // the dot stays until a tap marks the row as 2. With a row, only a missing file triggers a
        // new download, to the stored path.
        if (che == 0) {
            downloadAudio(chat.getContent(), Config.Companion.getCACHE() + SpUtil.Obtain(context, "mobilePhone", "default") + "/audio/" +
                    C + ".amr");
            Voice voice = new Voice(chat.getMsgId(), 1, Config.Companion.getCACHE() + SpUtil.Obtain(context, "mobilePhone", "default") + "/audio/" +
                    C + ".amr");
            dbManager.insertVoice(voice);
        } else {
            url1 = dbManager.queryVoicePath(chat.getMsgId());
            File f = new File(url1);

            if (!f.exists()) {
                downloadAudio(chat.getContent(), url1);
            }
        }

        holder.getView(R.id.client_voice).setOnClickListener(v -> {
            String url = Config.Companion.getCACHE() + SpUtil.Obtain(context, "mobilePhone", "default") + "/audio/" +
                    C + ".amr";
            ImageView playIcon = holder.<ImageView>getView(R.id.client_voice_icon);
            playIcon.setImageResource(R.drawable.voice_client_play);
            // Only the first tap writes state 2. It reuses the row's id so the row is updated
            // rather than added, and hiding the dot afterwards keeps later taps from writing
            // again.
            if (redDot.getVisibility() == View.VISIBLE) {

                Voice voice = new Voice(dbManager.queryVoiceId(chat.getMsgId()), chat.getMsgId(), 2, url);
                dbManager.updateVoice(voice);
            }
            redDot.setVisibility(View.GONE);
            // Plays from the computed cache path rather than from the path stored in the table.
            EventBus.getDefault().post(new OtherChatEvent(2, position, url, playIcon));
        });
        holder.getView(R.id.client_voice_head).setOnClickListener(v -> {
            EventBus.getDefault().post(new OtherChatEvent(10));
        });
    }

    /**
     * Shows fixed text, and the message content is not used.
     */
    private void convertInviteEvaluate(BaseRecyclerHolder holder, ChatBean chat) {
        holder.setText(R.id.system_content, "已发送评价邀请，等待对方评价");
    }

    /**
     * Shows fixed text for the order-completion invitation, and likewise ignores the content.
     */
    private void convertInviteComplete(BaseRecyclerHolder holder, ChatBean chat) {
        holder.setText(R.id.system_content, "已发送完成订单邀请，等待对方确认");
    }

    /**
     * Code -180 shows a fixed notice built with SpanUtil: a grey heading at size 16, body text in
     * dark grey with the 30-minute span in red, and a lighter footnote. Code -2062 also fills the
     * time row that its layout has. Any other code shows the content text.
     */
    private void convertSystemNews(BaseRecyclerHolder holder, ChatBean chat, int type) {
        if (type == -180) {
            SpanUtil.create().addAbsSizeSection("温馨提醒：", 16).setForeColor(Color.GRAY)
                    .addForeColorSection("\r\n此类咨询为【付费电话】咨询，请您在接单后先查阅用户留言信息并保持联系电话畅通，用户可能会在您接单后的", 0xFF555555)
                    .addForeColorSection("30分钟", 0xFFE6484E)
                    .addForeColorSection("内向您发起电话沟通。你也可以直接拨打用户电话（虚拟号）", 0xFF555555)
                    .addForeColorSection("\r\n\r\n注：电话咨询无法进行线上文字沟通。", 0xff999999)
                    .showIn((TextView) holder.getView(R.id.system_content));
        } else if (type == -2062) {
            holder.setText(R.id.system_text_time, DateUtil.convertTimeToFormat(chat.getCreateTime()));
            holder.setText(R.id.system_content, chat.getContent());
        } else {
            holder.setText(R.id.system_content, chat.getContent());
        }
    }

    /**
     * The content is JSON with complaintState, complaint and complaintResult. State 0 shows the
     * pending notice with the reason. Any other state shows the result panel, where 1 is painted
     * green as success and 2 uses the layout's own color as failure. Content that is not a JSON
     * object makes Gson throw out of this method.
     */
    private void convertUserComplaint(BaseRecyclerHolder holder, ChatBean chatBean) {
        holder.setText(R.id.client_text_time, DateUtil.convertTimeToFormat(chatBean.getCreateTime()));
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonObject object = parser.parse(chatBean.getContent()).getAsJsonObject();  //获取JsonObject对象
        AppCompatTextView mTvComplaintContent = holder.getView(R.id.client_complaint_content);
        if (0 == object.get("complaintState").getAsInt()) {
            holder.getView(R.id.client_complaint_notice).setVisibility(View.VISIBLE);
            holder.getView(R.id.client_complaint_result).setVisibility(View.GONE);
            // toString on a JSON string keeps its quotes, so replaceAll strips them. It also
            // strips any quote marks inside the reason.
            mTvComplaintContent.setText(Html.fromHtml("<strong><font font-weight=\"bold\" color=\"#333333\">退款原因：</font></strong> <font color=\"#999999\">" + object.get("complaint").toString().replaceAll("\"", "") + "</font>"));
            // The width is known only after layout, so the check runs once the view is attached,
            // inside a posted task. The listener removes itself, so it runs once for each bind.
            mTvComplaintContent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    mTvComplaintContent.removeOnAttachStateChangeListener(this);
                    if (0 != object.get("complaintState").getAsInt()) {
                        return;
                    }
                    mTvComplaintContent.post(() -> {
                        double width = mTvComplaintContent.getWidth();
                        float lenth = mTvComplaintContent.getPaint().measureText(mTvComplaintContent.getText().toString());
                        // If the reason, measured on one line, is at least as wide as the view, it
                        // does not fit. In that case an arrow icon appears and a tap opens the
                        // full reason in ShowDetailTextDialog. Otherwise the click listener is
                        // cleared so that a recycled row does not keep an old one.
                        if (lenth >= width) {
                            mTvComplaintContent.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.home_btn_gray), null);
                            mTvComplaintContent.setOnClickListener(v1 -> {

                                new ShowDetailTextDialog(context, object.get("complaint").getAsString(), -1).show();
                            });
                        } else {
                            mTvComplaintContent.setOnClickListener(null);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        } else {
            holder.getView(R.id.client_complaint_notice).setVisibility(View.GONE);
            holder.getView(R.id.client_complaint_result).setVisibility(View.VISIBLE);
            holder.getView(R.id.client_complaint_explain).setVisibility(View.GONE);
            // The result text has no detail dialog, and a recycled holder may still carry the
            // listener from a pending complaint, so the listener is cleared here.
            mTvComplaintContent.setOnClickListener(null);
            mTvComplaintContent.setText(Html.fromHtml("<strong><font font-weight=\"bold\" color=\"#333333\">原因：</font></strong> <font color=\"#999999\">" + object.get("complaintResult").toString().replaceAll("\"", "") + "</font>"));
            AppCompatTextView result_cmp = holder.getView(R.id.complaint_result);
            // The layout's original colors are saved in a tag the first time, so that state 2 can
            // restore them on a recycled holder that was painted green for state 1.
            if (result_cmp.getTag(R.id.complaint_result) == null) {
                result_cmp.setTag(R.id.complaint_result, result_cmp.getTextColors());
            }
            if (1 == object.get("complaintState").getAsInt()) {
                result_cmp.setTextColor(Color.parseColor("#1AC095"));
                holder.setText(R.id.complaint_result, "成功");
            }

            if (2 == object.get("complaintState").getAsInt()) {
                result_cmp.setTextColor((ColorStateList) result_cmp.getTag(R.id.complaint_result));
                holder.setText(R.id.complaint_result, "失败");
            }
        }
    }

    /**
     * The content is JSON for WxCommentReplyBean. Null or empty content leaves the views as they
     * are and uses an empty bean. When a reply already exists, the reply button is hidden and the
     * lawyer's text is shown. Otherwise the button opens a dialog that posts the reply.
     */
    private void convertUserComment(BaseRecyclerHolder holder, ChatBean chatBean, int position) {
        holder.setText(R.id.client_text_time, DateUtil.convertTimeToFormat(chatBean.getCreateTime()));

        AppCompatTextView replyBtn = holder.getView(R.id.tv_comment_btn);
        LinearLayout mLayoutMyReply = holder.getView(R.id.layout_my_reply);
        String msg = chatBean.getContent();
        WxCommentReplyBean wxCommentReplyBean = new WxCommentReplyBean();

        if (null != msg && !msg.isEmpty()) {
            wxCommentReplyBean = JsonUtil.fromJsonToObject(msg, WxCommentReplyBean.class);
            AppCompatTextView tv_time = holder.getView(R.id.tv_time);
            // Formats the creation time as a dotted year, month and day date.
            String time = DateUtil.longToString(chatBean.getCreateTime(), "yyyy.MM.dd");
            tv_time.setText(time);
            RatingBar ratingBar = holder.getView(R.id.rating_bar);
            double commentScore = wxCommentReplyBean.getCommentScore();
            ratingBar.setRating((float) commentScore);
            AppCompatTextView tv_score_str = holder.getView(R.id.tv_score_str);
            // The score is a double, so 5 shows as 5.0 and 4.5 as 4.5 before the suffix.
            tv_score_str.setText(commentScore + "分");
            AppCompatTextView tv_comment = holder.getView(R.id.tv_comment);
            tv_comment.setText(wxCommentReplyBean.getContent());

            String lawyerContent = wxCommentReplyBean.getLawyerContent();
            if (null == lawyerContent || lawyerContent.isEmpty()) {
                replyBtn.setVisibility(View.VISIBLE);
                mLayoutMyReply.setVisibility(View.GONE);
            } else {
                replyBtn.setVisibility(View.GONE);
                mLayoutMyReply.setVisibility(View.VISIBLE);
                AppCompatTextView tv_my_reply = holder.getView(R.id.tv_my_reply);
                tv_my_reply.setText(lawyerContent);
            }
        }

        WxCommentReplyBean finalWxCommentReplyBean = wxCommentReplyBean;
        replyBtn.setOnClickListener(v -> {
            // The button stays disabled until the dialog is cancelled, so a second tap cannot open
            // a second dialog.
            replyBtn.setClickable(false);
            MobclickAgent.onEvent(context, "LT_APP_QT_DT_REPLY-RATE_CK");
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_wx_reply_user_comment, null);
            dialogBuilder.setView(dialogView);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setCancelable(true);
            AppCompatImageView iv_cancel = dialogView.findViewById(R.id.iv_cancel);
            AppCompatTextView tv_reply_btn = dialogView.findViewById(R.id.tv_reply_btn);
            AppCompatTextView tv_comment = dialogView.findViewById(R.id.tv_comment);
            tv_comment.setText(finalWxCommentReplyBean.getContent());
            AppCompatEditText et_reply = dialogView.findViewById(R.id.et_reply);
            // Restores the draft left by an earlier cancelled dialog.
            et_reply.setText(text);
            // Hides the keyboard before cancelling. The cast assumes the adapter's context is a
            // BaseActivity.
            iv_cancel.setOnClickListener(v1 -> {
                ((BaseActivity) context).hideKeyboard(et_reply);
                alertDialog.cancel();
            });

            tv_reply_btn.setOnClickListener(v1 -> {
                // This local shadows the draft field, which is written only in the cancel
                // listener.
                Editable text = et_reply.getText();
                if (null == text || text.length() == 0) {
                    ToastUtils.showLong("请先输入内容");
                    return;
                }

                // Accepted lengths are 10 through 199 characters. For example, both 9 and 200 are
                // rejected with the same toast.
                if (!(text.length() >= 10 && text.length() < 200)) {
                    ToastUtils.showLong("请输入10个字以上200字以下的评价");
                    return;
                }
                // The send button stays disabled while the request is in flight, and it is enabled
                // again on success or failure.
                tv_reply_btn.setClickable(false);
                RxHttp rx = new RxHttp(context);

                JsonObject body = new JsonObject();
                String str = text.toString();
                body.addProperty("content", str);
                body.addProperty("msgId", chatBean.getMsgId());
                body.addProperty("tradeId", OtherConsultChat.Companion.getTradeId());
                // Both callbacks move their work to the UI thread through the context cast to
                // Activity.
                rx.postWithJson("replyToComment", body, new HttpResult<Object>() {

                    @Override
                    public void OnSuccess(Object object, String msg) {
                        ((Activity) context).runOnUiThread(() -> {
                            ((BaseActivity) context).hideKeyboard(et_reply);
                            // Clearing the field before cancel matters. cancel runs the cancel
                            // listener, which saves the field's text as the draft, so the sent
                            // reply is not offered again.
                            et_reply.setText("");
                            alertDialog.cancel();
                            ToastUtils.showShort("回复成功");
                            finalWxCommentReplyBean.setLawyerContent(str);
                            // Writes the updated bean back into the shared list as JSON.
                            // notifyItemChanged then rebinds the row, which now shows the reply
                            // instead of the button. position is the value captured at bind time.
                            chats.get(position).setContent(JsonUtil.objectToJson(finalWxCommentReplyBean));
                            notifyItemChanged(position);
                            tv_reply_btn.setClickable(true);
                        });
                    }

                    @Override
                    public void OnFail(int code, String msg) {
                        ((Activity) context).runOnUiThread(() -> {
                            ToastUtils.showShort(msg);
                            tv_reply_btn.setClickable(true);
                        });
                    }
                });
            });

            // Runs on every cancel, including the one after a successful send. Here this.text is
            // the adapter field, because a lambda keeps the enclosing this.
            alertDialog.setOnCancelListener(dialog -> {
                replyBtn.setClickable(true);
                this.text = et_reply.getText();
            });
            alertDialog.show();
            showKeyboard(et_reply);
        });

    }

    /**
     * Makes the field focusable and gives it focus, so the input method targets it.
     */
    private void showKeyboard(AppCompatEditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // A 500 ms delay gives the dialog time to show before the keyboard is requested. Flag 1 is
        // SHOW_IMPLICIT, and the call runs on the main thread.
        et.postDelayed(() -> {
            InputMethodManager inputManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et, 1);
        }, 500);
    }

    private void MessageState(View load, View resend, ChatBean self) {
        // 0 sending, 1 sent, 2 failed. Other values change nothing.
        switch (self.getState()) {
            case 0:
                load.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
                break;
            case 1://成功
                load.setVisibility(View.GONE);
                resend.setVisibility(View.GONE);
                break;
            case 2://失败
                load.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                // Only the failed state wires the resend tap. In the other states the resend view
                // is hidden, so a listener left from an earlier bind cannot be reached.
                reSend(load, resend, self);
                break;
        }
    }

    /**
     * A tap shows the loading view at once and posts a resend event carrying the message id and
     * content. The event code is 5 for content type 1, 7 for type 3, and 6 for any other type.
     */
    private void reSend(View load, View resend, ChatBean self) {
        resend.setOnClickListener(v -> {
            //重新发送消息
            load.setVisibility(View.VISIBLE);
            resend.setVisibility(View.GONE);
            if (self.getContentType() == 1)
                EventBus.getDefault().post(new OtherChatEvent(5, self.getMsgId(), self.getContent()));
            else if (self.getContentType() == 3)
                EventBus.getDefault().post(new OtherChatEvent(7, self.getMsgId(), self.getContent()));
            else
                EventBus.getDefault().post(new OtherChatEvent(6, self.getMsgId(), self.getContent()));
        });
    }

    /**
     * Fetches url asynchronously with a new OkHttpClient and writes the body to path in 2 KB
     * chunks on OkHttp's callback thread. A failed request or a non-success response writes
     * nothing, and the callers' file-exists check then leads to another attempt on a later bind.
     */
    private void downloadAudio(final String url, final String path) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    is = response.body().byteStream();
                    File file2 = new File(path);
                    // An existing file is overwritten from the start, because FileOutputStream
                    // truncates it.
                    if (!file2.exists())
                        file2.createNewFile();//如果文件不存在，则创建文件
                    fos = new FileOutputStream(file2);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (Exception e) {
                    Log.e("TAG", e.toString());
                    // If the output stream was already opened, a failure deletes the partial file.
                    // The exists check on a later bind then fetches the file again instead of
                    // keeping a truncated clip.
                    if (fos != null) {
                        new File(path).delete();
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers the callback used by the give-up tip on the stage-1 card.
     */
    public void setGiveupClick(GiveupClick click) {
        this.click = click;
    }

    /**
     * giveup is called from the tip's click listener, which runs on the main thread.
     */
    public interface GiveupClick {
        void giveup();
    }
}
