package com.valritix.mbcphone.structures;

/**
 * Column names every stored structure has (see BaseStructure.getDataAsContentValues). Each
 * structure's own Fields class extends this one and adds its columns.
 */
public class BaseFields {
    public static final String ID = "ID";
    public static final String Version = "Version";
    public static final String DateTimeCreate = "DateTimeCreate";
    public static final String DateTimeLastUpdate = "DateTimeLastUpdate";

    protected BaseFields() {
    }
}
