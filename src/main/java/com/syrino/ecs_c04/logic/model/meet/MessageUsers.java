package com.syrino.ecs_c04.logic.model.meet;

import java.io.Serializable;

/**
 * A receiver of a chat message.
 */
public class MessageUsers implements Serializable {
    public String strUserDomainCode;
    public String strUserID;
    public String strUserName;
}
