/*
 * Describes how a dictionary field appears in lists: its display format, the column to search by,
 * and whether sorting, searching and showing are enabled. Visibility is kept as an int, and the
 * visible flag is derived from it whenever it is set.
 */
package com.valritix.mbcphone.structures;

/**
 * Представляет поле справочника. Включает в себя функциональность для
 * поддержки отображения полей в различных списках окна справочников.
 */
public class DictionaryField extends BaseAbstractField {

    private String searchFieldName = "";
    private FormatType dataAppearance = FormatType.STRING;
    private boolean isSortEnabled = false, isVisible = false, isSearchEnabled = false;
    private int visibility;

    public FormatType getDataAppearance() {
        return dataAppearance;
    }

    public String getSearchFieldName() {
        return searchFieldName;
    }

    public int getVisibility() {
        return visibility;
    }

    public boolean isSearchEnabled() {
        return isSearchEnabled;
    }

    public boolean isSortEnabled() {
        return isSortEnabled;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setDataAppearance(FormatType dataAppearance) {
        this.dataAppearance = dataAppearance;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        isSearchEnabled = searchEnabled;
    }

    public void setSearchFieldName(String searchFieldName) {
        this.searchFieldName = searchFieldName;
    }

    public void setSortEnabled(boolean sortEnabled) {
        isSortEnabled = sortEnabled;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        // Any nonzero visibility counts as visible, e.g. 2 gives true and 0 gives false; this
        // setter is the only place isVisible changes, and it has no setter of its own.
        isVisible = (visibility != 0);
    }

}
