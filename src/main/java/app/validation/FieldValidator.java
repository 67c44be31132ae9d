/*
 * Validates a form field and tells which error highlights to show.
 */
package app.validation;

import com.valritix.mbcphone.widget.fields.model.FormField;

public interface FieldValidator {
    void validate(FormField formField);
    boolean needHighlightError();
    boolean needHighlightUnderline();
    boolean needHighlightLabel();
}
