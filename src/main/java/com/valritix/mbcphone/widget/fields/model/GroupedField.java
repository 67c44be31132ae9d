/*
 * Lets a named field with a visibility state be assigned to a group and a subgroup.
 */
package com.valritix.mbcphone.widget.fields.model;

public interface GroupedField {
    void setGroup(GroupField group);

    GroupField getGroup();

    void setSubgroup(SubgroupField subgroup);

    SubgroupField getSubgroup();

    boolean isVisible();

    String getName();
}
