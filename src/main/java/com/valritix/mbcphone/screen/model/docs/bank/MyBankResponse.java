package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.docs.auth.Functionality;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to MyBankRequest:
 * <pre>
 * &lt;R&gt;
 *   &lt;bank dbo="1" uniqueDboId="" BIK="" name="" supportPhone="" email="" updated="millis" timeZone="3"&gt;
 *     &lt;service url=""/&gt;
 *   &lt;/bank&gt;
 *   &lt;serverSettings n="" nonResidentsPrefixes="" pushOn="1" .../&gt;
 *   &lt;functionality currEx="1" banksOnMap="1" urlTariffs=""&gt;
 *     &lt;Auth&gt;&lt;i n="name" v="value"/&gt;&lt;/Auth&gt; ...
 *   &lt;/functionality&gt;
 * &lt;/R&gt;
 * </pre>
 * Each functionality element is named as FunctionalitySettings stores it (Auth, PayControl, UI,
 * ...). serverSettings is never null, since ServerSettings.fillByServerResponse reads it at once.
 */
@Root(name = "R", strict = false)
public class MyBankResponse extends BaseDocument {

    @ElementList(entry = "bank", inline = true, required = false)
    public List<BankDetails> banks = new ArrayList<>();

    @Element(name = "serverSettings", required = false)
    public ServerSettings serverSettings = new ServerSettings();

    @Element(name = "functionality", required = false)
    public FunctionalitySettings functionalitySettings;

    @Root(strict = false)
    public static class BankDetails {
        /** Kind of the server; this application works only with 1. */
        @Attribute(name = "dbo", required = false)
        public int dbo;

        @Attribute(name = "uniqueDboId", required = false)
        public String uniqueDboId;

        @Attribute(name = "BIK", required = false)
        public String BIK;

        @Attribute(name = "name", required = false)
        public String name;

        @Attribute(name = "supportPhone", required = false)
        public String supportPhone;

        @Attribute(name = "email", required = false)
        public String email;

        /** Time of the last change, milliseconds. */
        @Attribute(name = "updated", required = false)
        public long updated;

        /** Time zone of the server, hours from UTC. */
        @Attribute(name = "timeZone", required = false)
        public double timeZone;

        @ElementList(entry = "service", inline = true, required = false)
        public List<Service> services;
    }

    @Root(strict = false)
    public static class Service {
        @Attribute(name = "url", required = false)
        public String url;
    }

    @Root(strict = false)
    public static class ServerSettings {
        /** Stat1256 values for the payer's INN or KPP. */
        @Attribute(name = "n", required = false)
        public String n;

        @Attribute(name = "nonResidentsPrefixes", required = false)
        public String nonResidentsPrefixes;

        @Attribute(name = "paymentForwardStatuses", required = false)
        public String paymentForwardStatuses;

        /** "1" when push notifications are on. */
        @Attribute(name = "pushOn", required = false)
        public String pushOn;

        @Attribute(name = "trafficLightAllowedAnyWay", required = false)
        public String trafficLightAllowedAnyWay;

        @Attribute(name = "maxFileSizeForRecognize", required = false)
        public int maxFileSizeForRecognize;

        @Attribute(name = "counterpartDataLoadingAllowed", required = false)
        public String counterpartDataLoadingAllowed;

        @Attribute(name = "counterpartLegalAddressRequired", required = false)
        public String counterpartLegalAddressRequired;

        @Attribute(name = "listMasksAccountsBanksNonResidents", required = false)
        public String listMasksAccountsBanksNonResidents;

        @Attribute(name = "amountPaymentNonResidentBank", required = false)
        public double amountPaymentNonResidentBank;

        @Attribute(name = "listMasksAccountsIE", required = false)
        public String listMasksAccountsIE;

        @Attribute(name = "listMasksAccountsPayerBankCorresp", required = false)
        public String listMasksAccountsPayerBankCorresp;

        @Attribute(name = "listMasksAccountsBudgetPayments", required = false)
        public String listMasksAccountsBudgetPayments;

        @Attribute(name = "listStatusIndicators", required = false)
        public String listStatusIndicators;

        @Attribute(name = "typeAddressJur", required = false)
        public String typeAddressJur;

        @Attribute(name = "typeAddressIE", required = false)
        public String typeAddressIE;

        @Attribute(name = "groundMaxLength", required = false)
        public int groundMaxLength;
    }

    @Root(strict = false)
    public static class FunctionalitySettings {
        /** "1" shows exchange rates before sign-in. */
        @Attribute(name = "currEx", required = false)
        public String currEx;

        /** "1" shows the map of offices and ATMs before sign-in. */
        @Attribute(name = "banksOnMap", required = false)
        public String banksOnMap;

        @Attribute(name = "urlTariffs", required = false)
        public String urlTariffs;

        @Element(name = "trustedDevice", required = false)
        public Functionality trustedDevice;

        @Element(name = "CorpCard", required = false)
        public Functionality corpCard;

        @Element(name = "Law", required = false)
        public Functionality law;

        @Element(name = "Chat", required = false)
        public Functionality chat;

        @Element(name = "Accounts", required = false)
        public Functionality accounts;

        @Element(name = "FreeDocToBank", required = false)
        public Functionality freeDocToBank;

        @Element(name = "PaymentOrder", required = false)
        public Functionality paymentOrder;

        @Element(name = "UI", required = false)
        public Functionality ui;

        @Element(name = "SMSCrypto", required = false)
        public Functionality smscrypto;

        @Element(name = "Auth", required = false)
        public Functionality auth;

        @Element(name = "Statement", required = false)
        public Functionality statement;

        @Element(name = "restoreAuthAccess", required = false)
        public Functionality restoreAuthAccess;

        @Element(name = "PayControl", required = false)
        public Functionality payControl;

        @Element(name = "cancellationRequest", required = false)
        public Functionality cancellationRequest;

        @Element(name = "Menu", required = false)
        public Functionality menu;

        @Element(name = "CurConversion", required = false)
        public Functionality curConversion;

        @Element(name = "License", required = false)
        public Functionality license;

        @Element(name = "sdk", required = false)
        public Functionality sdk;

        @Element(name = "Investments", required = false)
        public Functionality investments;

        @Element(name = "Credits", required = false)
        public Functionality credits;

        @Element(name = "Tariffs", required = false)
        public Functionality tariffs;

        @Element(name = "DocFromBank", required = false)
        public Functionality docFromBank;

        @Element(name = "AdditionalAcc", required = false)
        public Functionality additionalAcc;

        @Element(name = "ServiceManagement", required = false)
        public Functionality serviceManagement;

        @Element(name = "systemFastPay", required = false)
        public Functionality systemFastPay;

        @Element(name = "References", required = false)
        public Functionality references;

        @Element(name = "CommonPush", required = false)
        public Functionality commonPush;

        @Element(name = "OneTimeService", required = false)
        public Functionality onetimeservice;

        @Element(name = "payQR", required = false)
        public Functionality payQR;
    }
}
