/*
 * Holds a proof-of-residence dictionary record that adds one Name string to the base record.
 * getContentValues builds on the parent's cv map, and name-based access matches Name
 * case-insensitively, passing any other field name to the parent.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IdentityResidenceDoc extends BaseDictionaryData
{
  public static class Fields extends BaseDictionaryData.Fields
  {
    public static final String Name = "Name";
  }

  public static final String tableName = "DocResidenceProof";
  private String name = "";

  public ContentValues getContentValues()
  {
    // This must run first so that the removal and put below act on the parent's freshly filled cv
    // map.
    super.getContentValues();
    // The values written for this record carry no ID column.
    cv.remove("ID");
    cv.put("Name", name);
    return cv;
  } //getContentValues

  public HashMap<String, String> getFieldValues(List<DictionaryField> fields)
  {
    HashMap<String, String> values = new HashMap<>();
    Iterator<DictionaryField> iterator = fields.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return values;
      // Repeated Name entries just overwrite the same map key.
      if (iterator.next().getFieldName().equalsIgnoreCase("Name"))
        values.put("Name", getStringValueByName("Name"));
    }
  }

  public String getStringValueByName(String fieldName)
  {
    if ("Name".equalsIgnoreCase(fieldName)) {
      return name;
    }
    return super.getStringValueByName(fieldName);
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setStringValueByName(String fieldName, String value)
  {
    if ("Name".equalsIgnoreCase(fieldName))
    {
      this.name = value;
      return;
    }
    super.setStringValueByName(fieldName, value);
  }
}
