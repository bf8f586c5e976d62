/*
 * Model for one second-level case-reason row in an expandable list. The adapter reads its children
 * from list and its open state through the ExpandableListItem methods, and the row view reads
 * name, id and hasChild.
 */
package com.syrino.ecs_c04.ui.meet;

import com.syrino.ecs_c04.view.expandable.model.ExpandableListItem;

import java.util.List;

//作为二级数据的实体类
public class CaseReasonSecond implements ExpandableListItem {
    public String name;
    public Boolean hasChild;
    public String id;
    public List<CaseReasonThird> list;
    public boolean mExpanded = false;
    @Override
    public List<?> getChildItemList() {
        return list;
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
