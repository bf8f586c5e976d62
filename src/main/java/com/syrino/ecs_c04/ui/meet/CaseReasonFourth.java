/*
 * Leaf case reason: the id and name that a tap posts.
 */
package com.syrino.ecs_c04.ui.meet;

//作为四级数据的实体类，最后一级
public class CaseReasonFourth {
    public String name;
    public String id;
}
