/*
 * Inbound Netty handler that turns server push messages into EventBus events. channelRead parses
 * each MessageContainer's content as a Message. When the outer msgType is forward, the inner
 * msgType selects either a bean decoded from the inner content or an empty marker event. A kickout
 * message hands off to NettyClientCache.close, and losing the channel registration triggers a
 * delayed reconnect through NettyClientCache.client.
 */
package com.syrino.ecs_c04.netty.client;

import android.util.Log;

import com.google.gson.Gson;
import com.syrino.ecs_c04.logic.model.CourtStageMessage;
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest;
import com.syrino.ecs_c04.logic.model.VoiceBroadCastBean;
import com.syrino.ecs_c04.logic.model.eventbus.CheckNetBean;
import com.syrino.ecs_c04.logic.model.eventbus.IdentityMessage;
import com.syrino.ecs_c04.logic.model.eventbus.SignatureMessage;
import com.syrino.ecs_c04.netty.bean.Message;
import com.syrino.ecs_c04.netty.bean.MessageContainer;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.ReferenceCountUtil;

import org.greenrobot.eventbus.EventBus;

public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    private static final String TAG = "FXT";

    /**
     * Not called: channelRead is overridden without calling super. That bypasses
     * SimpleChannelInboundHandler's type check, its dispatch to this method and its automatic
     * release.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, String s) throws Exception {
    }

    @Override
    public boolean acceptInboundMessage(Object msg) throws Exception {
        return super.acceptInboundMessage(msg);
    }

    /**
     * msg must be a MessageContainer from an earlier pipeline stage. A wrong type, bad JSON or a
     * null msgType throws inside the try, is caught and ignored, and that message is dropped.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        Log.d("FXT", "channelRead");
        try {
            Gson g = new Gson();
            MessageContainer messageContainer = (MessageContainer) msg;
            Message message = g.fromJson(messageContainer.getContent(), Message.class);
            Log.d("FXT", messageContainer.getContent());
            // The inner content has its own msgType and a content string holding the JSON payload.
            // Comparisons are case-sensitive except for signature.
            if (message.getMsgType().equals("forward")) {
                if (message.getContent().getMsgType().equals("voicebroadcast")) {
                    VoiceBroadCastBean voiceBroadCastBean = g.fromJson(message.getContent().getContent(), VoiceBroadCastBean.class);
                    EventBus.getDefault().post(voiceBroadCastBean);
                } else if (message.getContent().getMsgType().equals("chat")) {
                    SendMeetChatRequest.Context context = g.fromJson(message.getContent().getContent(), SendMeetChatRequest.Context.class);
                    EventBus.getDefault().post(context);
                } else if (message.getContent().getMsgType().equals("0")) {
                    CheckNetBean checkNetBean = g.fromJson(message.getContent().getContent(), CheckNetBean.class);
                    EventBus.getDefault().post(checkNetBean);
                } else if (message.getContent().getMsgType().equals("asyncChat")) {
                    // Decoded and posted exactly like chat, so subscribers cannot tell the two
                    // apart.
                    SendMeetChatRequest.Context context = g.fromJson(message.getContent().getContent(), SendMeetChatRequest.Context.class);
                    EventBus.getDefault().post(context);
                } else if (message.getContent().getMsgType().equals("stageUpdate")) {
                    // This branch and the next two ignore the inner content and post a new empty
                    // event.
                    CourtStageMessage course = new CourtStageMessage();
                    EventBus.getDefault().post(course);
                } else if (message.getContent().getMsgType().equals("authenticate")) {
                    IdentityMessage identityMessage = new IdentityMessage();
                    EventBus.getDefault().post(identityMessage);
                } else if (message.getContent().getMsgType().toLowerCase().equals("signature")) {
                    SignatureMessage signatureMessage = new SignatureMessage();
                    EventBus.getDefault().post(signatureMessage);
                }
            }
            // Checked on the outer msgType, separately from the forward branch. The constant-first
            // equals tolerates a null type.
            if ("kickout".equals(message.getMsgType())) {
                NettyClientCache.close();
            }
        } catch (Exception e) {
        } finally {
            // Needed because the super channelRead is skipped. The release runs whether dispatch
            // succeeds or throws, and it does nothing for objects that are not reference-counted.
            ReferenceCountUtil.release(msg);
        }
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) {
        // Reconnect after a short delay when the channel goes away
        try {
            super.channelUnregistered(ctx);
            ctx.close();
            // Blocks the calling thread, normally the channel's event loop, for 2000 ms before
            // reconnecting. If client is null, nothing reconnects, and any exception is ignored.
            Thread.sleep(2000);
            if (null != NettyClientCache.client) {
                NettyClientCache.client.conn();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void channelWritabilityChanged(ChannelHandlerContext ctx) throws Exception {
        super.channelWritabilityChanged(ctx);
    }

    @Override
    public boolean isSharable() {
        return super.isSharable();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        super.handlerAdded(ctx);
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        super.handlerRemoved(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The cause is neither logged nor passed on. Closing the channel fires
        // channelUnregistered, which runs the delayed reconnect.
        ctx.close();
    }
}
