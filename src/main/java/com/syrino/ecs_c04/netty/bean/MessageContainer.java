package com.syrino.ecs_c04.netty.bean;

/**
 * One line received on the push channel, as NettyClientHandler reads it.
 */
public class MessageContainer {
    private final String content;

    public MessageContainer(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
