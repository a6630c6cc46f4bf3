package com.ls365.lvtu.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Voice {
    @Id(autoincrement = true)
    private Long Id;//建议使用包装类  Long
    private long msgId;
    private int isRead;
    private String path;//语音文件路径

    public Voice(long msgId,int isRead, String path) {
        this.msgId = msgId;
        this.isRead = isRead;
        this.path = path;
    }

    @Generated(hash = 1667443912)
    public Voice(Long Id, long msgId, int isRead, String path) {
        this.Id = Id;
        this.msgId = msgId;
        this.isRead = isRead;
        this.path = path;
    }

    @Generated(hash = 1238078370)
    public Voice() {
    }

    public Long getId() {
        return this.Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public long getMsgId() {
        return this.msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }



}
