package com.syrino.ecs_c04.logic.model.meet;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tb_chat_single_msg")
public class ChatSingleMsgBean extends ChatMessageBase {

    @PrimaryKey(autoGenerate = true) public long id;

    @ColumnInfo public String toUserDomain;//接受者域ID
    @ColumnInfo public String toUserId;//接受者userId，为空则消息发给所有人
    @ColumnInfo public String toUserName;//接受者昵称

    /**
     * Sender, session and body come from chatMessageBean. The recipient comes from
     * messageOnLiveBean's strUserDomainCode, strUserID and strUserName, not from the message's own
     * toUser fields. The read flag is forced to 0 and id is left at 0 for Room to generate. A null
     * argument throws NullPointerException.
     */
    public static ChatSingleMsgBean from(ChatMessageBean chatMessageBean, MessageUsers messageOnLiveBean) {
        ChatSingleMsgBean msgBean = new ChatSingleMsgBean();
        msgBean.content = chatMessageBean.content;
        msgBean.fromUserDomain = chatMessageBean.fromUserDomain;
        msgBean.fromUserId = chatMessageBean.fromUserId;
        msgBean.fromUserName = chatMessageBean.fromUserName;
        msgBean.groupDomainCode = chatMessageBean.groupDomainCode;
        msgBean.groupID = chatMessageBean.groupID;
        msgBean.sessionID = chatMessageBean.sessionID;
        msgBean.sessionName = chatMessageBean.sessionName;
        msgBean.time = chatMessageBean.time;
        msgBean.read = 0;
        msgBean.toUserDomain = messageOnLiveBean.strUserDomainCode;
        msgBean.toUserId = messageOnLiveBean.strUserID;
        msgBean.toUserName = messageOnLiveBean.strUserName;
        return msgBean;
    }
}
