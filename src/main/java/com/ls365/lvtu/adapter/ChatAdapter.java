/*
 * Binds a list of ChatBean chat messages to RecyclerView rows. getItemViewType folds each
 * message's role and content type into one view type, onCreateViewHolder inflates a layout for
 * that type, and onBindViewHolder hands the row to the matching convert method. Taps, resends and
 * voice playback are not handled here; they are posted as ChatEvent objects on the default
 * EventBus. Voice rows also keep a VoiceDBManager record per message id, and when the local file
 * is missing they download the audio in the background with OkHttp.
 */
package com.ls365.lvtu.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.ImageActivity;
import com.ls365.lvtu.bean.ChatBean;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.event.ChatEvent;
import com.ls365.lvtu.global.Config;
import com.ls365.lvtu.greendao.Voice;
import com.ls365.lvtu.greendao.VoiceDBManager;
import com.ls365.lvtu.utils.DateUtil;
import com.ls365.lvtu.utils.SpUtil;
import com.ls365.lvtu.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ChatAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Backing list, read directly by position. The constructor stores the caller's list as is, so
     * the owner's changes show once the owner notifies the adapter.
     */
    private List<ChatBean> chats;
    private Context context;
    /**
     * Reassigned from VoiceDBManager.getInstance on every voice bind, and read later by the click
     * listeners those binds set.
     */
    private VoiceDBManager dbManager;

    public ChatAdapter(List<ChatBean> chats, Context context) {
        this.chats = chats;
        this.context = context;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup paramViewGroup,int i) {
        LayoutInflater inflater  = LayoutInflater.from(context);
        View view;
        // Cases -4 to 6 each get their own layout. Any other type, including 7 and 9 that
        // onBindViewHolder handles, gets the default layout.
        switch (i){
            case -4://客户温馨提示
                view = inflater.inflate(R.layout.client_warm_prompt,paramViewGroup,false);
                break;
            case -3://客户投诉结果
                view = inflater.inflate(R.layout.client_complaint_result,paramViewGroup,false);
                break;
            case -2://客户投诉
                view = inflater.inflate(R.layout.client_complaint,paramViewGroup,false);
                break;
            case -1://客户评价
                view = inflater.inflate(R.layout.client_evaluate,paramViewGroup,false);
                break;
            case 0://系统消息
                view = inflater.inflate(R.layout.system_news,paramViewGroup,false);
                break;
            case 1://客户文字消息
                view = inflater.inflate(R.layout.client_text,paramViewGroup,false);
                break;
            case 2://律师文字消息
                view = inflater.inflate(R.layout.service_text,paramViewGroup,false);
                break;
            case 3: //客户图片消息

                view = inflater.inflate(R.layout.client_image,paramViewGroup,false);
                break;
            case 4: //律师图片消息

                view = inflater.inflate(R.layout.service_image,paramViewGroup,false);
                break;
            case 5: //客户语音消息

                view = inflater.inflate(R.layout.client_voice,paramViewGroup,false);
                break;
            case 6: //律师语音消息

                view = inflater.inflate(R.layout.service_voice,paramViewGroup,false);
                break;
            default:
                view = inflater.inflate(R.layout.empty_msg, paramViewGroup, false);//错误消息
                break;
        }

        return BaseRecyclerHolder.getBaseRecyclerHolder(view, 6, context);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder baseRecyclerHolder, int position) {

        // Dispatches on the same value getItemViewType returns for this position. A type with no
        // case here keeps its inflated layout, apart from the margin below.
        switch (getItemViewType(position)){
            case -4:
                convertClientWarmPrompt(baseRecyclerHolder, chats.get(position));
                break;
            case -3:
                convertUserComplaintResult(baseRecyclerHolder, chats.get(position));
                break;
            case -2:
                convertUserComplaint(baseRecyclerHolder, chats.get(position));
                break;
            case -1:
                convertUserEvaluate(baseRecyclerHolder, chats.get(position));
                break;
            case 0:
                convertSystemNews(baseRecyclerHolder, chats.get(position));
                break;
            case 1:
                convertUserText(baseRecyclerHolder, chats.get(position));
                break;
            case 2:
                convertLawyerText(baseRecyclerHolder, chats.get(position));
                break;
            case 3:
                convertUserImage(baseRecyclerHolder,chats.get(position));
                break;
            case 4:
                convertLawyerImage(baseRecyclerHolder,chats.get(position));
                break;
            case 5:
                convertUserVoice(baseRecyclerHolder,chats.get(position),position);
                break;
            case 6:
                convertLawyerVoice(baseRecyclerHolder,chats.get(position),position);
                break;
            case 7://完成订单邀请
                convertInviteComplete(baseRecyclerHolder, chats.get(position));
                break;
            case 9://评价邀请
                convertInviteEvaluate(baseRecyclerHolder, chats.get(position));
                break;
        }
        // The first row gets a top margin of 15. Every other row is set back to 0, because a
        // holder bound at position 0 may be reused further down the list.
        if(position == 0) {
            baseRecyclerHolder.setMarginTop(15);
        } else {
            baseRecyclerHolder.setMarginTop(0);
        }
    }


    /**
     * Shows either the in-progress reminder or the timed-out notice. The timeout check runs last,
     * so a timed-out message shows the out layout even when it was replied to or allowed transfer.
     * In both branches, isTransferred picks the 2-minute text instead of the 30-minute one.
     */
    private void convertClientWarmPrompt(BaseRecyclerHolder baseRecyclerHolder, ChatBean chatBean) {

        if (chatBean.isReply()) { // 回复了
            //客户温馨提示
            baseRecyclerHolder.getView(R.id.layout_remind_in).setVisibility(View.GONE);
        } else if (chatBean.isAllowTransfer()) { //  允许转移
            //客户温馨提示
            baseRecyclerHolder.getView(R.id.layout_remind_in).setVisibility(View.VISIBLE);
            baseRecyclerHolder.getView(R.id.layout_remind_out).setVisibility(View.GONE);
            if (chatBean.isTransferred()) { // 已经转移了
                baseRecyclerHolder.setText(R.id.tv_time_in, "02分00秒");
            } else {
                baseRecyclerHolder.setText(R.id.tv_time_in, "30分00秒");
            }

        }

        if (chatBean.isTiemOut()) { // 已经超时了
            baseRecyclerHolder.getView(R.id.layout_remind_in).setVisibility(View.GONE);
            baseRecyclerHolder.getView(R.id.layout_remind_out).setVisibility(View.VISIBLE);
            if (chatBean.isTransferred()) { // 已经转移了
                baseRecyclerHolder.setText(R.id.tv_time_out, "由于您未在02分钟内服务，订单已被转派无法服务");
            } else {
                baseRecyclerHolder.setText(R.id.tv_time_out, "由于您未在30分钟内服务，订单已被转派无法服务");
            }

        }

    }

    /**
     * 相同的内容类型,通过角色区分
     */
    @Override
    public int getItemViewType(int position) {

        // Role 0 returns contentType unchanged (0, 7, 9 and the negative notice types). Role 1
        // maps contentType 1, 2, 3 to 1, 3, 5, and any other role maps them to 2, 4, 6. For
        // example, a role-2 message with contentType 3 gives 6, the lawyer voice layout.
        int contentType = chats.get(position).getContentType();
        int role = chats.get(position).getRole();
        if(role == 0) {//系统消息
            return contentType;
        }else if(role == 1) {//用户消息

            return contentType * 2 - 1;
        }else {
            return contentType * 2;
        }
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * All three ratings are reset to 0 before parsing, so a recycled row never keeps the previous
     * item's stars when parsing fails.
     */
    private void convertUserEvaluate(BaseRecyclerHolder holder, ChatBean data) {
        holder.setText(R.id.client_evaluate_time, DateUtil.convertTimeToFormat(data.getCreateTime()));
        ((SimpleRatingBar)holder.getView(R.id.client_evaluate_specialty)).setRating(0);
        ((SimpleRatingBar)holder.getView(R.id.client_evaluate_speed)).setRating(0);
        ((SimpleRatingBar)holder.getView(R.id.client_evaluate_attitude)).setRating(0);
        try {
            String content = data.getContent();
            // Content is "text-speed-attitude-specialty", e.g. "Good-5-4-3" gives speed 5,
            // attitude 4 and specialty 3. The ratings are the last three fields, so the text may
            // contain "-". A missing or non-numeric part leaves the remaining bars unset, and the
            // exception is swallowed so binding continues.
            int c = content.lastIndexOf('-');
            int b = content.lastIndexOf('-', c - 1);
            int a = content.lastIndexOf('-', b - 1);
            String[] evaluates = {content.substring(0, a), content.substring(a + 1, b), content.substring(b + 1, c), content.substring(c + 1)};
            holder.setText(R.id.client_evaluate_content,evaluates[0]);
            ((SimpleRatingBar)holder.getView(R.id.client_evaluate_specialty)).setRating(Float.parseFloat(evaluates[3]));
            ((SimpleRatingBar)holder.getView(R.id.client_evaluate_speed)).setRating(Float.parseFloat(evaluates[1]));
            ((SimpleRatingBar)holder.getView(R.id.client_evaluate_attitude)).setRating(Float.parseFloat(evaluates[2]));
        }catch (Exception ignored){}
        // Tapping the client avatar posts ChatEvent(10). The client text and image rows post the
        // same code.
        holder.getView(R.id.client_evaluate_head).setOnClickListener(view->{
            EventBus.getDefault().post(new ChatEvent(10));
        });
    }

    /**
     * The avatar comes from the headUrl preference, which is an empty string when unset. The
     * message's send state drives the spinner and resend views through MessageState.
     */
    private void convertLawyerText(BaseRecyclerHolder holder, ChatBean data) {
        holder.getView(R.id.service_text_time).setVisibility(data.isShowTime() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.service_text_time, DateUtil.convertTimeToFormat(data.getCreateTime()));
        TextView textView = (TextView) holder.getView(R.id.service_text_content);
        textView.setText(data.getContent());
        holder.setCircleImageResource(R.id.service_text_head, SpUtil.Obtain(context, "headUrl", "").toString());

        //复制消息
        textView.setOnLongClickListener(view->{

            // A failure while copying only prints a stack trace, so a long press cannot break the
            // list.
            try {

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(textView.getText());
                ToastUtil.setToast(context,"已复制");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Returning false leaves the long press unconsumed, so the TextView's own long-click
            // handling still runs.
            return false;
        });


        MessageState(holder.getView(R.id.service_text_load),holder.getView(R.id.service_text_resend),data);

    }

    /**
     * Same as the lawyer text row, but with no avatar image and no send state.
     */
    private void convertUserText(BaseRecyclerHolder holder, ChatBean data) {
        holder.getView(R.id.client_text_time).setVisibility(data.isShowTime() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.client_text_time, DateUtil.convertTimeToFormat(data.getCreateTime()));
        TextView textView = (TextView) holder.getView(R.id.client_text_content);
        textView.setText(data.getContent());

        //复制消息
        textView.setOnLongClickListener(view->{

            try {

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(textView.getText());
                ToastUtil.setToast(context,"已复制");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return false;
        });
        holder.getView(R.id.client_text_head).setOnClickListener(view->{
            EventBus.getDefault().post(new ChatEvent(10));
        });

    }

    /**
     * Shares the full-size viewer tap handling with the client image row. Its send state is shown
     * through MessageState.
     */
    private void convertLawyerImage(BaseRecyclerHolder holder, ChatBean data) {
        holder.getView(R.id.service_image_time).setVisibility(data.isShowTime() ? View.VISIBLE : View.GONE);
        holder.setImageResource(R.id.service_image_content,data.getContent(), R.mipmap.ask_icon_image);
        holder.setCircleImageResource(R.id.service_image_head,SpUtil.Obtain(context, "headUrl", "").toString());
        holder.setText(R.id.service_image_time, DateUtil.convertTimeToFormat(data.getCreateTime()));

        MessageState(holder.getView(R.id.service_image_load),holder.getView(R.id.service_image_resend),data);

        holder.getView(R.id.service_image_content).setOnClickListener(view -> {
            // The original image is opened when present. Otherwise the same content used for the
            // thumbnail is passed as the url extra.
            if(data.getOriginalImage() != null) {
                context.startActivity(new Intent(context, ImageActivity.class).putExtra("url",data.getOriginalImage()));
            }else {
                context.startActivity(new Intent(context, ImageActivity.class).putExtra("url",data.getContent()));
            }
        });
    }

    private void convertUserImage(BaseRecyclerHolder holder, ChatBean data) {
        holder.getView(R.id.client_image_time).setVisibility(data.isShowTime() ? View.VISIBLE : View.GONE);
        holder.setImageResource(R.id.client_image_content,data.getContent(), R.mipmap.ask_icon_image);
        holder.setText(R.id.client_image_time, DateUtil.convertTimeToFormat(data.getCreateTime()));
        ((ImageView)holder.getView(R.id.client_image_head)).setOnClickListener(view -> {
            EventBus.getDefault().post(new ChatEvent(11));
        });
        holder.getView(R.id.client_image_content).setOnClickListener(view -> {
            if(data.getOriginalImage() != null) {
                context.startActivity(new Intent(context, ImageActivity.class).putExtra("url",data.getOriginalImage()));
            }else {
                context.startActivity(new Intent(context, ImageActivity.class).putExtra("url",data.getContent()));
            }

        });
        // A view holds only one click listener, so this replaces the one set on client_image_head
        // above, and taps post ChatEvent(10).
        holder.getView(R.id.client_image_head).setOnClickListener(view -> {
            EventBus.getDefault().post(new ChatEvent(10));
        });
    }


    /**
     * Content comes in one of three forms: JSON with a url field, a remote URL, or the local form
     * duration,path. Each form yields a displayed duration and a file path. A database record per
     * msgId tracks where the cached file lives.
     */
    private void convertLawyerVoice(BaseRecyclerHolder holder, ChatBean data,int position) {
        String content = data.getContent();
        // Any content containing the text url is parsed as a JSON object. A JSON null url becomes
        // an empty string and takes the early return below.
        if(content.contains("url")) {
            JsonObject object=new Gson().fromJson(content,JsonObject.class);
            if(object.get("url").isJsonNull()){
                content="";
            }else {
                content=object.get("url").getAsString();
            }
        }

        // An empty voice shows a duration of 0 and returns before the time, avatar, click listener
        // and send-state views are set.
        if(content.isEmpty()||content==null){
            holder.setText(R.id.service_voice_content, "0");
            return;
        }

        holder.getView(R.id.service_voice_time).setVisibility(data.isShowTime() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.service_voice_time, DateUtil.convertTimeToFormat(data.getCreateTime()));
        holder.setCircleImageResource(R.id.service_voice_head,SpUtil.Obtain(context, "headUrl", "").toString());
        String path;
        if(content.contains("http:") || content.contains("https:")) {
            holder.setText(R.id.service_voice_content,content.substring(content.lastIndexOf("_") + 1,content.lastIndexOf(".")) + "\"");
            int x = content.indexOf("_");
            String name = content.substring(x - 13,x);
            path = Config.Companion.getCACHE() + SpUtil.Obtain(context, "mobilePhone", "default") + "/audio/" + name + ".amr";
        }else {
            // 本地语音格式：时长,路径
            String[] strings = content.split(",");
            // For example, 8,/x/y.amr shows 8" and uses /x/y.amr as the path. A value with no
            // comma makes strings[1] throw ArrayIndexOutOfBoundsException.
            holder.setText(R.id.service_voice_content,strings[0] + "\"");
            path = strings[1];
        }

        dbManager = VoiceDBManager.getInstance(context);
        // queryVoice returns 0 when no record exists. A download starts only for content beginning
        // with http: or https:. A record is stored only once the message state is 1, so a message
        // still sending is checked again on its next bind. Its status is 2, the value the client
        // row treats as already played.
        if(dbManager.queryVoice(data.getMsgId()) == 0) {//数据库中无该语音
            if(content.startsWith("http:") || content.startsWith("https:")) {
                downloadAudio(content,path);
            }
            if(data.getState()==1){
                Voice voice = new Voice(data.getMsgId(),2,path);
                dbManager.insertVoice(voice);
            }

        }else {//语音已存在数据库中，文件不存在时重新下载
            // When a record exists but no file is at the stored path, the audio is downloaded
            // again to that same path.
            String temp = dbManager.queryVoicePath(data.getMsgId());
            File file = new File(temp);
            if(!file.exists()) {
                if(content.contains("https:") || content.contains("http:")) {
                    downloadAudio(content,temp);
                }
            }
        }

        holder.getView(R.id.service_voice).setOnClickListener(view -> {
            ImageView imageView =  (ImageView)holder.getView(R.id.service_voice_icon);
            imageView.setImageResource(R.drawable.voice_service_play);
            // The stored path wins. The path computed at bind time is used only when the query
            // returns an empty string.
            String audioPath = dbManager.queryVoicePath(data.getMsgId());
            if(audioPath.isEmpty()) {
                audioPath = path;
            }

            // Playback is left to the ChatEvent(2) subscriber. It receives the row position, the
            // file path and the icon, now showing the play drawable.
            EventBus.getDefault().post(new ChatEvent(2,position,audioPath,imageView));
        });

        MessageState(holder.getView(R.id.service_voice_load),holder.getView(R.id.service_voice_resend),data);

    }

    /**
     * Expects only the remote URL form. The record status works as a played flag: a new record
     * gets status 1, and the red dot shows until a tap moves the record to status 2.
     */
    private void convertUserVoice(BaseRecyclerHolder holder, ChatBean data,int position) {
        String content = data.getContent();
        if(content.contains("url")) {
            JsonObject object=new Gson().fromJson(content,JsonObject.class);
            if(object.get("url").isJsonNull()){
                content="";
            }else {
                content=object.get("url").getAsString();
            }
        }
        if(content.isEmpty()||content==null){
            holder.setText(R.id.client_voice_content, "0");
            return;
        }
        holder.getView(R.id.client_voice_time).setVisibility(data.isShowTime() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.client_voice_time, DateUtil.convertTimeToFormat(data.getCreateTime()));
        // The duration and the 13-character file key come from the URL, in the same way as in
        // convertLawyerVoice.
        holder.setText(R.id.client_voice_content,content.substring(content.lastIndexOf("_") + 1,content.lastIndexOf(".")) + "\"");
        int x = content.indexOf("_");
        String name = content.substring(x - 13,x);

        dbManager = VoiceDBManager.getInstance(context);
        int isPlayOrDownload = dbManager.queryVoice(data.getMsgId());
        ImageView imageView = (ImageView) holder.getView(R.id.client_voice_red);
        // Status 2 hides the unplayed dot. Both no record (0) and status 1 show it.
        imageView.setVisibility(isPlayOrDownload == 2 ? View.GONE : View.VISIBLE);
        if(isPlayOrDownload == 0) {//数据库中无该语音
            if(content.startsWith("http:") || content.startsWith("https:")) {
                String path = Config.Companion.getCACHE() + SpUtil.Obtain(context, "mobilePhone", "default") + "/audio/" + name + ".amr";
                downloadAudio(content,path);
            }

            // The record is inserted with status 1 and the computed cache path, whether or not a
            // download was started.
            Voice voice = new Voice(data.getMsgId(),1,Config.Companion.getCACHE() + SpUtil.Obtain(context, "mobilePhone", "default") + "/audio/" + name + ".amr");
            dbManager.insertVoice(voice);
        }else {
            String temp = dbManager.queryVoicePath(data.getMsgId());
            File file = new File(temp);
            if(!file.exists()) {
                if(content.contains("https:") || content.contains("http:")) {
                    downloadAudio(content,temp);
                }
            }
        }

        holder.getView(R.id.client_voice).setOnClickListener(view -> {
            // Playback always uses the computed cache path, not the path stored in the database.
            String path = Config.Companion.getCACHE() + SpUtil.Obtain(context, "mobilePhone", "default") + "/audio/" + name + ".amr";
            ImageView img = (ImageView) holder.getView(R.id.client_voice_icon);
            img.setImageResource(R.drawable.voice_client_play);

            // The dot's visibility stands in for the status here. The first tap rewrites the
            // record, under its existing id, with status 2, and later taps skip the update.
            if(imageView.getVisibility() == View.VISIBLE) {
                Long id = dbManager.queryVoiceId(data.getMsgId());
                Voice voice = new Voice(id,data.getMsgId(),2,path);
                dbManager.updateVoice(voice);

            }
            imageView.setVisibility(View.GONE);
            EventBus.getDefault().post(new ChatEvent(2,position,path,img));
        });

        holder.getView(R.id.client_voice_head).setOnClickListener(view -> {
            EventBus.getDefault().post(new ChatEvent(10));
        });

    }

    /**
     * Both invite rows ignore the message content and show fixed text in system_content.
     */
    private void convertInviteEvaluate(BaseRecyclerHolder holder, ChatBean data){
        holder.setText(R.id.system_content,"已发送评价邀请，等待对方评价");
    }

    private void convertInviteComplete(BaseRecyclerHolder holder, ChatBean data){
        holder.setText(R.id.system_content,"已发送完成订单邀请，等待对方确认");
    }
    private void convertSystemNews(BaseRecyclerHolder holder, ChatBean data){

        holder.setText(R.id.system_content,data.getContent());
    }
    /**
     * 投诉内容
     */
    private void convertUserComplaint(BaseRecyclerHolder holder, ChatBean data) {
        // The complaint layouts reuse the client_text_time id for their timestamp.
        holder.setText(R.id.client_text_time, DateUtil.convertTimeToFormat(data.getCreateTime()));
        AppCompatTextView textView = (AppCompatTextView) holder.getView(R.id.client_complaint_content);
        // The content is HTML-escaped before it goes into the markup, so characters such as < or &
        // in the message show as plain text. String.valueOf turns null content into the text null.
        String data2 = "<font color=\"#666666\">投诉内容：</font> <font color=\"#B2B2B2\">" + TextUtils.htmlEncode(String.valueOf(data.getContent())) + "</font>";
        textView.setText(Html.fromHtml(data2));
    }


    /**
     * 投诉结果
     */
    private void convertUserComplaintResult(BaseRecyclerHolder holder, ChatBean data) {
        holder.setText(R.id.client_text_time, DateUtil.convertTimeToFormat(data.getCreateTime()));

        AppCompatTextView textView = (AppCompatTextView) holder.getView(R.id.complaint_result);
        // The result is set as plain text. Only the reason goes through the coloured HTML
        // template.
        textView.setText(data.getComplaintResult());

        AppCompatTextView textViewReason = (AppCompatTextView) holder.getView(R.id.complaint_result_str);
        String data2 = "<font color=\"#666666\">原因：</font> <font color=\"#B2B2B2\">" + TextUtils.htmlEncode(String.valueOf(data.getContent())) + "</font>";
        textViewReason.setText(Html.fromHtml(data2));
    }


    /**
     * Used by the three lawyer row types. States outside 0 to 2 leave both views as they were,
     * which on a recycled holder means the previous item's state.
     */
    private void MessageState(View progressBar, View reSend, ChatBean data) {
        // Only state 2 shows the resend button and attaches its handler. State 0 shows the spinner
        // and hides the resend button.
        switch (data.getState()){
            case 0://发送中
                progressBar.setVisibility(View.VISIBLE);
                reSend.setVisibility(View.GONE);
                break;
            case 1://发送成功
                progressBar.setVisibility(View.GONE);
                reSend.setVisibility(View.GONE);
                break;
            case 2://发送失败
                progressBar.setVisibility(View.GONE);
                reSend.setVisibility(View.VISIBLE);
                reSend(progressBar,reSend, data);
                break;
        }
    }

    private void reSend(View progressBar, View reSend, ChatBean msg) {
        // A tap hides the button and shows the spinner at once. The bean's state is not changed
        // here, so the next bind redraws from getState. Content type 1 posts code 5, type 3 posts
        // 7 and any other type posts 6, each with the msgId and content.
        reSend.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            reSend.setVisibility(View.GONE);
            if(msg.getContentType() == 1) {//文本
                EventBus.getDefault().post(new ChatEvent(5,msg.getMsgId(),msg.getContent()));
            }else if(msg.getContentType() == 3) {//语音
                EventBus.getDefault().post(new ChatEvent(7,msg.getMsgId(),msg.getContent()));
            }else {
                EventBus.getDefault().post(new ChatEvent(6,msg.getMsgId(),msg.getContent()));
            }
        });
    }

    /**
     * Runs asynchronously. The method returns at once and the file appears later, so a voice row
     * sees it only on a later bind. Network failures are ignored, and a response outside 200 to
     * 299 is closed without writing anything.
     */
    private void downloadAudio(String url,String path) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request=new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    if(!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // createNewFile does not create missing parent directories. If the audio
                        // folder is absent it throws, and the catch below handles it.
                        File file = new File(path);
                        if(!file.exists()) {
                            file.createNewFile();
                        }

                        fos = new FileOutputStream(file);
                        // Copies the body in 2048-byte chunks until read returns -1 at the end of
                        // the stream.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    } catch (Exception e) {
                        Log.e("TAG",e.toString());
                        // A partly written file is deleted, so the file-exists check in the voice
                        // binders starts a fresh download next time.
                        new File(path).delete();
                    }finally {
                        if(is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {

                            }
                        }
                        if(fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches errors raised while building the request, such as an invalid URL rejected by
            // Request.Builder.url.
            Log.e("TAG","Exception downloadAudio" + e.toString());
        }

    }

}
