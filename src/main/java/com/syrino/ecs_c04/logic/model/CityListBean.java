/*
 * Plain data holder: a list of groups, each pairing one char with a list of AreaListBean.AreaItem
 * entries.
 */
package com.syrino.ecs_c04.logic.model;

import java.util.ArrayList;

public class CityListBean {

    public ArrayList<LetterStructure> letterStructures;

    public static class LetterStructure {
        public char letter;
        public ArrayList<AreaListBean.AreaItem> users;

    }
}
