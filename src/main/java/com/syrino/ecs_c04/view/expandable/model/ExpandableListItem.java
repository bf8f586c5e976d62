package com.syrino.ecs_c04.view.expandable.model;

import java.util.List;

/**
 * A row of BaseExpandableAdapter that has children. While it is expanded, its children are shown
 * right below it.
 */
public interface ExpandableListItem {
    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
