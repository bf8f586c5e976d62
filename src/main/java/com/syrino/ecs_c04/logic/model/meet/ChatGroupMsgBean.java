package com.syrino.ecs_c04.logic.model.meet;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tb_chat_group_msg")
public class ChatGroupMsgBean extends ChatMessageBase {

    @PrimaryKey(autoGenerate = true) public long id;

    /**
     * Copies the shared fields and forces read to 0 (unread), whatever the source holds. The id
     * stays 0, so Room assigns a key on insert.
     */
    public static ChatGroupMsgBean from(ChatMessageBean chatMessageBean) {
        ChatGroupMsgBean msgBean = new ChatGroupMsgBean();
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
        return msgBean;
    }

}
