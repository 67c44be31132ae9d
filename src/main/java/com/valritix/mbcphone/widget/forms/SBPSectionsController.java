/*
 * Builds the list of SBP menu sections for a fragment, shows it in a RecyclerView and turns taps
 * into navigation. buildSections asks AccountAccessChecker which optional sections the current
 * customer may see, and builds the documents subtitle from the same rights. drawSections binds
 * that list to an adapter and to a touch listener that maps a tapped position back to the same
 * list. onSectionClick then switches on the section id and either starts ContainerActivity with a
 * target screen or shows a bottom sheet with organization data.
 */
package com.valritix.mbcphone.widget.forms;

import R.AccountAccessChecker;

import app.format.AccountUtils;
import app.resources.Drawables;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.adapters.SBPSectionsAdapter;
import com.valritix.mbcphone.adapters.SbpSection;
import com.valritix.mbcphone.dialogs.bottomsheet.SBPOrgInfoBottomFragment;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.google.android.gms.gcm.MultiRoleHolder;

import java.util.ArrayList;
import java.util.List;

public class SBPSectionsController {

    /**
     * Ids stored in each SbpSection and matched in onSectionClick. They differ from list positions
     * because optional sections may be absent.
     */
    private static final int SECTION_OPERATIONS = 0;
    private static final int SECTION_DOCS = 1;
    private static final int SECTION_TSP = 2;
    private static final int SECTION_QR_B2B = 3;
    private static final int SECTION_QR_C2B = 4;
    private static final int SECTION_ANALYTICS = 5;
    private static final int SECTION_ORG_DATA = 6;

    /**
     * Supplies the context for strings and intents, and the parent fragment manager for the bottom
     * sheet.
     */
    private final DefaultFragment fragment;

    public SBPSectionsController(DefaultFragment fragment) {
        this.fragment = fragment;
    }

    public void drawSections(RecyclerView rv) {
        // The same list instance goes to the adapter and into the click lambda, so a tapped
        // position indexes the row that was drawn.
        List<SbpSection> sections = buildSections();
        rv.setHasFixedSize(true);
        SBPSectionsAdapter sbpSectionAdapter = new SBPSectionsAdapter(sections);
        rv.setAdapter(sbpSectionAdapter);
        // addOnItemTouchListener adds rather than replaces, so each call registers one more
        // listener on rv.
        rv.addOnItemTouchListener(
                new RecyclerItemClickListener(
                        rv.getContext(),
                        (position, view) -> handleSectionItemClick(sections, view, position)
                )
        );
    }

    private List<SbpSection> buildSections() {
        final String customerId = AccountUtils.getCustomerBankRecordId();

        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        // TSP needs both advanced access and a TSP licence for the customer. The cast requires the
        // checker's object field to hold a MultiRoleHolder.
        final boolean tsp = checker.isAdvancedAllowed(customerId) &&
                ((MultiRoleHolder) checker.object).hasCustomerLicense(customerId, ClientFeature.TSP);
        boolean qrC2B = AccountAccessChecker.getInstance().isSbpQrAllowed(customerId);
        boolean qrB2B = AccountAccessChecker.getInstance().isSbpQrB2BAllowed(customerId);

        // The subtitle mentions QR when either QR right holds, transfers when either the C2B or
        // the B2B document right holds, and refunds when the refund right holds.
        String docsDescription = getDocsDesc(
                qrC2B,
                qrB2B,
                AccountAccessChecker.getInstance().canSendC2BDocuments(customerId),
                AccountAccessChecker.getInstance().canSendB2BDocuments(customerId),
                AccountAccessChecker.getInstance().canSendRefundDocuments(customerId)
        );

        // Seven is the most sections possible. Four are always added and three depend on rights.
        List<SbpSection> sections = new ArrayList<>(7);

        sections.add(new SbpSection(
                SBPSectionsController.SECTION_OPERATIONS,
                StringIds.operationsFeed,
                null,
                StringIds.key_sbpSectionOperationsIcon,
                Drawables.ic_sbp_section_operations,
                StringIds.allSbpOperations
        ));
        sections.add(new SbpSection(
                SBPSectionsController.SECTION_DOCS,
                StringIds.sbpDocuments,
                docsDescription,
                StringIds.key_sbpSectionDocsIcon,
                Drawables.ic_doc,
                StringIds.emptyString
        ));
        // The optional sections keep a fixed order between documents and analytics: TSP, then B2B
        // QR, then C2B QR.
        if (tsp) {
            sections.add(new SbpSection(
                    SBPSectionsController.SECTION_TSP,
                    StringIds.tsp,
                    null, StringIds.key_sbpSectionTSPIcon,
                    Drawables.ic_sbp_section_tsp,
                    StringIds.informationAboutRegisteredTsp
            ));
        }
        if (qrB2B) {
            sections.add(new SbpSection(
                    SBPSectionsController.SECTION_QR_B2B,
                    StringIds.qrB2B,
                    null, StringIds.key_sbpSectionQRIcon,
                    Drawables.ic_sbp_section_qr,
                    StringIds.qrB2BInfo
            ));
        }
        if (qrC2B) {
            sections.add(new SbpSection(
                    SBPSectionsController.SECTION_QR_C2B,
                    StringIds.qrC2B,
                    null,
                    StringIds.key_sbpSectionQRIcon,
                    Drawables.ic_sbp_section_qr,
                    StringIds.qrC2BInfo
            ));
        }
        sections.add(new SbpSection(
                SBPSectionsController.SECTION_ANALYTICS,
                StringIds.sbpAnalytics,
                null,
                StringIds.key_sbpSectionAnalyticsIcon,
                Drawables.ic_sbp_section_analytics,
                StringIds.operationsAnalyticsInSbp));
        sections.add(new SbpSection(
                SBPSectionsController.SECTION_ORG_DATA,
                StringIds.organizationData,
                null,
                StringIds.key_sbpSectionRequisitesIcon,
                Drawables.ic_sbp_section_requisites,
                StringIds.registrationDataOfOrganizationInSbp
        ));
        return sections;
    }

    /**
     * Example: with qr2C and sendB2BDoc true and sendRDoc false, the builder holds the createQr
     * text, ", ", the lowercased transfers text and ", ". The trailing separator is then cut and
     * the first letter upper-cased.
     */
    private String getDocsDesc(boolean qr2C, boolean qr2B, boolean sendC2BDoc, boolean sendB2BDoc, boolean sendRDoc) {
        StringBuilder result = new StringBuilder();
        if (qr2C || qr2B) {
            String qrTitle = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.createQr);
            result.append(qrTitle);
            result.append(", ");
        }
        if (sendC2BDoc || sendB2BDoc) {
            String transferTitle = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.transfers);
            result.append(transferTitle.toLowerCase());
            result.append(", ");
        }
        if (sendRDoc) {
            String refundsTitle = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.refunds);
            result.append(refundsTitle.toLowerCase());
            result.append(", ");
        }
        // Every append ends with ", ", so in a non-empty result the last separator is always
        // trailing. When the result is empty, lastIndexOf gives -1 against length minus 2 of -2,
        // so nothing is deleted.
        int ind = result.lastIndexOf(", ");
        if (ind == result.length() - 2) {
            result.delete(ind, result.length());
        }
        // Only the first character is upper-cased. An empty result is returned as is, giving an
        // empty subtitle.
        if (result.length()>0) {
            result.replace(0, 1, String.valueOf(Character.toUpperCase(result.charAt(0))));
        }
        return result.toString();
    }

    private void handleSectionItemClick(List<SbpSection> sections, View v, int position) {
        // position comes from the touch listener and must be a valid index into the list drawn.
        SbpSection selectedSection = sections.get(position);
        onSectionClick(selectedSection.id);
    }

    private void onSectionClick(int sectionId) {
        // A fragment with no context ignores the tap instead of building an intent.
        if (fragment.getContext() == null) {
            return;
        }
        switch (sectionId) {
            case SBPSectionsController.SECTION_OPERATIONS:
                openScreen(ActivityScreen.SBP_OPERATIONS_LIST);
                return;
            case SBPSectionsController.SECTION_DOCS:
                openScreen(ActivityScreen.SBP_DOCUMENTS);
                return;
            case SBPSectionsController.SECTION_TSP:
                openScreen(ActivityScreen.SBP_SALE_POINTS);
                return;
            case SBPSectionsController.SECTION_QR_B2B:
                // Both QR sections open the same screen and differ only in the PaymentType extra:
                // "02" for B2B and "01" for C2B.
                openScreenQR(ActivityScreen.SBP_QR_CODES, "02");
                return;
            case SBPSectionsController.SECTION_QR_C2B:
                openScreenQR(ActivityScreen.SBP_QR_CODES, "01");
                return;
            case SBPSectionsController.SECTION_ANALYTICS:
                openScreen(ActivityScreen.SBP_ANALYTICS);
                return;
            case SBPSectionsController.SECTION_ORG_DATA:
                showOrganizationData();
                return;
            // Unknown ids are ignored.
            default:
        }
    }

    private void openScreen(ActivityScreen screen) {
        Intent intent = new Intent(fragment.getContext(), ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", screen);
        // requireContext throws if the fragment lost its context after the check in
        // onSectionClick.
        fragment.requireContext().startActivity(intent);
    }

    private void openScreenQR(ActivityScreen screen, String paymentType) {
        Intent intent = new Intent(fragment.getContext(), ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", screen);
        intent.putExtra("PaymentType", paymentType);
        fragment.requireContext().startActivity(intent);
    }

    private void showOrganizationData() {
        Bundle args = new Bundle(1);
        // The bottom sheet receives only the current customer's id in its arguments.
        args.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        SBPOrgInfoBottomFragment fragment = new SBPOrgInfoBottomFragment();
        fragment.setArguments(args);
        // The local variable shadows the field, so this.fragment is needed to reach the parent
        // fragment manager.
        fragment.show(this.fragment.getParentFragmentManager(), SBPOrgInfoBottomFragment.TAG);
    }

    /**
     * Static entry point that forwards to handleSectionItemClick and accepts a raw List.
     */
    public static void onSectionItemClick(SBPSectionsController controller, List sections, View view, int position) {
        controller.handleSectionItemClick(sections, view, position);
    }
}
