package cn.brimetec.chat.kit.conversation;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.eeui.framework.extend.module.utilcode.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.brimetec.chat.kit.conversation.ext.core.ConversationExtension;
import cn.brimetec.chat.kit.widget.KeyboardHeightFrameLayout;
import cn.brimetec.chat.kit.widget.ViewPagerFixed;
import cn.wildfirechat.model.Conversation;

import com.google.gson.JsonObject;
import com.lqr.emoji.EmotionLayout;
import com.ls365.lvtu.R;
import com.ls365.lvtu.https.HttpResult;
import com.ls365.lvtu.https.RxHttp;
import com.ls365.lvtu.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The input bar under the messages: text with a send button, and below it one panel at a time
 * (emotions, quick replies or the exts), each as tall as the soft keyboard was.
 */
public class ConversationInputPanel extends FrameLayout {
    @BindView(R.id.inputContainerLinearLayout)
    LinearLayout inputContainerLinearLayout;
    @BindView(R.id.disableInputTipTextView)
    TextView disableInputTipTextView;
    @BindView(R.id.audioImageView)
    ImageView audioImageView;
    @BindView(R.id.audioButton)
    Button audioButton;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.emotionImageView)
    ImageView emotionImageView;
    @BindView(R.id.extImageView)
    ImageView extImageView;
    @BindView(R.id.sendButton)
    Button sendButton;
    @BindView(R.id.emotionContainerFrameLayout)
    KeyboardHeightFrameLayout emotionContainerFrameLayout;
    @BindView(R.id.quickReplyContainerFrameLayout)
    KeyboardHeightFrameLayout quickReplyContainerFrameLayout;
    @BindView(R.id.emotionLayout)
    EmotionLayout emotionLayout;
    @BindView(R.id.extContainerContainerLayout)
    KeyboardHeightFrameLayout extContainerFrameLayout;
    @BindView(R.id.conversationExtViewPager)
    ViewPagerFixed extViewPager;
    @BindView(R.id.quickReplyListView)
    ListView quickReplyListView;

    private ConversationFragment fragment;
    private Conversation conversation;
    private ConversationExtension extension;
    private final List<String> quickReplies = new ArrayList<>();
    private boolean fetchingQuickReply;

    public ConversationInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.conversation_input_panel, this);
        ButterKnife.bind(this);
    }

    public void init(ConversationFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
        extension = new ConversationExtension(fragment, this, extContainerFrameLayout, extViewPager);
        quickReplyListView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_wechat_quick_reply, R.id.item_quick_reply, quickReplies));
        quickReplyListView.setOnItemClickListener((p, v, position, id) -> {
            editText.append(quickReplies.get(position));
            collapse();
            showKeyboard();
        });
    }

    public ConversationExtension getExtension() {
        return extension;
    }

    /** Switches between typing and the hold-to-talk button. */
    @OnClick(R.id.audioImageView)
    void showRecordPanel() {
        boolean typing = audioButton.getVisibility() != VISIBLE;
        collapse();
        audioButton.setVisibility(typing ? VISIBLE : GONE);
        editText.setVisibility(typing ? GONE : VISIBLE);
    }

    @OnTextChanged(R.id.editText)
    void onInputTextChanged(CharSequence s, int start, int before, int count) {
        sendButton.setEnabled(s.toString().trim().length() > 0);
    }

    @OnTextChanged(value = R.id.editText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterInputTextChanged(Editable editable) {
        boolean hasText = editable.length() > 0;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        extImageView.setVisibility(hasText ? GONE : VISIBLE);
    }

    @OnClick(R.id.emotionImageView)
    void onEmotionImageViewClick() {
        togglePanel(emotionContainerFrameLayout);
    }

    @OnClick(R.id.extImageView)
    void onExtImageViewClick() {
        togglePanel(extContainerFrameLayout);
    }

    @OnClick(R.id.sendButton)
    void sendMessage() {
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) return;
        fragment.getMessageViewModel().sendTextMsg(conversation, text);
        editText.setText("");
    }

    /** Opens the quick replies; the first time they are fetched, and opened once they arrive. */
    public void showQuickReply() {
        if (!quickReplies.isEmpty()) {
            togglePanel(quickReplyContainerFrameLayout);
            return;
        }
        if (fetchingQuickReply) return;
        fetchingQuickReply = true;
        JsonObject json = new JsonObject();
        json.addProperty("lawerName", (String) SpUtil.Obtain(getContext(), "userName", ""));
        new RxHttp(getContext()).postWithJson("getQuickReply", json, new HttpResult<ArrayList<String>>() {
            @Override
            public void OnSuccess(ArrayList<String> list, String msg) {
                fetchingQuickReply = false;
                if (list == null || list.isEmpty() || fragment.getView() == null) return;
                quickReplies.addAll(list);
                ((ArrayAdapter<?>) quickReplyListView.getAdapter()).notifyDataSetChanged();
                togglePanel(quickReplyContainerFrameLayout);
            }

            @Override
            public void OnFail(int state, String msg) {
                fetchingQuickReply = false;
                ToastUtils.showShort("获取快捷回复失败，请重试");
            }
        });
    }

    private void togglePanel(View panel) {
        boolean open = panel.getVisibility() != VISIBLE;
        collapse();
        if (open) panel.setVisibility(VISIBLE);
    }

    /** Hides the keyboard and every panel, and takes back what an ext showed. */
    public void collapse() {
        hideKeyboard();
        emotionContainerFrameLayout.setVisibility(GONE);
        quickReplyContainerFrameLayout.setVisibility(GONE);
        extContainerFrameLayout.setVisibility(GONE);
        extension.reset();
    }

    private void showKeyboard() {
        editText.setVisibility(VISIBLE);
        audioButton.setVisibility(GONE);
        editText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    private void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
