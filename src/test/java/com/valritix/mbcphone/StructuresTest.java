package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.StructureRegistry;
import com.valritix.mbcphone.database.DBUtility;
import com.valritix.mbcphone.host.HostKeyStore;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Bill;
import com.valritix.mbcphone.structures.CategoryNode;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.FreeDocumentToBank;
import com.valritix.mbcphone.structures.IndexedItemList;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.CorpCardLimitsField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.InvoiceGoodsField;
import com.valritix.mbcphone.widget.fields.model.RatesField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;
import com.valritix.mbcphone.xml.parser.ErrorResponseHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The document structures (assets/dynamic_structures) and the default tables (assets/tables) as
 * the application opens its database and loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class StructuresTest {

    /** Every structure StructureRegistry.loadAllStructures asks for. */
    private static final String[] REGISTRY = {"CancellationRequest", "Branches", "Customers", "InvoiceGoods",
            "InvoiceNds", "PaymentOrder", "FreeDocFromBank", "FreeDocToBank", "DocumentAttachment", "Bill",
            "ActOfAcceptance", "StatementDistribution", "Goods", "BlockCorpCardPetition", "CorpCard",
            "CorpCardOperation", "UnblockCorpCardPetition", "ReissueCorpCardPetition", "UsingAbroadCorpCardPetition",
            "RestrictionItem", "FilingItem", "CorpCardLimit", "ChangeLimitCorpCardPetition", "ZHKUPayment",
            "CurTransfer", "CurConversion", "IssueCorpCardPetition", "InvestmentDeal", "IssueDepositPetition",
            "IssueNsoPetition", "ReferencePetition", "OneTimeService", "IssueCreditPetition", "CreditDocs",
            "CreditTerms", "CreditContract", "Address", "IssueAdditionalAccountPetition", "DocFromBank",
            "EnableServicePetition", "CreateQRCodePetition", "SbpPayment", "SbpBackPayment", "ReissuePCKeyPetition",
            "CreateQRCodeB2BPetition", "SbpB2BPayment"};

    @BeforeClass
    public static void keyStore() {
        HostKeyStore.install();
    }

    private static MBSClient openApp() {
        MBSClient app = (MBSClient) RuntimeEnvironment.getApplication();
        app.restoreAppIfNeeded();
        return app;
    }

    @Test
    public void registryLoadsEveryStructureWithItsInheritedFields() {
        StructureRegistry registry = openApp().getBaseStructuresHelper();
        for (String name : REGISTRY) {
            CategoryNode node = registry.getStructure(name);
            assertNotNull(name, node);
            assertEquals(name, node.name);
            // the fields of BaseStructure reach every structure through its parents
            assertTrue(name, node.attributes.containsKey("ID"));
            assertTrue(name, node.attributes.containsKey("DateTimeLastUpdate"));
        }
        assertTrue(registry.getStructure("PaymentOrder").attributes.containsKey("PayerAccount"));
        assertTrue(registry.getStructure("CurConversion").attributes.containsKey("Status"));
        // a widget the parser could not read is kept as null, and a value list without a
        // dictionary fails in SelectionListFactory.buildChoices when its form is drawn
        for (CategoryNode node : registry.structures.values()) {
            for (Map<GroupField, List<GroupedField>> view : node.valuesByKey.values()) {
                for (List<GroupedField> group : view.values()) {
                    assertWidgets(node.name, group);
                }
            }
        }
    }

    private static void assertWidgets(String structure, List<GroupedField> items) {
        for (GroupedField item : items) {
            assertNotNull(structure, item);
            if (item instanceof SubgroupField) {
                assertWidgets(structure, ((SubgroupField) item).getItems());
            } else if (item instanceof ValuesListField) {
                assertNotNull(structure + "." + item.getName(), ((FormField) item).getDictionaryName());
            }
        }
    }

    @Test
    public void documentsTakeTheirFieldsAndFormsFromTheStructure() {
        openApp();
        PaymentOrder order = new PaymentOrder();
        order.setValueByFieldName("Amount", "125.50");
        order.setValueByFieldName("Status", "3");
        assertEquals(125.5, order.getAmount(), 0.001);
        assertEquals(3, order.getStatus());

        // the form builders cast these fields to their widget models and look up these subgroups
        assertTrue(field(order, "editForm_1", "PayerAccount") instanceof AccountField);
        assertNotNull(field(order, "editForm_3", "TaxPeriodCode").getSubgroup());
        assertNotNull(field(order, "editForm_2", "NDS").getSubgroup());
        assertTrue(field(new CurConversion(), "editForm", "Rates") instanceof RatesField);
        assertTrue(field(new IssueCorpCardPetition(), "editForm", "Limits") instanceof CorpCardLimitsField);
        assertTrue(field(new Bill(), "editForm", "Products") instanceof InvoiceGoodsField);
        assertTrue(field(new FreeDocumentToBank(), "editForm", "Attachments") instanceof AttachmentsField);
    }

    /** A deal's copy (Copy in its preview) buys into the source's credit bank, not the debit one. */
    @Test
    public void copiedConversionKeepsItsCreditBank() {
        openApp();
        CurConversion deal = new CurConversion();
        deal.setValueByFieldName("DebetBankBIC", "044500001");
        deal.setValueByFieldName("CreditBankBIC", "044525225");
        assertEquals("044525225", new CurConversion(deal).getStringValueByName("CreditBankBIC"));
    }

    /** A transfer goes to the bank with the name of the payer's bank it holds. */
    @Test
    public void sbpTransferIsWrittenWithThePayersBank() throws Exception {
        openApp();
        SbpPayment transfer = new SbpPayment();
        transfer.setValueByFieldName("PayerBankName", "Тестовый банк");
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = xml.createElement("R");
        transfer.fillXMLByDoc(xml, "f", root);
        String bank = null;
        NodeList fields = root.getElementsByTagName("f");
        for (int i = 0; i < fields.getLength(); i++) {
            Element field = (Element) fields.item(i);
            bank = "PayerBankName".equals(field.getAttribute("n")) ? field.getAttribute("v") : bank;
        }
        assertEquals("Тестовый банк", bank);
    }

    /** The bank's error keeps its text when a warning (no positive number) follows it in the answer. */
    @Test
    public void bankErrorKeepsItsTextBeforeAWarning() throws Exception {
        ErrorResponseHandler handler = new ErrorResponseHandler();
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(
                "<answer><e N=\"12\" L=\"2\">Insufficient funds</e><e N=\"0\" L=\"1\">Check the details</e></answer>")));
        assertEquals(1, handler.getErrors().size());
        assertEquals("Insufficient funds", handler.getErrors().get(0).getErrorMessage());
    }

    private static FormField field(BaseStructure document, String form, String name) {
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> fields =
                document.getEditFormFieldsById(form);
        assertNotNull(form, fields);
        FormField field = fields.second.get(name);
        assertNotNull(form + "." + name, field);
        return field;
    }

    @Test
    public void databaseHasTheDefaultTablesAndTheDocumentMappings() throws Exception {
        DBUtility db = openApp().getDBUtility();
        String[] tables = RuntimeEnvironment.getApplication().getAssets().list("tables");
        assertTrue(tables.length > 0);
        for (String file : tables) {
            assertTrue(file, db.isTableExists(file.replace(".xml", "")));
        }
        // the list mappings of a document type reach the database when its structure is loaded
        List<Integer> drafts = db.loadStatusesForCategory("PaymentOrder", "DRAFTS");
        assertFalse(drafts.isEmpty());
        List<Integer> conversions = db.loadStatusesForCategory("OnlineCurConv", "COMPLETE");
        assertFalse(conversions.isEmpty());
        assertFalse(db.loadCategoriesForPage("SystemFastPay", "MyDocsList").isEmpty());
        // a new document (status 0) offers its actions through the Actions table
        assertFalse(((IndexedItemList) db.getDocumentActions("PaymentOrder").entries.get(0)).items.isEmpty());
    }
}
