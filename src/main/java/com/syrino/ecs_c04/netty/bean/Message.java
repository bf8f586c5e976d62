package com.syrino.ecs_c04.netty.bean;

/**
 * A push message: msgType "forward" carries an inner message whose msgType names the event and
 * whose content is that event's JSON; "kickout" ends the connection.
 */
public class Message {
    private String msgType;
    private Content content;

    public String getMsgType() {
        return msgType;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String msgType;
        private String content;

        public String getMsgType() {
            return msgType;
        }

        public String getContent() {
            return content;
        }
    }
}
