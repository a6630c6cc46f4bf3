// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: a file message.
package cn.wildfirechat.message;

import java.io.File;

public class FileMessageContent extends MediaMessageContent {
    private String name;
    private int size;

    public FileMessageContent() {
    }

    /** A file from this device: its name and size are read from the file. */
    public FileMessageContent(String filePath) {
        File file = new File(filePath);
        localPath = filePath;
        name = file.getName();
        size = (int) file.length();
    }

    public String getName() { return name; }

    public int getSize() { return size; }

    @Override
    public int getMessageContentType() { return 5; }

    @Override
    public String digest(Message message) { return "[文件]" + (name == null ? "" : name); }
}
