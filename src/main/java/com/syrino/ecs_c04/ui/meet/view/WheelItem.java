/*
 * Serializable wheel entries, each supplying its name text.
 */
package com.syrino.ecs_c04.ui.meet.view;

import java.io.Serializable;

/**
 * 滚轮数据项接口
 */
public interface WheelItem extends Serializable {

    public String getName();
}
