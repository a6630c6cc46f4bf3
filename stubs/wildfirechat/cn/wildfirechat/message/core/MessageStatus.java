// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: the state of a message.
package cn.wildfirechat.message.core;

public enum MessageStatus { Sending, Sent, Send_Failure, Unread, Readed }
