/*
 * Template callbacks; rename passes the new name as a separate string along with the template.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import com.valritix.mbcphone.structures.Template;

public interface TemplateActionsListener {

    void onRenameTemplateClick(Template template, String value);

    void onDeleteTemplateClick(Template template);

    void onCreateByTemplateClick(Template template);
}
