package app.resources;

/**
 * String-array resource ids, one per name. The values are pinned in res/values/public.xml.
 */
public abstract class ArrayRes {
    public static int BaseStructures = 2130903040;
    public static int ParametricStructures = 2130903041;
    public static int currency_codes = 2130903042;
    public static int legal_entity_forms = 2130903043;
    public static int photo_pay_files_mime_types = 2130903044;
    public static int qr_scanner_files_mime_types = 2130903045;
    public static int transliteration_rules = 2130903046;
}
