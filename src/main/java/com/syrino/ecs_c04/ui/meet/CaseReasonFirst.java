/*
 * Top-level node of the case-reason tree in the form the expandable adapter reads: its children
 * through getChildItemList and its open state through isExpanded and setExpanded, kept in
 * mExpanded.
 */
package com.syrino.ecs_c04.ui.meet;

import com.syrino.ecs_c04.view.expandable.model.ExpandableListItem;

import java.util.List;

//作为一级数据的实体类
public class CaseReasonFirst implements ExpandableListItem {
    public String name;
    public Boolean hasChild;
    public String id;
    public List<CaseReasonSecond> list;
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
}
