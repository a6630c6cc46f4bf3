// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: the answer to a history request.
package cn.wildfirechat.remote;

import java.util.List;

import cn.wildfirechat.message.Message;

public interface GetRemoteMessageCallback {
    void onSuccess(List<Message> messages);

    void onFail(int errorCode);
}
