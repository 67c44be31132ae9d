/*
 * Fills one service-petition card from an EnableServicePetition. When the "Tariff" meta field is
 * "1", the card is drawn as a tariff petition; otherwise it is drawn as a service petition. The
 * constructor looks up each required view in order and throws, naming the first one missing. It
 * also loads the two theme icons once and reuses them on every bind. bind fills the type-specific
 * texts first, then either shows the status label and tint or hides them, depending on showDesc.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.ConstraintCardItem;

import app.format.AmountViewFormatter;
import app.format.StatusUtils;

public class ServicePetitionViewHolder extends RecyclerView.ViewHolder {

    private final ConstraintCardItem binding;
    /**
     * Both icons are loaded once per holder from theme keys, with a built-in drawable passed as
     * the fallback. The same instance is set on every row of its kind that this holder binds.
     */
    private final Drawable tariffPetitionItemDrawable;
    private final Drawable servicePetitionItemDrawable;

    public ServicePetitionViewHolder(View rootView) {
        super(rootView);

        // id always names the current lookup, so the throw can report which view was absent.
        int id = ResourceIds.document_type_label;
        StyledAppCompatTextView documentTypeLabelView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
        if (documentTypeLabelView != null) {
            id = ResourceIds.image;
            StyledImageView imageView = (StyledImageView) ViewFinder.findChildViewById(id, rootView);
            if (imageView != null) {
                id = ResourceIds.service_info;
                StyledAppCompatTextView serviceInfoView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                if (serviceInfoView != null) {
                    id = ResourceIds.status;
                    StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                    if (statusView != null) {
                        id = ResourceIds.status_indicator;
                        ImageView statusIndicatorView = (ImageView) ViewFinder.findChildViewById(id, rootView);
                        if (statusIndicatorView != null) {
                            id = ResourceIds.title;
                            StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                            if (titleView != null) {
                                binding = new ConstraintCardItem((ConstraintLayout) rootView, documentTypeLabelView, imageView,
                                        serviceInfoView, statusView, statusIndicatorView, titleView);

                                tariffPetitionItemDrawable = ThemeResources.loadThemeDrawable(rootView.getContext(), StringIds.key_tariffPetitionsItemIcon, Drawables.ic_item_tariffs, false, false);
                                servicePetitionItemDrawable = ThemeResources.loadThemeDrawable(rootView.getContext(), StringIds.key_servicePetitionsItemIcon, Drawables.ic_item_requisites, false, false);
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Looks up the contract binding by the petition's ContractID through the app's DB utility. A
     * match gives the localized contract word and the binding's description, joined by a space. No
     * match gives "", which leaves the number line blank.
     */
    private String getContractInfoText(EnableServicePetition servicePetition) {
        String mbcContractID = servicePetition.getStringValueByName("ContractID");
        ContractBindingInfo bindingInfo = MBSClient.getAppContext().getDBUtility().getContractBindingInfo(mbcContractID);

        if (bindingInfo != null) {
            String contractText = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.tariffsContract);
            return AmountViewFormatter.joinWith(" ", contractText, bindingInfo.getDescription());
        }

        return "";
    }

    /**
     * The service form always shows the localized number template with the document number, a
     * fixed title, the ServiceName field and the service icon.
     */
    private void setupServicePetition(EnableServicePetition servicePetition) {
        String number = LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.numberTmpl, servicePetition.getDocumentNumber());
        String title = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.enableServicePetitionFullTitle);
        String subtitle = servicePetition.getStringValueByName("ServiceName");

        binding.dateText.setText(number);
        binding.titleText.setText(title);
        binding.subtitleText.setText(subtitle);
        binding.statusImage.setImageDrawable(servicePetitionItemDrawable);
    }

    /**
     * With showDesc, the card shows the document number, the plain title and "tariff" plus
     * ServiceTypeName as the subtitle. Without it, the number line is replaced by the contract
     * info, ServiceTypeName is appended to the title and ServiceDesc is the subtitle. Example:
     * showDesc false and no contract binding gives an empty number line.
     */
    private void setupTariffPetition(EnableServicePetition servicePetition, boolean showDesc) {
        String number = LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.numberTmpl, servicePetition.getDocumentNumber());
        String subtitle = servicePetition.getStringValueByName("ServiceDesc");
        String desc = servicePetition.getStringValueByName("ServiceTypeName");
        String title = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.enableTariffPetitionFullTitle);
        String tariff = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.tariff);

        if (!showDesc) {
            number = getContractInfoText(servicePetition);
        }

        if (!showDesc) {
            title = AmountViewFormatter.joinWith(" ", title, desc);
        }

        if (showDesc) {
            subtitle = AmountViewFormatter.joinWith(" ", tariff, desc);
        }

        binding.dateText.setText(number);
        binding.titleText.setText(title);
        // Only the ServiceDesc subtitle, used when showDesc is false, is parsed as HTML, and only
        // when containsHtml detects markup. The subtitle built from the tariff label is always set
        // as plain text.
        if (!showDesc && AmountViewFormatter.containsHtml(subtitle)) {
            binding.subtitleText.setText(Html.fromHtml(subtitle));
        } else {
            binding.subtitleText.setText(subtitle);
        }

        binding.statusImage.setImageDrawable(tariffPetitionItemDrawable);
    }

    public void bind(EnableServicePetition servicePetition, boolean showDesc) {
        // The Tariff meta field is read with "" as its default. Only "1" selects the tariff form;
        // any other value, empty included, selects the service form.
        String type = servicePetition.getMetaFieldByName("Tariff").getValueAsString("");

        if ("1".equals(type)) {
            setupTariffPetition(servicePetition, showDesc);
        } else {
            setupServicePetition(servicePetition);
        }

        // When showDesc is false, the status label and indicator tint come from the document
        // status. When it is true, both are hidden.
        if (!showDesc) {
            String statusTitle = StatusUtils.statusLabel(servicePetition.getStatus(), servicePetition.getDocumentType());
            int statusColor = StatusUtils.docStatusBackgroundColor(itemView.getContext(), servicePetition.getStatus());

            binding.amountText.setText(statusTitle);
            binding.iconImage.getDrawable().mutate().setTint(statusColor);
        } else {
            binding.amountText.setVisibility(View.GONE);
            binding.iconImage.setVisibility(View.GONE);
        }
    }
}
