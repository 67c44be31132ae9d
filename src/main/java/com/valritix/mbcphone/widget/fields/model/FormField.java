/*
 * Base model for one form entry: display, input, handler-name and grouping properties, each with a
 * plain getter and setter that stores the value unchecked. The only behaviour is validate, which
 * hands the field to its validator if one is set, and clone, which makes a shallow copy and turns
 * a null value into an empty string. Subclasses add their own data, and some override clone to
 * reset it. Group and subgroup links place a field inside a SubgroupField tree, and
 * SubgroupField.clone relies on this clone to copy its members.
 */
package com.valritix.mbcphone.widget.fields.model;

import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.Tooltip;

import app.validation.FieldValidator;
import app.validation.CollapsibleError;

public class FormField implements Cloneable, GroupedField {
	/**
	 * Starts true, as does isVisible below; every other flag starts false, and the int counts
	 * start at zero until set.
	 */
	protected boolean isSingleLine = true;
	/**
	 * Kept apart from isSingleLine; nothing in this class keeps the two consistent.
	 */
	protected int linesCount;
	protected boolean isVisible = true;
	protected boolean isAllowInvisibleSync = false;
	/**
	 * Used as the lookup key by SubgroupField.getField, which compares it with equals.
	 */
	protected String name;
	protected String label;
	/**
	 * value and systemValue are separate strings, each with its own default; clone only replaces a
	 * null value, so systemValue can still be null in a copy.
	 */
	protected String value;
	protected String defaultValue;
	protected String systemValue;
	protected String defaultSystemValue;
	protected String valueBackgroundColor;
	protected boolean isEditable;
	protected boolean isRequired;
	/**
	 * Plain ints with no range checks; zero is what an unset field holds.
	 */
	protected int requiredLength;
	protected int maxLength;
	protected String hint;
	protected String description;
	protected String buttonText;
	protected String buttonIconName;
	protected boolean isButtonVisible = false;
	protected FormatType inputFormat;
	protected WidgetType widgetType;
	protected String dictionaryName;
	protected String mask;
	protected boolean needRequestFocus = false;
	/**
	 * The handler names are stored as strings only; nothing in this class looks them up or calls
	 * them.
	 */
	protected String onClickHandlerName;
	protected String onChangeHandlerName;
	protected String onLostFocusHandlerName;
	protected String onAfterSyncHandlerName;
	protected boolean isLiteUpdate = false;
	/**
	 * Optional; validate does nothing while this is null.
	 */
	protected FieldValidator validator;
	/**
	 * Filled only through setValidationError; validate passes this field to the validator, which
	 * can reach that public setter.
	 */
	protected CollapsibleError validationError;
	protected boolean isEnabled;
	protected String labelResourseId;
	protected String hintResourseId;
	protected String buttontextResourceId;
	protected Tooltip tooltip;
	/**
	 * Boxed, so unlike the int properties it can be null.
	 */
	protected Integer textColor;
	protected String customGroupId;
	protected String warning;
	protected String selectButtonIconName;
    /**
     * Links to the containing group and subgroup. SubgroupField.clone points each copied member at
     * the new subgroup, but group is copied as the same reference.
     */
    protected GroupField group;
    protected SubgroupField subgroup;
	
    public String getButtonIconName() {
		return buttonIconName;
	}

	public String getButtonText() {
		return buttonText;
	}

	public String getButtontextResourceId() {
		return buttontextResourceId;
	}

	public String getCustomGroupId() {
		return customGroupId;
	}

	public String getDefaultSystemValue() {
		return defaultSystemValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public String getDictionaryName() {
		return dictionaryName;
	}

	public GroupField getGroup() {
		return group;
	}

	public String getHint() {
		return hint;
	}
	
	public String getHintResourseId() {
		return hintResourseId;
	}
	
	public FormatType getInputFormat() {
		return inputFormat;
	}

	public String getLabel() {
		return label;
	}

	public String getLabelResourseId() {
		return labelResourseId;
	}

	public int getLinesCount() {
		return linesCount;
	}

	public String getMask() {
		return mask;
	}

	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Returns the field name as stored; a lookup through SubgroupField.getField matches on this
	 * exact string.
	 */
	public String getName() {
		return name;
	}

	public String getOnAfterSyncHandlerName() {
		return onAfterSyncHandlerName;
	}

	public String getOnChangeHandlerName() {
		return onChangeHandlerName;
	}

	public String getOnClickHandlerName() {
		return onClickHandlerName;
	}

	public String getOnLostFocusHandlerName() {
		return onLostFocusHandlerName;
	}

	public int getRequiredLength() {
		return requiredLength;
	}

	public String getSelectButtonIconName() {
		return selectButtonIconName;
	}

	public SubgroupField getSubgroup() {
		return subgroup;
	}

	public String getSystemValue() {
		return systemValue;
	}

	public Integer getTextColor() {
		return textColor;
	}

	public Tooltip getTooltip() {
		return tooltip;
	}

	public CollapsibleError getValidationError() {
		return validationError;
	}

	public FieldValidator getValidator() {
		return validator;
	}

	public String getValue() {
		return value;
	}

	public String getValueBackgroundColor() {
		return valueBackgroundColor;
	}

	public String getWarning() {
		return warning;
	}

	/**
	 * SubgroupField.getVisibleItemsCount treats a field of type HIDDEN as not visible even while
	 * isVisible returns true.
	 */
	public WidgetType getWidgetType() {
		return widgetType;
	}

	public boolean isAllowInvisibleSync() {
		return isAllowInvisibleSync;
	}

	public boolean isButtonVisible() {
		return isButtonVisible;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public boolean isLiteUpdate() {
		return isLiteUpdate;
	}

	public boolean isNeedRequestFocus() {
		return needRequestFocus;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public boolean isSingleLine() {
		return isSingleLine;
	}

	/**
	 * Only one half of the visibility test in SubgroupField.getVisibleItemsCount; the widget type
	 * is the other half.
	 */
	public boolean isVisible() {
		return isVisible;
	}

	public void setAllowInvisibleSync(boolean isAllowInvisibleSync) {
		this.isAllowInvisibleSync = isAllowInvisibleSync;
	}

	public void setButtonIconName(String buttonIconName) {
		this.buttonIconName = buttonIconName;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setButtonVisible(boolean isButtonVisible) {
		this.isButtonVisible = isButtonVisible;
	}

	public void setButtontextResourceId(String buttontextResourceId) {
		this.buttontextResourceId = buttontextResourceId;
	}

	public void setCustomGroupId(String customGroupId) {
		this.customGroupId = customGroupId;
	}

	public void setDefaultSystemValue(String defaultSystemValue) {
		this.defaultSystemValue = defaultSystemValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDictionaryName(String dictionaryName) {
		this.dictionaryName = dictionaryName;
	}
	
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public void setGroup(GroupField group) {
		this.group = group;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setHintResourseId(String hintResourseId) {
		this.hintResourseId = hintResourseId;
	}

	public void setInputFormat(FormatType inputFormat) {
		this.inputFormat = inputFormat;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabelResourseId(String labelResourseId) {
		this.labelResourseId = labelResourseId;
	}

	public void setLinesCount(int linesCount) {
		this.linesCount = linesCount;
	}

	public void setLiteUpdate(boolean isLiteUpdate) {
		this.isLiteUpdate = isLiteUpdate;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedRequestFocus(boolean needRequestFocus) {
		this.needRequestFocus = needRequestFocus;
	}

	public void setOnAfterSyncHandlerName(String onAfterSyncHandlerName) {
		this.onAfterSyncHandlerName = onAfterSyncHandlerName;
	}

	public void setOnChangeHandlerName(String onChangeHandlerName) {
		this.onChangeHandlerName = onChangeHandlerName;
	}

	public void setOnClickHandlerName(String onClickHandlerName) {
		this.onClickHandlerName = onClickHandlerName;
	}

	public void setOnLostFocusHandlerName(String onLostFocusHandlerName) {
		this.onLostFocusHandlerName = onLostFocusHandlerName;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public void setRequiredLength(int requiredLength) {
		this.requiredLength = requiredLength;
	}

	public void setSelectButtonIconName(String selectButtonIconName) {
		this.selectButtonIconName = selectButtonIconName;
	}

	public void setSingleLine(boolean isSingleLine) {
		this.isSingleLine = isSingleLine;
	}

	public void setSubgroup(SubgroupField subgroup) {
		this.subgroup = subgroup;
	}

	public void setSystemValue(String systemValue) {
		this.systemValue = systemValue;
	}

	public void setTextColor(Integer textColor) {
		this.textColor = textColor;
	}

	public void setTooltip(Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	public void setValidationError(CollapsibleError validationError) {
		this.validationError = validationError;
	}

	public void setValidator(FieldValidator validator) {
		this.validator = validator;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValueBackgroundColor(String valueBackgroundColor) {
		this.valueBackgroundColor = valueBackgroundColor;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public void setWidgetType(WidgetType widgetType) {
		this.widgetType = widgetType;
	}

	/**
	 * Delegates to the validator and passes this field itself. With no validator set the call does
	 * nothing, and nothing is returned, so any outcome has to be read back from the field or the
	 * validator.
	 */
	public void validate() {
		if (validator != null) {
			validator.validate(this);
		}
	}

	@Override
	public FormField clone() {
		FormField result;
		try {
			result = (FormField) super.clone();
			// Only value is normalised: a source with value null gives a copy with value "", while
			// "42" stays "42". defaultValue, systemValue and the other strings keep null as it is.
			result.value = value != null ? value : "";
		} catch (Exception e) {
			// Any exception is caught and the method returns null instead of throwing.
			result = null;
		}
		return result;
	}    
}
