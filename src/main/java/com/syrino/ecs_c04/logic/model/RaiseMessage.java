/*
 * Plain data holder pairing an int code with a user id string.
 */
package com.syrino.ecs_c04.logic.model;

public class RaiseMessage {

    public int code;
    public String userId;

}
