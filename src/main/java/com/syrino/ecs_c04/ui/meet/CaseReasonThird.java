/*
 * Model for one third-level case-reason row. getChildItemList hands the adapter its fourth-level
 * entries, and isExpanded and setExpanded share the private flag. The row view reads name, id and
 * hasChild to decide between expanding and reporting a choice.
 */
package com.syrino.ecs_c04.ui.meet;

import com.syrino.ecs_c04.view.expandable.model.ExpandableListItem;

import java.util.List;

public class CaseReasonThird implements ExpandableListItem {
    private boolean mExpand = false;
    public String name;
    public Boolean hasChild;
    public String id;
    public List<CaseReasonFourth> list;

    @Override
    public List<?> getChildItemList() {
        return list;
    }

    @Override
    public boolean isExpanded() {
        return mExpand;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.mExpand = expanded;
    }

    @Override
    public String toString() {
        return "CaseTypeSecond{" +
                "mExpand=" + mExpand +
                ", name='" + name + '\'' +
                ", mEmployees=" +
                '}';
    }
}
