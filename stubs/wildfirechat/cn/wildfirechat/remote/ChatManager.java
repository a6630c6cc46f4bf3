// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves. No IM server is
// reachable: this client keeps conversations in memory; deliver() is how the other side's messages arrive.
package cn.wildfirechat.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;

public class ChatManager {
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_UNCONNECTED = -1;
    public static final int ERROR_NOT_CONNECTED = -1;

    private static ChatManager instance;

    private Context context;
    private String clientId;
    private String userId;
    private int connectionStatus = STATUS_UNCONNECTED;
    private long lastMessageId;
    private long lastMessageUid;
    private final Map<Conversation, ConversationInfo> conversations = new LinkedHashMap<>();
    private final Map<Conversation, List<Message>> messages = new LinkedHashMap<>();
    private final List<OnReceiveMessageListener> receiveListeners = new ArrayList<>();

    public static synchronized ChatManager Instance() {
        if (instance == null) instance = new ChatManager();
        return instance;
    }

    /** With a context the client id is kept in preferences across runs; without, it lasts this process. */
    public static void init(Context context) {
        Instance().context = context.getApplicationContext();
    }

    public synchronized String getClientId() {
        if (clientId != null) return clientId;
        SharedPreferences sp = context == null ? null : context.getSharedPreferences("wfc_client", Context.MODE_PRIVATE);
        clientId = sp == null ? null : sp.getString("clientId", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            if (sp != null) sp.edit().putString("clientId", clientId).apply();
        }
        return clientId;
    }

    /** Another user's connect drops the previous user's conversations. */
    public synchronized void connect(String userId, String token) {
        if (this.userId != null && !this.userId.equals(userId)) clearAll();
        this.userId = userId;
        connectionStatus = TextUtils.isEmpty(userId) || TextUtils.isEmpty(token) ? STATUS_UNCONNECTED : STATUS_CONNECTED;
    }

    public synchronized void disconnect(boolean disablePush, boolean clearSession) {
        connectionStatus = STATUS_UNCONNECTED;
        if (clearSession) {
            userId = null;
            clearAll();
        }
    }

    private void clearAll() {
        conversations.clear();
        messages.clear();
    }

    public synchronized int getConnectionStatus() { return connectionStatus; }

    /** No IM server pushes to this client, so the push token is not kept. */
    public void setDeviceToken(String token, int pushType) {
    }

    public synchronized void addOnReceiveMessageListener(OnReceiveMessageListener l) { receiveListeners.add(l); }

    public synchronized void removeOnReceiveMessageListener(OnReceiveMessageListener l) { receiveListeners.remove(l); }

    /** Stores the message as sent by this user; it fails (Send_Failure, onFail) when not connected. callback may be null. */
    public Message sendMessage(Conversation conversation, MessageContent content, SendMessageCallback callback) {
        Message m = new Message();
        m.conversation = copy(conversation);
        m.content = content;
        m.direction = MessageDirection.Send;
        boolean sent;
        synchronized (this) {
            m.sender = m.uid = userId;
            m.serverTime = System.currentTimeMillis();
            store(m);
            sent = connectionStatus == STATUS_CONNECTED;
            if (sent) m.messageUid = ++lastMessageUid;
            m.status = sent ? MessageStatus.Sent : MessageStatus.Send_Failure;
        }
        if (callback != null) {
            callback.onPrepare(m.messageId, m.serverTime);
            if (sent) callback.onSuccess(m.messageUid, m.serverTime);
            else callback.onFail(ERROR_NOT_CONNECTED);
        }
        return m;
    }

    /** A message from the other side arrives: stored as unread and handed to the receive listeners (on the main thread). */
    public Message deliver(Message m) {
        List<OnReceiveMessageListener> ls;
        synchronized (this) {
            m.conversation = copy(m.conversation);
            m.direction = MessageDirection.Receive;
            m.status = MessageStatus.Unread;
            if (m.messageUid == 0) m.messageUid = ++lastMessageUid;
            else lastMessageUid = Math.max(lastMessageUid, m.messageUid);
            if (m.serverTime == 0) m.serverTime = System.currentTimeMillis();
            store(m).unreadCount.unread++;
            ls = new ArrayList<>(receiveListeners);
        }
        List<Message> list = Collections.singletonList(m);
        Runnable r = () -> {
            for (OnReceiveMessageListener l : ls) l.onReceiveMessage(list, false);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
        return m;
    }

    private ConversationInfo store(Message m) {
        m.messageId = ++lastMessageId;
        if (m.digest == null && m.content != null) m.digest = m.content.digest(m);
        Conversation key = copy(m.conversation);
        List<Message> list = messages.get(key);
        if (list == null) messages.put(key, list = new ArrayList<>());
        list.add(m);
        ConversationInfo info = conversations.get(key);
        if (info == null) {
            info = new ConversationInfo();
            info.conversation = key;
            conversations.put(key, info);
        }
        info.lastMessage = m;
        return info;
    }

    private static Conversation copy(Conversation c) {
        return new Conversation(c.type, c.target);
    }

    /** A copy of the conversation's state, or null if it has no messages yet. */
    public synchronized ConversationInfo getConversation(Conversation conversation) {
        ConversationInfo info = conversations.get(conversation);
        if (info == null) return null;
        ConversationInfo c = new ConversationInfo();
        c.conversation = copy(info.conversation);
        c.lastMessage = info.lastMessage;
        c.unreadCount.unread = info.unreadCount.unread;
        return c;
    }

    /**
     * Up to count messages, oldest first: before (or after) message id fromIndex, or the latest when fromIndex is 0;
     * only those sent by withUser when it is not null.
     */
    public synchronized List<Message> getMessages(Conversation conversation, long fromIndex, boolean before, int count, String withUser) {
        List<Message> found = new ArrayList<>();
        List<Message> list = messages.get(conversation);
        if (list == null) return found;
        for (Message m : list) {
            if (withUser != null && !withUser.equals(m.sender)) continue;
            if (fromIndex == 0 || (before ? m.messageId < fromIndex : m.messageId > fromIndex)) found.add(m);
        }
        boolean latest = fromIndex == 0 || before;
        return new ArrayList<>(latest ? found.subList(Math.max(0, found.size() - count), found.size())
                : found.subList(0, Math.min(count, found.size())));
    }

    /** Up to count messages that reached the server (messageUid > 0) before beforeMessageUid (0: the latest); onFail when not connected. */
    public void getRemoteMessages(Conversation conversation, long beforeMessageUid, int count, GetRemoteMessageCallback callback) {
        List<Message> found = new ArrayList<>();
        synchronized (this) {
            if (connectionStatus != STATUS_CONNECTED) found = null;
            else if (messages.get(conversation) != null) {
                for (Message m : messages.get(conversation)) {
                    if (m.messageUid > 0 && (beforeMessageUid == 0 || m.messageUid < beforeMessageUid)) found.add(m);
                }
                found = new ArrayList<>(found.subList(Math.max(0, found.size() - count), found.size()));
            }
        }
        if (found == null) callback.onFail(ERROR_NOT_CONNECTED);
        else callback.onSuccess(found);
    }

    /** Marks the conversation's received messages as read. */
    public synchronized void clearUnreadStatus(Conversation conversation) {
        ConversationInfo info = conversations.get(conversation);
        if (info == null) return;
        info.unreadCount.unread = 0;
        for (Message m : messages.get(conversation)) {
            if (m.status == MessageStatus.Unread) m.status = MessageStatus.Readed;
        }
    }

    /** Removes the conversation's messages; the conversation stays, empty. */
    public synchronized void clearMessages(Conversation conversation) {
        List<Message> list = messages.get(conversation);
        if (list != null) list.clear();
        ConversationInfo info = conversations.get(conversation);
        if (info != null) {
            info.lastMessage = null;
            info.unreadCount.unread = 0;
        }
    }
}
