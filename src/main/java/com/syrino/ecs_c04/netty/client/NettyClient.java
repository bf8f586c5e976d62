/*
 * Incoming bytes are split at newlines, decoded as UTF-8 and wrapped before they reach
 * NettyClientHandler, and outgoing Strings go through StringEncoder. One single-thread event loop
 * serves the client for its whole life. The current channel sits in a volatile field that conn
 * sets and close reads. After close shuts the loop down, conn returns at once, so a closed client
 * cannot connect again.
 */
package com.syrino.ecs_c04.netty.client;

import com.google.gson.JsonObject;
import com.syrino.ecs_c04.netty.bean.MessageContainer;

import java.util.List;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

/**
 * The push channel's TCP client: one JSON message a line, UTF-8, each handed to
 * NettyClientHandler as a MessageContainer. Once connected it sends one line,
 * {"msgType":"login","content":{"msgType":"login","content":"<userCode>"}}, so that the gateway
 * knows whose messages to push. NettyClientHandler calls conn() again when the channel goes; while
 * this client's channel is still open (another client's handler may call it), conn() does nothing.
 */
public class NettyClient {
    /**
     * 1,048,576 bytes; a longer line fails in LineBasedFrameDecoder and never reaches the handler.
     */
    private static final int MAX_LINE = 1024 * 1024;

    private final String host;
    private final int port;
    private final String userCode;
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    /**
     * Set as soon as connect starts, not when it succeeds.
     */
    private volatile Channel channel;

    public NettyClient(String host, int port, String userCode) {
        this.host = host;
        this.port = port;
        this.userCode = userCode;
    }

    public void conn() {
        if (group.isShuttingDown() || channel != null && channel.isOpen()) {
            return;
        }
        // Example: the bytes of {"msgType":"kickout"} plus a newline become that text without the
        // newline, then a MessageContainer that holds it, then a read in NettyClientHandler.
        channel = new Bootstrap().group(group)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(
                                new LineBasedFrameDecoder(MAX_LINE),
                                new StringDecoder(CharsetUtil.UTF_8),
                                new StringEncoder(CharsetUtil.UTF_8),
                                new MessageToMessageDecoder<String>() {
                                    @Override
                                    protected void decode(ChannelHandlerContext ctx, String line, List<Object> out) {
                                        out.add(new MessageContainer(line));
                                    }
                                },
                                new NettyClientHandler());
                    }
                })
                .connect(host, port)
                .addListener((ChannelFutureListener) future -> {
                    // A failed connect sends nothing, and nothing here tries again.
                    if (future.isSuccess()) {
                        future.channel().writeAndFlush(loginLine());
                    }
                }).channel();
    }

    /**
     * JsonObject escapes userCode, and toString gives compact JSON on one line, so the added
     * newline is the only line break.
     */
    private String loginLine() {
        JsonObject inner = new JsonObject();
        inner.addProperty("msgType", "login");
        inner.addProperty("content", userCode);
        JsonObject login = new JsonObject();
        login.addProperty("msgType", "login");
        login.add("content", inner);
        return login + "\n";
    }

    /**
     * Reads the volatile field once, so the null check and close act on the same channel; the loop
     * is shut down even when no channel was ever made.
     */
    public void close() {
        Channel c = channel;
        if (c != null) {
            c.close();
        }
        group.shutdownGracefully();
    }
}
