/*
 * Serializable record of one named test with checked, pass and loading flags.
 */
package com.syrino.ecs_c04.logic.model;

import java.io.Serializable;

public class SelfTestBean implements Serializable {
    public String testName;
    public boolean isChecked;
    public boolean isPass;
    public boolean isLoading;
}
