/*
 * Enum of four logging detail settings: NONE, BASIC, HEADERS and BODY.
 */
package com.syrino.ecs_c04.logic.network.logging;

public enum  Level {

    /** No logs. */
    NONE,
    BASIC,
    HEADERS,
    BODY,
}
