// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: the outcome of sending a message.
package cn.wildfirechat.remote;

public interface SendMessageCallback {
    /** The message is stored locally with this id, before it is sent. */
    void onPrepare(long messageId, long savedTime);

    void onSuccess(long messageUid, long timestamp);

    void onFail(int errorCode);
}
