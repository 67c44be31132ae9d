/*
 * Fills a read-only statement distribution view from a StatementDistribution parcel. The export
 * email is shown as stored, and the period and format codes are turned into localized names
 * through DistributionCodes resource ids. The parcel comes from saved state when there is one,
 * otherwise from the fragment arguments, both under "Document". saveState writes that same key, so
 * a recreated fragment shows the same record. drawForm needs the fragment's view to exist and
 * reads meta fields by the names that StatementDistributionFieldsListener defines.
 */
package com.valritix.mbcphone.widget.forms;

import app.resources.ResourceIds;
import distribution.DistributionCodes;

import android.os.Bundle;
import android.widget.TextView;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class StatementDistributionViewFormController implements IFormController {
    private DefaultFragment context;
    private StatementDistribution distribution;

    public StatementDistributionViewFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        // Saved state wins over the arguments, so the record survives recreation even if the
        // arguments change.
        if (savedInstanceState != null)
            this.distribution = savedInstanceState.getParcelable("Document");
        else
            this.distribution = context.getArguments().getParcelable("Document");
    }

    @Override
    public void drawForm() {
        {
            TextView distributionEmail = context.get_View().findViewById(ResourceIds.exportEmail);
            distributionEmail.setText(distribution.getMetaFieldByName(StatementDistributionFieldsListener.EMAIL_FIELD_NAME).getValueAsString(""));
        }
        {
            // An empty string is used when the field has no value; the code is then mapped to a
            // string resource id, and that id is localized.
            String periodCode = distribution.getMetaFieldByName(StatementDistributionFieldsListener.PERIOD_CODE_FIELD_NAME).getValueAsString("");
            TextView distributionEmail = context.get_View().findViewById(ResourceIds.exportPeriod);
            distributionEmail.setText(LocalizationUtils.getLocalizedString(context.getContext(), DistributionCodes.periodNameResId(periodCode)));
        }
        {
            String formatCode = distribution.getMetaFieldByName(StatementDistributionFieldsListener.FORMAT_CODE_FIELD_NAME).getValueAsString("");
            TextView distributionEmail = context.get_View().findViewById(ResourceIds.exportFormat);
            distributionEmail.setText(LocalizationUtils.getLocalizedString(context.getContext(), DistributionCodes.formatNameResId(formatCode)));
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Nothing is written when there is no record, and the constructor then falls back to the
        // arguments.
        if (this.distribution != null) {
            outState.putParcelable("Document", distribution);
        }
    }
}
