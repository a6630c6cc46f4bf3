// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: told of messages that arrive.
package cn.wildfirechat.remote;

import java.util.List;

import cn.wildfirechat.message.Message;

public interface OnReceiveMessageListener {
    void onReceiveMessage(List<Message> messages, boolean hasMore);
}
