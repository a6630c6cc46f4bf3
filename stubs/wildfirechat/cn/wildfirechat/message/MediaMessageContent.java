// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: the base of contents that carry a file.
package cn.wildfirechat.message;

public abstract class MediaMessageContent extends MessageContent {
    public String localPath;
    public String remoteUrl;
}
