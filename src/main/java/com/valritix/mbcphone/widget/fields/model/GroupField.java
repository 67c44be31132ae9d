/*
 * Describes a group of form fields: a name and description fixed at construction, plus public
 * mutable visibility, collapse state, column count and title. Clone is a shallow, final copy that
 * returns null if copying throws.
 */
package com.valritix.mbcphone.widget.fields.model;

public class GroupField implements Cloneable {
    public final String  name;
    public final String  description;   
    public       boolean visible   = true;
    public       boolean collapsed = false;
    public int columns;
    public String title;
    
    public GroupField(int columns,String name,String description) {	
		super();
		this.columns = columns;
		this.name=name;
		this.description=description;
	}

    public String        getName() { return name; }
    
	@Override
    public final GroupField clone() {
		GroupField result;
        try {
            result = (GroupField) super.clone();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

}
