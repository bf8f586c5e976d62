/*
 * Model for a second-level case-type row, holding the name shown and the id posted when it is
 * tapped. It implements ExpandableListItem like the other rows, though CaseTypeDialog never fills
 * secondList, so in that dialog it has no children.
 */
package com.syrino.ecs_c04.ui.meet;

import com.syrino.ecs_c04.logic.model.CaseKindTreeResponse;
import com.syrino.ecs_c04.view.expandable.model.ExpandableListItem;

import java.util.List;

public class CaseTypeSecond implements ExpandableListItem {
    private boolean mExpand = false;
    public String name;
    public String id;
    public List<CaseKindTreeResponse.TreeList> secondList;

    @Override
    public List<?> getChildItemList() {
        return secondList;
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
