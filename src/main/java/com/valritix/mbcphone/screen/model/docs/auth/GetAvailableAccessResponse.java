/*
 * Response document A describing what the signed-in user may access: access state, recovery hint,
 * last login message, user details and settings, the organisations the user can act for with their
 * persons, key expiry text and per-organisation webim fields. strict=false makes Simple XML skip
 * unknown elements and attributes, and every child of A is optional, so callers must allow null
 * for any element field.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class GetAvailableAccessResponse extends BaseDocument {
    @Element(name = "s", required = false)
    public AccessState accessState;

    @Element(name = "fp", required = false)
    public AccessRecovery accessRecovery;

    @Element(name = "lastAuth", required = false)
    public LastAuth lastAuth;

    @Element(name = "ui", required = false)
    public UserDetails userDetails;

    @Element(name = "usersettings", required = false)
    public UserSettings userSettings;

    @Element(name = "personInfo", required = false)
    public UserDelegatesInfo userDelegatesInfo;

    @Element(name = "pcExpire", required = false)
    public String pcKeysExpiredText;

    /**
     * Has no initializer, so it stays null when no webim entries arrive, unlike the lists in
     * UserDelegatesInfo and CustomerBindingInfo, which start empty.
     */
    @ElementList(entry = "webim", inline = true, required = false)
    public List<WebimInfo> webimFields;

    @Root(strict = false)
    public static class AccessState {
        /**
         * Attribute z is required, so an s element without it makes parsing fail; icType is
         * optional and reads as 0 when missing.
         */
        @Attribute(name = "z")
        public int access;

        @Attribute(name = "icType", required = false)
        public int internetClientType;
    }

    @Root(strict = false)
    public static class AccessRecovery {
        /**
         * An absent e leaves the int at 0, which cannot be told apart from an explicit 0.
         */
        @Attribute(name = "e", required = false)
        public int recoveryShowHint;
    }

    @Root(strict = false)
    public static class LastAuth {
        /**
         * Both values are kept as raw strings; showMessage is not converted to a boolean here.
         */
        @Attribute(name = "i", required = false)
        public String showMessage;

        @Attribute(name = "m", required = false)
        public String message;
    }

    @Root(strict = false)
    public static class UserDelegatesInfo {
        @ElementList(entry = "org", inline = true, required = false)
        public List<CustomerBindingInfo> customerBindingInfos = new ArrayList<>();
    }

    @Root(strict = false)
    public static class UserSettings {
        @Element(name = "servManagement", required = false)
        public Functionality serviceManagement;

        @Element(name = "onetimeservice", required = false)
        public Functionality onetimeservice;

        @Element(name = "freedocstobank", required = false)
        public Functionality freeDocsToBank;

        @Element(name = "corpcards", required = false)
        public Functionality corpCards;
    }

    @Root(strict = false)
    public static class CustomerBindingInfo {
        @Attribute(name = "id")
        public String customerId;

        @Attribute(name = "ps", required = false)
        public String signatureScheme;

        /**
         * Each ulk child becomes a Person; the list starts empty, so it is non-null even when the
         * organisation has no persons.
         */
        @ElementList(entry = "ulk", inline = true, required = false)
        public List<Person> personList = new ArrayList<>();
    }

    @Root(strict = false)
    public static class Person {
        /**
         * All six attributes are required, so a single ulk element missing any of them fails the
         * whole response parse.
         */
        @Attribute(name = "id")
        public String id;

        @Attribute(name = "surname")
        public String surname;

        @Attribute(name = "name")
        public String name;

        @Attribute(name = "patr")
        public String patronymic;

        @Attribute(name = "phone")
        public String phone;

        @Attribute(name = "email")
        public String email;
    }

    @Root(strict = false)
    public static class UserDetails {
        @Attribute(name = "f", required = false)
        public String fullName;

        @Attribute(name = "p", required = false)
        public String phone;

        @Attribute(name = "e", required = false)
        public String email;
    }

    @Root(strict = false)
    public static class WebimInfo {
        @Attribute(name = "orgid", required = false)
        public String customerId;

        @Attribute(name = "a", required = false)
        public String clientFields;
    }
}
