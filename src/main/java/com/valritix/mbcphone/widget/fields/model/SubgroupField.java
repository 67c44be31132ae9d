/*
 * Container node in a field layout tree. It keeps an ordered list of members, which are form
 * fields or nested subgroups, an orientation that starts horizontal, a visibility flag, and links
 * to its parent group and subgroup. Lookup by name searches only direct members, and the visible
 * count skips hidden ones. Clone copies the whole subtree and points each copied member at the new
 * container.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.ArrayList;
import java.util.List;

public class SubgroupField implements Cloneable, GroupedField {
	private List<GroupedField> items = new ArrayList<GroupedField>();
	private String             name;
	private boolean            isVisible   = true;
	private Orientation        orientation = Orientation.HORIZONTAL;
	private GroupField         group;
	private SubgroupField      subgroup;

	public SubgroupField(String name) {
		super();
		this.name = name;
	}

	/**
	 * indexOf compares with equals, so an item already present is not added twice; members keep
	 * the order of their first insertion.
	 */
	public void addItem(GroupedField item) {
		if (items.indexOf(item) < 0) {
			items.add(item);
		}
	}
	
	/**
	 * Searches only direct members and returns the first form field whose name equals fieldName,
	 * or null; nested subgroups are not searched and other members are skipped.
	 */
	public FormField getField(String fieldName) {
		FormField result = null;
		for (GroupedField item : items) {
			if (item instanceof FormField && item.getName().equals(fieldName)) {
				result = (FormField) item;
				break;
			}
		}
		return result;
	}

	public GroupField getGroup() {
		return group;
	}

	public List<GroupedField> getItems() {
		return items;
	}

	public String getName() {
		return name;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public SubgroupField getSubgroup() {
		return subgroup;
	}

	/**
	 * Counts a member when it is visible and is not a form field of type HIDDEN. For example, a
	 * visible field, an invisible field, a visible HIDDEN field and a visible subgroup give 2.
	 */
	public int getVisibleItemsCount() {
		int result = 0;
		for (GroupedField item : items) {
			if (item.isVisible() && (!(item instanceof FormField) || ((FormField) item).getWidgetType() != WidgetType.HIDDEN)) {
				result++;
			}
		}
		return result;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setGroup(GroupField group) {
		this.group = group;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setSubgroup(SubgroupField subgroup) {
		this.subgroup = subgroup;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * Deep-copies the member tree: a subgroup member is cloned recursively and every other member
	 * is cloned as a FormField, so each member that is not a subgroup must be a FormField. Each
	 * copy is then linked to the new container. The group link stays shared, and any exception
	 * makes the whole result null.
	 */
	public SubgroupField clone() {
		SubgroupField result;
		try {
			result = (SubgroupField) super.clone();
			// super.clone is shallow, so result.items still points at the source list here; it is
			// swapped for a new list before being refilled, leaving the source untouched.
			List<GroupedField> oldItems = result.items;
			result.items = new ArrayList<GroupedField>();
			for (GroupedField item : oldItems) {
				GroupedField newItem;
				if (item instanceof SubgroupField) {
					newItem = ((SubgroupField) item).clone();
				} else {
					newItem = ((FormField) item).clone();
				}
				newItem.setSubgroup(result);
				result.items.add(newItem);
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

}
