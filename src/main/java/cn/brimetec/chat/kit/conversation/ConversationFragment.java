package cn.brimetec.chat.kit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.widget.InputAwareLayout;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnReceiveMessageListener;

import com.ls365.lvtu.R;
import com.obtevia.im.listCache.UpdateMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one group conversation, newest at the bottom; pulling down loads older ones.
 * Messages that arrive for this conversation are added and marked read.
 */
public class ConversationFragment extends Fragment implements OnReceiveMessageListener {
    private static final int PAGE = 20;

    @BindView(R.id.rootLinearLayout)
    InputAwareLayout rootLinearLayout;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.msgRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.inputPanelFrameLayout)
    ConversationInputPanel inputPanel;
    @BindView(R.id.multiMessageActionContainerLinearLayout)
    LinearLayout multiMessageActionContainerLinearLayout;
    @BindView(R.id.ll_phone)
    LinearLayout ll_phone;
    @BindView(R.id.ll_photo)
    LinearLayout ll_photo;
    @BindView(R.id.iv_shrink_phone)
    ImageView iv_shrink_phone;
    @BindView(R.id.iv_phone)
    ImageView iv_phone;
    @BindView(R.id.iv_shrink_photo)
    ImageView iv_shrink_photo;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.tv_remain_time)
    TextView tv_remain_time;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_photo)
    TextView tv_photo;

    private Unbinder unbinder;
    private Conversation conversation;
    private MessageViewModel messageViewModel;
    private ConversationMessageAdapter adapter;

    /** The conversation of the group whose id is target. */
    public static ConversationFragment newInstance(String target) {
        Bundle args = new Bundle();
        args.putString("target", target);
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MessageViewModel getMessageViewModel() {
        return messageViewModel;
    }

    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String target = requireArguments().getString("target");
        conversation = new Conversation(Conversation.ConversationType.Group, target);
        messageViewModel = new MessageViewModel(this);
        View view = inflater.inflate(R.layout.conversation_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        adapter = new ConversationMessageAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        inputPanel.init(this, conversation);
        swipeRefreshLayout.setOnRefreshListener(this::loadOlderMessages);

        addMessages(ChatManager.Instance().getMessages(conversation, 0, true, PAGE, null));
        ChatManager.Instance().addOnReceiveMessageListener(this);
        ChatManager.Instance().clearUnreadStatus(conversation);
        UpdateMsg.Companion.clearNum(target);
        return view;
    }

    private void loadOlderMessages() {
        long first = adapter.messages.isEmpty() ? 0 : adapter.messages.get(0).message.messageId;
        List<Message> older = first == 0 ? new ArrayList<>() : ChatManager.Instance().getMessages(conversation, first, true, PAGE, null);
        List<UiMessage> ui = new ArrayList<>();
        for (Message m : older) ui.add(new UiMessage(m));
        adapter.messages.addAll(0, ui);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    /** Appends the messages of this conversation and scrolls to the newest. */
    void addMessages(List<Message> list) {
        int count = adapter.messages.size();
        for (Message m : list) {
            if (conversation.equals(m.conversation)) adapter.messages.add(new UiMessage(m));
        }
        if (adapter.messages.size() == count) return;
        adapter.notifyItemRangeInserted(count, adapter.messages.size() - count);
        recyclerView.scrollToPosition(adapter.messages.size() - 1);
    }

    void updateMessage(UiMessage message) {
        int index = adapter.messages.indexOf(message);
        if (index >= 0) adapter.notifyItemChanged(index);
    }

    @Override
    public void onReceiveMessage(List<Message> messages, boolean hasMore) {
        addMessages(messages);
        ChatManager.Instance().clearUnreadStatus(conversation);
    }

    /** A touch on the message list closes the input panels (unless an ext keeps them open); the touch goes on. */
    @OnTouch({R.id.msgRecyclerView, R.id.contentLayout})
    boolean clickView(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && inputPanel.getExtension().canHideOnScroll()) {
            inputPanel.collapse();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (!inputPanel.getExtension().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChatManager.Instance().removeOnReceiveMessageListener(this);
        unbinder.unbind();
    }
}
