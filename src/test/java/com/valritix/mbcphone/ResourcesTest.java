package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.adapters.SwipeItemLayouts;
import com.valritix.mbcphone.host.HostKeyStore;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.*;

/** The resource holders against aapt's R, every layout and binding, the styled views and the fonts. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Each binding with a static bind(View) and the layout (/ child id) its callers bind. */
    static final String[] BINDINGS = {
            "AttachmentItemBinding list_item_attachment", "ButtonListBinding bottom_fragment_atms_offices_details",
            "CardSettingsBinding list_item_investment_offer", "ComplexCardBinding list_item_credit_document",
            "ConstraintMaskedAmountPanel statement_doc_header_list_item", "ContractorRowBinding analytics_contractor_list_item",
            "CoordinatorImageBinding fragment_corp_card", "CoordinatorScreenBinding fragment_pin_code",
            "CreditDebitBinding analytics_turnovers_list_item", "InfoItemBinding pctransaction_list_item",
            "LabelValueItemBinding label_value_view_layout", "LabelValueItemBinding reissue_pckey_petition_view_layout/key_id",
            "PieChartBinding analytics_pie_chart_list_item", "QrScannerBinding fragment_qr_scanner",
            "ScrollFormBinding bottom_fragment_contractor", "ScrollNoteBinding bottom_fragment_template",
            "ServerSettingsBinding fragment_signin/auth_secondary_controls_container",
            "DocumentsHeaderListItemBinding documents_header_list_item", "TextViewHolder list_item_group_header"};

    /** Views whose readers cast their LayoutParams (keyboard-aware buttons, sheet divider, weights, constraints). */
    static final Object[][] PARENTS = {
            {RelativeLayout.LayoutParams.class, "register_pckey_activity/nextStepButton fragment_check_counterpart/doCheckButton"
                    + " fragment_change_password/controls_container fragment_bottomsheet/divider fragment_dict_item_edit_form/saveButton"
                    + " corp_card_limit_form_activity/saveButton invoice_goods_form_activity/saveButton zhkupayment_form_activity/buildGroundBtn"
                    + " fragment_credit_calculator/actionButton fragment_investment_calculator/actionButton fragment_contractor_edit_form/save_button"
                    + " fragment_statement_distribution_edit_form/save_button fragment_service_petition_edit_form/actionsButton"
                    + " fragment_one_time_service_edit_form/actionsButton fragment_credit_petition_edit_form/actionsButton"
                    + " fragment_deposit_petition_edit_form/actionsButton fragment_doc_from_bank_edit_form/actionsButton"
                    + " fragment_issue_additional_account_petition_edit_form/actionsButton fragment_reissue_pckey_petition_edit_form/actionsButton"
                    + " fragment_paymentorder_edit_form/actionsButton fragment_sbp_b2b_payment_edit_step_two_form/actionsButton"
                    + " fragment_corp_card_petition_edit_form/actionsButton fragment_cur_conversion_edit_form/actionsButton"
                    + " fragment_invoice_edit_form/actionsButton fragment_create_qr_code_petition_edit_form/actionsButton"
                    + " fragment_sbp_payment_edit_form/actionsButton fragment_free_document_edit_form/actionsButton"
                    + " fragment_reference_petition_edit_form/actionsButton fragment_cancellation_request_edit_form/actionsButton"
                    + " fragment_create_qr_code_b2b_petition_edit_form/actionsButton"},
            {LinearLayout.LayoutParams.class, "push_message_card/close_button push_message_card/push_action_button"
                    + " list_item_credit_docs/delete_btn_container"},
            {ConstraintLayout.LayoutParams.class, "list_item_rate/exchange_rate list_item_rate/amount_interval fragment_photo_payment/preview"}};

    /** Swipe-to-delete rows: RemovableItemsListRVAdapter sets a LinearLayout weight on getItemContentLayout(). */
    static final String[] SWIPE_HOLDERS = {
            "widget.fields.adapter.AccountsFieldWidgetRVAdapter$AccountViewHolder list_item_account",
            "widget.fields.adapter.AttachmentsFieldWidgetRVAdapter$AttachmentViewHolder list_item_attachment",
            "widget.fields.adapter.CorpCardLimitsFieldWidgetRVAdapter$CorpCardLimitViewHolder list_item_corp_card_limit",
            "widget.fields.adapter.CreditDocsFieldWidgetRVAdapter$BlockViewHolder list_item_credit_docs",
            "widget.fields.adapter.DocsBlocksFieldWidgetRVAdapter$AttachmentViewHolder list_item_attachment_with_edit_text",
            "widget.fields.adapter.InvoiceGoodsWidgetRVAdapter$InvoiceGoodsViewHolder list_item_invoice_goods",
            "adapters.DictionaryRVAdapter$DictionaryViewHolder dictionary_list_item_card",
            "adapters.PCKeysRVAdapter$PCKeyViewHolder pckey_list_item",
            "adapters.StatementDistributionListRVAdapter$StatementDistributionViewHolder statement_distributions_list_item"};

    @BeforeClass
    public static void keyStore() {
        HostKeyStore.install();
    }

    static Context themed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    static View inflate(Context ctx, String layout) throws Exception {
        return LayoutInflater.from(ctx).inflate(LayoutIds.class.getField(layout).getInt(null), new FrameLayout(ctx), false);
    }

    static String cause(Throwable t) {
        while (t.getCause() != null) t = t.getCause();
        return t.toString();
    }

    @Test
    public void holdersHoldAaptIds() throws Exception {
        Class<?>[][] pairs = {{ResourceIds.class, R.id.class}, {LayoutIds.class, R.layout.class},
                {Drawables.class, R.drawable.class}, {theme.VectorResourceIds.class, R.drawable.class},
                {Dimens.class, R.dimen.class}, {MenuIds.class, R.menu.class}, {MipmapIds.class, R.mipmap.class},
                {XmlIds.class, R.raw.class}, {StringIds.class, R.string.class}, {ColorRes.class, R.color.class},
                {StyleRes.class, R.style.class}, {ArrayRes.class, R.array.class}, {StyleableAttrs.class, R.styleable.class}};
        List<String> bad = new ArrayList<>();
        for (Class<?>[] p : pairs) {
            for (Field f : p[0].getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                Object aapt;
                try {
                    aapt = p[1].getField(f.getName()).get(null);
                } catch (NoSuchFieldException e) {
                    aapt = "none";
                }
                if (!Objects.deepEquals(f.get(null), aapt)) bad.add(p[0].getSimpleName() + "." + f.getName());
            }
        }
        assertEquals("holder values that are not aapt's", "[]", bad.toString());
    }

    @Test
    public void layoutsInflateAndBindingsBind() throws Exception {
        Context ctx = themed();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        List<String> bad = new ArrayList<>();
        for (Field f : LayoutIds.class.getFields()) {
            try {
                inflater.inflate(f.getInt(null), new FrameLayout(ctx), false);
            } catch (Throwable t) {
                bad.add(f.getName() + ": " + cause(t));
            }
        }
        for (String pair : BINDINGS) {
            String[] p = pair.split("[ /]");
            try {
                View root = inflate(ctx, p[1]);
                if (p.length > 2) root = root.findViewById(ResourceIds.class.getField(p[2]).getInt(null));
                Class.forName("app.ui.binding." + p[0]).getMethod("bind", View.class).invoke(null, root);
            } catch (Throwable t) {
                bad.add(pair + ": " + cause(t));
            }
        }
        assertEquals("layouts or bindings that fail", "", String.join("\n", bad));
    }

    @Test
    public void viewsSitInTheParentsTheirReadersCastTo() throws Exception {
        Context ctx = themed();
        List<String> bad = new ArrayList<>();
        for (Object[] group : PARENTS) {
            for (String entry : ((String) group[1]).split(" ")) {
                String[] p = entry.split("/");
                View view = inflate(ctx, p[0]).findViewById(ResourceIds.class.getField(p[1]).getInt(null));
                if (!((Class<?>) group[0]).isInstance(view.getLayoutParams())) bad.add(entry);
            }
        }
        for (String entry : SWIPE_HOLDERS) {
            String[] p = entry.split(" ");
            Object holder = Class.forName("com.valritix.mbcphone." + p[0]).getConstructor(View.class).newInstance(inflate(ctx, p[1]));
            if (!(((SwipeItemLayouts) holder).getItemContentLayout().getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                bad.add(entry);
            }
        }
        assertEquals("views in the wrong parent", "[]", bad.toString());
    }

    @Test
    public void styledViewsReadAttributesAndFontsLoad() throws Exception {
        Context ctx = themed();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.defaultTextColor, "@color/text_red").build();
        StyledAppCompatTextView text = new StyledAppCompatTextView(ctx, attrs);
        assertEquals(ctx.getColor(R.color.text_red), text.getCurrentTextColor());
        // the fonts AmountViewFormatter, ChartUtils and PinCodeFragment load
        for (String font : new String[] {"roboto_regular.ttf", "roboto_light.ttf"}) {
            assertNotNull(font, Typeface.createFromAsset(ctx.getAssets(), "fonts/" + font));
        }
    }
}
