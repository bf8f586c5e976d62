/*
 * Model for a first-level case-type row. It carries a display name and the CaseTypeSecond rows the
 * adapter shows beneath it, while mExpanded, set by CaseTypeDialog on creation, holds whether they
 * are shown.
 */
package com.syrino.ecs_c04.ui.meet;

import com.syrino.ecs_c04.view.expandable.model.ExpandableListItem;

import java.util.List;

//作为一级数据的实体类
public class CaseTypeFirst implements ExpandableListItem {
    public String name;
    public boolean mExpanded = false;
    public List<CaseTypeSecond> secondList;

    @Override
    public List<?> getChildItemList() {
        return secondList;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.mExpanded = expanded;
    }

    @Override
    public String toString() {
        return "CaseTypeFirst{" +
                "name='" + name + '\'' +
                '}';
    }
}
