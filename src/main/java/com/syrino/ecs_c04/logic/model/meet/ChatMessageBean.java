package com.syrino.ecs_c04.logic.model.meet;

import androidx.room.Ignore;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The full chat message. ChatGroupMsgBean.from and ChatSingleMsgBean.from copy only part of it and
 * leave out id, type, groupType and fromUserTokenId.
 */
public class ChatMessageBean implements Serializable {
    public long id;
    public String groupID;//组ID
    public String sessionID;//专业群ID，就是会议userID
    public String sessionName;//专业群名称
    public String fromUserId;//发送者ID
    public String fromUserName;//发送者名称
    public String fromUserDomain;//发送者域ID
    public String fromUserTokenId;//发送者tokenId
    public String groupDomainCode;//组域ID
    public String toUserId;//接受者userId，为空则消息发给所有人
    public String toUserName;//接受者昵称
    public String toUserDomain;//接受者域ID
    public String content;//消息
    public long time;
    //已读/未读
    public int read;//1.已读 0.未读
    @Ignore public ArrayList<MessageUsers> sessionUserList;//接收者
    public int groupType;//专业群 1  IM群 3
    //chat消息类型 //7-100自定义消息
    public int type;//1文本、2图片信息、3文件信息、4语音留言、101位置信息
}
