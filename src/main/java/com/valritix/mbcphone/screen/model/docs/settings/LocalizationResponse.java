package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to LocalizationRequest:
 * <pre>
 * &lt;R&gt;
 *   &lt;languages&gt;&lt;lang id="" hash="" name="" shortName="" systemName="" intName="" default="1"/&gt;...&lt;/languages&gt;
 *   &lt;page&gt;&lt;s k="key" v="text"/&gt;...&lt;/page&gt;...
 * &lt;/R&gt;
 * </pre>
 * Without "page" elements the strings have not changed. After parsing, the interactor joins the
 * pages into localizations and records which language was asked for.
 */
@Root(name = "R", strict = false)
public class LocalizationResponse extends BaseDocument {

    @ElementList(name = "languages", entry = "lang", required = false)
    public List<Language> languages;

    @ElementList(entry = "page", inline = true, required = false)
    public List<LocalizationPage> localizationPages;

    /** All strings of all pages, filled after parsing. */
    public List<Localization> localizations;

    private String selectedId;
    private String selectedHash;
    private String selectedShortName;
    private String selectedSystemName;

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public String getSelectedHash() {
        return selectedHash;
    }

    public void setSelectedHash(String selectedHash) {
        this.selectedHash = selectedHash;
    }

    public String getSelectedShortName() {
        return selectedShortName;
    }

    public void setSelectedShortName(String selectedShortName) {
        this.selectedShortName = selectedShortName;
    }

    public String getSelectedSystemName() {
        return selectedSystemName;
    }

    public void setSelectedSystemName(String selectedSystemName) {
        this.selectedSystemName = selectedSystemName;
    }

    @Root(strict = false)
    public static class Language {
        @Attribute(name = "id")
        public String languageId;

        @Attribute(name = "hash", required = false)
        public String languageHash;

        @Attribute(name = "name", required = false)
        public String languageName;

        @Attribute(name = "shortName", required = false)
        public String languageShortName;

        @Attribute(name = "systemName", required = false)
        public String languageSystem;

        @Attribute(name = "intName", required = false)
        public String languageInternationalName;

        /** "1" for the language used when none has been chosen. */
        @Attribute(name = "default", required = false)
        public String languageDefault = "0";
    }

    @Root(strict = false)
    public static class LocalizationPage {
        @ElementList(entry = "s", inline = true, required = false)
        public List<Localization> localizations;
    }

    @Root(strict = false)
    public static class Localization {
        @Attribute(name = "k")
        public String key;

        @Attribute(name = "v", required = false)
        public String value;
    }
}
