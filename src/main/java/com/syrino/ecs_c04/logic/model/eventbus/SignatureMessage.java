/*
 * Empty event that NettyClientHandler posts on EventBus when a forwarded message's inner type is
 * signature, in any letter case.
 */
package com.syrino.ecs_c04.logic.model.eventbus;

public class SignatureMessage {
}
