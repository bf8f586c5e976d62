/*
 * Empty type with no fields or methods, so only its class carries meaning.
 */
package com.syrino.ecs_c04.logic.model.eventbus;

public class FinishMeet {
}
