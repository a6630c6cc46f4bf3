package cn.brimetec.chat.kit;

import cn.wildfirechat.remote.ChatManager;

/** The IM client the app signs in with (clientId, connect). */
public class ChatManagerHolder {
    public static ChatManager gChatManager = ChatManager.Instance();
}
