/*
 * Serializable base holding the chat fields common to stored messages. Each field is marked
 * @ColumnInfo, so Room entities that extend it, such as ChatGroupMsgBean and ChatSingleMsgBean,
 * get them as table columns.
 */
package com.syrino.ecs_c04.logic.model.meet;

import androidx.room.ColumnInfo;

import java.io.Serializable;

public class ChatMessageBase implements Serializable {
    @ColumnInfo public String groupID;//组ID
    @ColumnInfo public String sessionID;//专业群ID，就是会议userID
    @ColumnInfo public String sessionName;
    @ColumnInfo public String fromUserId;//发送者ID
    @ColumnInfo public String fromUserName;//发送者名称
    @ColumnInfo public String fromUserDomain;//发送者域ID
    @ColumnInfo public String groupDomainCode;//组域ID
    @ColumnInfo public String content;//消息
    @ColumnInfo public long time;
    //已读/未读
    @ColumnInfo public int read;//1.已读 0.未读
}
