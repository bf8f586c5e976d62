/*
 * Empty type with no fields or methods; any meaning rests on its class alone.
 */
package com.syrino.ecs_c04.logic.model.eventbus;

public class RestoreActivity {
    /*
     * 还原acivity
     * */
}
