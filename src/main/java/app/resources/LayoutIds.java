/*
 * Maps each layout name to an int identifier through 436 public static int fields, so other code
 * can refer to a layout by field name instead of by a raw number. Nothing is computed here: every
 * value is a literal assigned when the class is initialized, the fields share no logic, and no
 * call order is required. Because no field is final, any code can assign a new number to one, and
 * every later read anywhere in the program sees that number instead of the literal.
 */
package app.resources;

/**
 * Declared abstract, so new LayoutIds() does not compile; callers reach the values through the
 * class name, as in LayoutIds.chat_activity, and never need an instance. The class holds only
 * static int fields and no methods, so it keeps no per-object state, and nothing here maps a
 * number back to its name except the field declaration itself.
 */
public abstract class LayoutIds {
    /**
     * Holds the smallest value in the class. Each value is larger than the one on the line before,
     * ending at 2131493440 on the last field. The range therefore spans 2131493440 - 2131492892 =
     * 548, or 549 possible numbers, of which 436 are used and 113 are skipped. Because the values
     * strictly increase, no two fields in this class share a value, so a given number matches at
     * most one name.
     */
    public static int account_card_details_item = 2131492892;
    /**
     * Fields appear in ascending character order of their names, with the underscore sorting
     * before lowercase letters (fragment_my_docs_for_revoke comes before fragment_mydevices). The
     * values rise in the same order, so an entry's position among the names matches its position
     * among the values, and keeping both orders aligned means a new name lands between the two
     * values it sorts between.
     */
    public static int account_card_item = 2131492893;
    public static int account_page_banners_card = 2131492894;
    public static int account_page_search_layout = 2131492895;
    public static int accounts_cards_layout = 2131492896;
    public static int act_of_acceptance_view_layout = 2131492897;
    public static int action_form_activity = 2131492898;
    public static int actions_dialog_layout = 2131492899;
    public static int actions_dialog_list_item = 2131492900;
    /**
     * Jumps by 2 from the previous field (2131492900 to 2131492902), so 2131492901 belongs to no
     * field here. Code that steps through the range one number at a time, or that checks only
     * whether a number lies between the first and last value, cannot treat every number in between
     * as a known layout.
     */
    public static int activity_qr_scanner = 2131492902;
    public static int add_button_action_layout = 2131492903;
    public static int additional_account_petition_list_item = 2131492904;
    public static int additional_account_petition_view_layout = 2131492905;
    public static int address_form_activity = 2131492906;
    /**
     * Another skip: 2131492906 on the line above jumps to 2131492909 here, which leaves 2131492907
     * and 2131492908 unassigned in this class.
     */
    public static int analytics_bar_chart_list_item = 2131492909;
    public static int analytics_contractor_list_item = 2131492910;
    public static int analytics_pie_chart_list_item = 2131492911;
    public static int analytics_turnovers_list_item = 2131492912;
    /**
     * Because these fields are static but not final, they are not compile-time constants. The Java
     * compiler rejects them as case labels in a switch, so code that branches on which layout it
     * holds must compare with if and == instead. It also means a caller reads the current field
     * value at run time, not a number copied in when the caller was compiled.
     */
    public static int app_bar_common = 2131492913;
    public static int app_bar_document = 2131492914;
    public static int app_bar_main_fragment = 2131492915;
    public static int app_bar_transparent = 2131492916;
    public static int atms_offices_activity = 2131492917;
    public static int auth_activity = 2131492918;
    public static int auth_secondary_controls_layout = 2131492919;
    public static int banner_list_item = 2131492920;
    /**
     * The first read of any field of this class, including this one, runs the class's static
     * initialization. That step assigns all 436 literals together, and from then on each field
     * holds its literal until some code assigns a new number.
     */
    public static int base_activity = 2131492921;
    public static int bill_view_layout = 2131492922;
    public static int bind_auth_type_layout = 2131492923;
    public static int bind_etoken_layout = 2131492924;
    public static int bind_sms_layout = 2131492925;
    public static int block_corp_card_petition_view_layout = 2131492926;
    public static int blocking_notice_layout = 2131492927;
    public static int bottom_actions_dialog = 2131492928;
    public static int bottom_fragment_account_details = 2131492929;
    public static int bottom_fragment_atms_offices_details = 2131492930;
    public static int bottom_fragment_contractor = 2131492931;
    public static int bottom_fragment_goods = 2131492932;
    public static int bottom_fragment_preview = 2131492933;
    public static int bottom_fragment_sbp_operation = 2131492934;
    public static int bottom_fragment_sbp_operation_payment_info = 2131492935;
    public static int bottom_fragment_sbp_org_info = 2131492936;
    public static int bottom_fragment_sbp_sale_point = 2131492937;
    public static int bottom_fragment_statement_doc = 2131492938;
    public static int bottom_fragment_tariff_account = 2131492939;
    public static int bottom_fragment_template = 2131492940;
    public static int bottom_menu_available_list_item = 2131492941;
    public static int bottom_menu_settings_activity = 2131492942;
    public static int bottom_menu_settings_item = 2131492943;
    public static int bottom_pc_transaction_dialog = 2131492944;
    public static int cancellation_request_form_activity = 2131492945;
    public static int cancellation_request_list_item = 2131492946;
    public static int cancellation_request_view_layout = 2131492947;
    public static int categories_docs_count_layout = 2131492948;
    /**
     * Comparisons with == against these fields work by value. Since no two fields here are equal,
     * at most one test in a chain of == checks against fields of this class can succeed for a
     * given number, provided no code has reassigned one field to equal another.
     */
    public static int chat_activity = 2131492949;
    public static int check_counterpart_fields_list_layout = 2131492950;
    public static int confirm_pcoperation_activity = 2131492951;
    public static int confirm_pctransaction_activity = 2131492952;
    public static int contractor_form_activity = 2131492953;
    public static int contractor_list_item = 2131492954;
    public static int contractor_requisites_activity = 2131492955;
    public static int contractor_requisites_card_item = 2131492956;
    public static int conversation_list_item = 2131492957;
    public static int corp_card_limit_form_activity = 2131492958;
    public static int corp_card_limit_layout = 2131492959;
    public static int corp_card_limit_list_item_card = 2131492960;
    public static int corp_card_limits_form_activity = 2131492961;
    public static int corp_card_list_item = 2131492962;
    public static int corp_card_operation_list_item = 2131492963;
    public static int corp_card_operation_view_layout = 2131492964;
    public static int corp_card_petition_form_activity = 2131492965;
    public static int corp_card_petition_list_item = 2131492966;
    public static int corp_card_view_form_activity = 2131492967;
    public static int corp_card_view_layout = 2131492968;
    public static int create_qr_code_b2b_petition_form_activity = 2131492969;
    public static int create_qr_code_b2b_petition_view_layout = 2131492970;
    public static int create_qr_code_petition_form_activity = 2131492971;
    public static int create_qr_code_petition_view_layout = 2131492972;
    public static int credit_calculator_result_layout = 2131492973;
    public static int credit_contract_view_layout = 2131492974;
    public static int credit_doc_list_item = 2131492975;
    public static int credit_docs_form_activity = 2131492976;
    public static int credit_offer_view_layout = 2131492977;
    public static int credit_petition_form_activity = 2131492978;
    public static int credit_terms_view_layout = 2131492979;
    public static int cur_conversion_form_activity = 2131492980;
    public static int cur_conversion_list_item = 2131492981;
    public static int cur_conversion_view_layout = 2131492982;
    public static int cur_deal_form_activity = 2131492983;
    public static int cur_deal_ground_doc_view_layout = 2131492984;
    public static int cur_deal_operation_view_layout = 2131492985;
    public static int cur_deal_view_layout = 2131492986;
    public static int cur_transfer_deal_item_layout = 2131492987;
    public static int cur_transfer_list_item = 2131492988;
    public static int cur_transfer_view_layout = 2131492989;
    /**
     * 2131492990 is skipped between cur_transfer_view_layout (2131492989) and this field, a
     * one-number gap like the one before activity_qr_scanner.
     */
    public static int custom_search_view = 2131492991;
    public static int deposit_offer_view_layout = 2131492992;
    public static int deposit_option_item = 2131492993;
    public static int deposit_petition_form_activity = 2131492994;
    /**
     * The largest jump so far: 2131492994 on the line above to 2131493010 here, leaving the 15
     * numbers 2131492995 through 2131493009 without a field in this class.
     */
    public static int device_list_item = 2131493010;
    /**
     * The names beginning with dialog_ run from here to dialog_web_page as one unbroken stretch,
     * 2131493011 through 2131493026, so the 16 numbers match the 16 names one to one.
     */
    public static int dialog_action_done_layout = 2131493011;
    public static int dialog_action_warning_layout = 2131493012;
    public static int dialog_alert = 2131493013;
    public static int dialog_fingerprint = 2131493014;
    public static int dialog_input_text = 2131493015;
    public static int dialog_input_url = 2131493016;
    public static int dialog_pc_online_confirm_failed = 2131493017;
    public static int dialog_pckey_password = 2131493018;
    public static int dialog_print_form = 2131493019;
    public static int dialog_progress = 2131493020;
    public static int dialog_push_list = 2131493021;
    public static int dialog_select_customer_item = 2131493022;
    public static int dialog_select_server = 2131493023;
    public static int dialog_server_controls = 2131493024;
    public static int dialog_simple_list_item = 2131493025;
    public static int dialog_web_page = 2131493026;
    public static int dict_item_edit_form_layout = 2131493027;
    public static int dictionary_accounts_list_item = 2131493028;
    public static int dictionary_activity = 2131493029;
    public static int dictionary_all_accounts_list_item = 2131493030;
    public static int dictionary_cbccodes_list_item = 2131493031;
    public static int dictionary_contractor_list_item = 2131493032;
    public static int dictionary_exchange_accounts_list_item = 2131493033;
    public static int dictionary_goods_list_item = 2131493034;
    public static int dictionary_incometype_list_item = 2131493035;
    public static int dictionary_item_form_activity = 2131493036;
    public static int dictionary_layout = 2131493037;
    public static int dictionary_list_field = 2131493038;
    public static int dictionary_list_item_card = 2131493039;
    public static int dictionary_payurgenttype_list_item = 2131493040;
    public static int dictionary_search_layout = 2131493041;
    public static int dictionary_transfer_to_another_bank_item = 2131493042;
    public static int doc_from_bank_form_activity = 2131493043;
    public static int doc_from_bank_view_layout = 2131493044;
    public static int document_action_list_item = 2131493045;
    public static int document_fields_group_card = 2131493046;
    public static int document_history_list_item = 2131493047;
    public static int document_list_item = 2131493048;
    public static int document_status_category = 2131493049;
    public static int documents_header_list_item = 2131493050;
    public static int export_activity = 2131493051;
    /**
     * From this field to field_values_list, the values run from 2131493052 through 2131493086 with
     * no gaps: 35 numbers for the 35 names that start with field_. Every number in that stretch
     * therefore maps to exactly one name, and no unused value lies between any two of them, so a
     * new entry placed there would need existing values to change.
     */
    public static int field_account = 2131493052;
    public static int field_accounts = 2131493053;
    public static int field_amount = 2131493054;
    public static int field_attachments = 2131493055;
    public static int field_button = 2131493056;
    public static int field_checkbox = 2131493057;
    public static int field_corp_card_limits = 2131493058;
    public static int field_credit_files_block = 2131493059;
    public static int field_dictionary = 2131493060;
    public static int field_dropdown_list = 2131493061;
    public static int field_dropdown_list_item = 2131493062;
    public static int field_edit_text = 2131493063;
    public static int field_email = 2131493064;
    public static int field_filter_chip_item = 2131493065;
    public static int field_filter_chips = 2131493066;
    public static int field_hidden = 2131493067;
    public static int field_image = 2131493068;
    public static int field_invoice_goods = 2131493069;
    public static int field_label_with_icon = 2131493070;
    public static int field_password_toggle = 2131493071;
    public static int field_period = 2131493072;
    public static int field_phone = 2131493073;
    public static int field_rates = 2131493074;
    public static int field_select_account = 2131493075;
    public static int field_select_date = 2131493076;
    public static int field_switch = 2131493077;
    public static int field_tariff_group = 2131493078;
    public static int field_text = 2131493079;
    public static int field_text_list = 2131493080;
    public static int field_text_with_button = 2131493081;
    public static int field_text_with_icon = 2131493082;
    public static int field_text_with_link = 2131493083;
    public static int field_toggle_group = 2131493084;
    public static int field_traffic_light_report = 2131493085;
    public static int field_values_list = 2131493086;
    public static int filing_list_item = 2131493087;
    public static int filing_view_layout = 2131493088;
    public static int filter_chip = 2131493089;
    public static int filter_collapsed_layout = 2131493090;
    /**
     * 2131493091 is skipped between filter_collapsed_layout (2131493090) and this field. The names
     * beginning with fragment_ then run from here to fragment_use_sensor, 2131493092 through
     * 2131493202. That gives 111 numbers for 107 names; the difference is the four numbers skipped
     * before fragment_cur_conversion_edit_form.
     */
    public static int fragment_about_app = 2131493092;
    public static int fragment_analytics = 2131493093;
    public static int fragment_atm_list = 2131493094;
    public static int fragment_atm_map = 2131493095;
    public static int fragment_bottomsheet = 2131493096;
    public static int fragment_cancellation_request_edit_form = 2131493097;
    public static int fragment_change_password = 2131493098;
    public static int fragment_check_counterpart = 2131493099;
    public static int fragment_choose_payment_type = 2131493100;
    public static int fragment_confirm_pcoperation = 2131493101;
    public static int fragment_confirm_pctransaction = 2131493102;
    public static int fragment_contacts = 2131493103;
    public static int fragment_contractor_edit_form = 2131493104;
    public static int fragment_contractor_requisites = 2131493105;
    public static int fragment_contractors = 2131493106;
    public static int fragment_conversation_form = 2131493107;
    public static int fragment_corp_card = 2131493108;
    public static int fragment_corp_card_limits_form = 2131493109;
    public static int fragment_corp_card_operations = 2131493110;
    public static int fragment_corp_card_petition_edit_form = 2131493111;
    public static int fragment_corp_cards = 2131493112;
    public static int fragment_create_qr_code_b2b_petition_edit_form = 2131493113;
    public static int fragment_create_qr_code_petition_edit_form = 2131493114;
    public static int fragment_credit_calculator = 2131493115;
    public static int fragment_credit_petition_edit_form = 2131493116;
    public static int fragment_credits = 2131493117;
    /**
     * Jumps from 2131493117 on fragment_credits to 2131493122 here, so 2131493118, 2131493119,
     * 2131493120 and 2131493121 have no field in this class.
     */
    public static int fragment_cur_conversion_edit_form = 2131493122;
    public static int fragment_cur_conversions = 2131493123;
    public static int fragment_cur_deal_view_form = 2131493124;
    public static int fragment_cur_transfers = 2131493125;
    public static int fragment_deposit_petition_edit_form = 2131493126;
    public static int fragment_dict_item_edit_form = 2131493127;
    public static int fragment_doc_from_bank_edit_form = 2131493128;
    public static int fragment_document_history = 2131493129;
    public static int fragment_email_bank = 2131493130;
    public static int fragment_exchange_rate = 2131493131;
    public static int fragment_export = 2131493132;
    public static int fragment_filter = 2131493133;
    public static int fragment_free_document_edit_form = 2131493134;
    public static int fragment_free_document_view_form = 2131493135;
    public static int fragment_free_documents = 2131493136;
    public static int fragment_investment_calculator = 2131493137;
    public static int fragment_investment_calculator_result = 2131493138;
    public static int fragment_investments = 2131493139;
    public static int fragment_invoice_edit_form = 2131493140;
    public static int fragment_invoices = 2131493141;
    public static int fragment_issue_additional_account_petition_edit_form = 2131493142;
    public static int fragment_languages = 2131493143;
    public static int fragment_mainpage = 2131493144;
    public static int fragment_mainpage_collapsible = 2131493145;
    public static int fragment_manage_devices = 2131493146;
    public static int fragment_manage_push = 2131493147;
    public static int fragment_menu = 2131493148;
    public static int fragment_my_docs = 2131493149;
    public static int fragment_my_docs_for_revoke = 2131493150;
    public static int fragment_mydevices = 2131493151;
    public static int fragment_news = 2131493152;
    public static int fragment_one_time_service_edit_form = 2131493153;
    public static int fragment_one_time_service_query = 2131493154;
    public static int fragment_paycontrol = 2131493155;
    public static int fragment_paycontrol_auth = 2131493156;
    public static int fragment_paymentorder_edit_form = 2131493157;
    public static int fragment_payments = 2131493158;
    public static int fragment_pckey_form = 2131493159;
    public static int fragment_pckey_migration_form = 2131493160;
    public static int fragment_pckeys_migration_list = 2131493161;
    public static int fragment_photo_payment = 2131493162;
    public static int fragment_pin_code = 2131493163;
    public static int fragment_push_history = 2131493164;
    public static int fragment_qr_scanner = 2131493165;
    public static int fragment_recovery_access_info = 2131493166;
    public static int fragment_reference_petition_edit_form = 2131493167;
    public static int fragment_references_query = 2131493168;
    public static int fragment_register_pckey = 2131493169;
    public static int fragment_reissue_pckey_petition_edit_form = 2131493170;
    public static int fragment_remind_login_or_password = 2131493171;
    public static int fragment_requisites = 2131493172;
    public static int fragment_restore_access = 2131493173;
    public static int fragment_sbp = 2131493174;
    public static int fragment_sbp_analytics = 2131493175;
    public static int fragment_sbp_b2b_payment_edit_step_one_form = 2131493176;
    public static int fragment_sbp_b2b_payment_edit_step_two_form = 2131493177;
    public static int fragment_sbp_b2b_payment_link_form = 2131493178;
    public static int fragment_sbp_docs = 2131493179;
    public static int fragment_sbp_operations_list = 2131493180;
    public static int fragment_sbp_payment_edit_form = 2131493181;
    public static int fragment_sbp_payment_edit_step_two_form = 2131493182;
    public static int fragment_sbp_qr_codes = 2131493183;
    public static int fragment_sbp_sale_points = 2131493184;
    public static int fragment_search = 2131493185;
    public static int fragment_search_details = 2131493186;
    public static int fragment_security = 2131493187;
    public static int fragment_seizures = 2131493188;
    public static int fragment_service_petition_edit_form = 2131493189;
    public static int fragment_services = 2131493190;
    public static int fragment_settings = 2131493191;
    public static int fragment_signin = 2131493192;
    public static int fragment_sms_login = 2131493193;
    public static int fragment_splash_progress = 2131493194;
    public static int fragment_statement = 2131493195;
    public static int fragment_statement_distribution_edit_form = 2131493196;
    public static int fragment_statement_distribution_view_form = 2131493197;
    public static int fragment_statement_distributions = 2131493198;
    public static int fragment_tariff_view_form = 2131493199;
    public static int fragment_tariffs_view_form = 2131493200;
    public static int fragment_templates = 2131493201;
    public static int fragment_use_sensor = 2131493202;
    public static int free_document_form_activity = 2131493203;
    public static int free_document_view_layout = 2131493204;
    public static int free_documents_list_item = 2131493205;
    public static int full_screen_banners_layout = 2131493206;
    public static int host_list_item = 2131493207;
    /**
     * Skips 2131493208 and 2131493209 between host_list_item (2131493207) and this field.
     */
    public static int investment_calculator_result_layout = 2131493210;
    public static int investment_list_item = 2131493211;
    public static int invoice_form_activity = 2131493212;
    public static int invoice_goods_form_activity = 2131493213;
    public static int invoice_goods_layout = 2131493214;
    public static int invoice_list_item = 2131493215;
    public static int issue_additional_account_petition_form_activity = 2131493216;
    public static int issue_corp_card_petition_view_layout = 2131493217;
    public static int issue_credit_petition_view_layout = 2131493218;
    public static int issue_investment_petition_view_layout = 2131493219;
    public static int label_value_pair_view_layout = 2131493220;
    public static int label_value_view_layout = 2131493221;
    public static int language_item = 2131493222;
    public static int languages_activity = 2131493223;
    /**
     * The names beginning with list_item_ run from here to list_item_reference as one unbroken
     * stretch, 2131493224 through 2131493249: 2131493249 - 2131493224 + 1 = 26 numbers for 26
     * names.
     */
    public static int list_item_account = 2131493224;
    public static int list_item_attachment = 2131493225;
    public static int list_item_attachment_template = 2131493226;
    public static int list_item_attachment_view_layout = 2131493227;
    public static int list_item_attachment_with_edit_text = 2131493228;
    public static int list_item_corp_card_limit = 2131493229;
    public static int list_item_credit_docs = 2131493230;
    public static int list_item_credit_document = 2131493231;
    public static int list_item_credit_offer = 2131493232;
    public static int list_item_currency_rate = 2131493233;
    public static int list_item_currency_rate_actual_date = 2131493234;
    public static int list_item_doc_from_bank = 2131493235;
    public static int list_item_docs_block = 2131493236;
    public static int list_item_empty = 2131493237;
    public static int list_item_group_header = 2131493238;
    public static int list_item_investment_deal = 2131493239;
    public static int list_item_investment_offer = 2131493240;
    public static int list_item_invoice_goods = 2131493241;
    public static int list_item_load_more = 2131493242;
    public static int list_item_news = 2131493243;
    public static int list_item_one_time_service_type = 2131493244;
    public static int list_item_point_header = 2131493245;
    public static int list_item_point_item = 2131493246;
    public static int list_item_point_separator = 2131493247;
    public static int list_item_rate = 2131493248;
    public static int list_item_reference = 2131493249;
    public static int loader_layout = 2131493250;
    /**
     * Five numbers, 2131493251 through 2131493255, are skipped between loader_layout (2131493250)
     * and this field.
     */
    public static int main_appbar_account_item = 2131493256;
    public static int main_appbar_master_account_item = 2131493257;
    public static int main_screen_activity = 2131493258;
    public static int manage_devices_activity = 2131493259;
    public static int manage_push_activity = 2131493260;
    public static int map_info_layout = 2131493261;
    /**
     * Comes after a 15-number skip (2131493262 through 2131493276, following map_info_layout at
     * 2131493261) and comes before the largest skip in the class.
     */
    public static int menu_item_layout = 2131493277;
    /**
     * The largest skip in the class: from 2131493277 on menu_item_layout to 2131493325 here, so
     * the 47 numbers 2131493278 through 2131493324 belong to no field in this class. A number from
     * that stretch, passed where a value from this class is expected, matches no name here.
     */
    public static int my_devices_activity = 2131493325;
    public static int my_docs_header_list_item = 2131493326;
    public static int new_payment_types_layout = 2131493327;
    public static int new_sbp_and_invoices_types_layout = 2131493328;
    public static int news_details_activity = 2131493329;
    /**
     * Jumps from 2131493329 on news_details_activity to 2131493345 here, leaving the 15 numbers
     * 2131493330 through 2131493344 without a field.
     */
    public static int offices_atms = 2131493345;
    public static int one_time_service_form_activity = 2131493346;
    public static int one_time_service_list_item = 2131493347;
    public static int one_time_service_view_layout = 2131493348;
    public static int payment_document_view = 2131493349;
    public static int payment_list_item = 2131493350;
    public static int paymentorder_form_activity = 2131493351;
    public static int pcdata_empty_item = 2131493352;
    public static int pckey_activation_code = 2131493353;
    public static int pckey_form_activity = 2131493354;
    public static int pckey_list_item = 2131493355;
    public static int pckey_name_and_protection = 2131493356;
    public static int pckey_password_layout = 2131493357;
    public static int pckey_view_layout = 2131493358;
    public static int pcoperation_list_item = 2131493359;
    public static int pctransaction_key_item = 2131493360;
    public static int pctransaction_list_item = 2131493361;
    public static int pctransaction_view_layout = 2131493362;
    public static int push_history_header_list_item = 2131493363;
    public static int push_history_list_item = 2131493364;
    public static int push_message_card = 2131493365;
    public static int push_settings_activity = 2131493366;
    public static int push_settings_layout = 2131493367;
    public static int radio_toggle_layout = 2131493368;
    /**
     * 2131493369 is skipped between radio_toggle_layout (2131493368) and this field.
     */
    public static int receive_push_activity = 2131493370;
    public static int reference_petition_form_activity = 2131493371;
    public static int reference_petition_list_item = 2131493372;
    public static int reference_petition_view_layout = 2131493373;
    public static int register_pckey_activity = 2131493374;
    public static int reissue_corp_card_petition_view_layout = 2131493375;
    public static int reissue_pckey_petition_form_activity = 2131493376;
    public static int reissue_pckey_petition_list_item = 2131493377;
    public static int reissue_pckey_petition_view_layout = 2131493378;
    public static int requisites_list_item = 2131493379;
    public static int restore_access_activity = 2131493380;
    public static int restore_access_control_question_layout = 2131493381;
    public static int restore_access_login_inn_layout = 2131493382;
    public static int restore_access_signin_layout = 2131493383;
    public static int restriction_list_item = 2131493384;
    public static int restriction_view_layout = 2131493385;
    public static int restrictions_layout = 2131493386;
    /**
     * The names beginning with sbp_ run from here to sbp_section_list_item as one unbroken
     * stretch, 2131493387 through 2131493397, so the 11 numbers match the 11 names one to one.
     */
    public static int sbp_b2b_payment_list_item = 2131493387;
    public static int sbp_b2b_payment_view_layout = 2131493388;
    public static int sbp_create_qr_code_b2b_petition_list_item = 2131493389;
    public static int sbp_create_qr_code_petition_list_item = 2131493390;
    public static int sbp_operation_list_item = 2131493391;
    public static int sbp_payment_form_activity = 2131493392;
    public static int sbp_payment_list_item = 2131493393;
    public static int sbp_payment_view_layout = 2131493394;
    public static int sbp_qr_code_list_item = 2131493395;
    public static int sbp_sale_point_list_item = 2131493396;
    public static int sbp_section_list_item = 2131493397;
    public static int search_data_header_item = 2131493398;
    public static int search_data_list_item = 2131493399;
    public static int search_layout = 2131493400;
    public static int security_settings_activity = 2131493401;
    /**
     * Skips the three numbers 2131493402 through 2131493404 after security_settings_activity
     * (2131493401).
     */
    public static int selection_controls_layout = 2131493405;
    public static int service_binding_info_item = 2131493406;
    public static int service_group_item = 2131493407;
    public static int service_list_item = 2131493408;
    public static int service_petition_form_activity = 2131493409;
    public static int service_petition_list_item = 2131493410;
    public static int service_petition_view_layout = 2131493411;
    public static int sign_etoken_layout = 2131493412;
    public static int sign_sms_layout = 2131493413;
    public static int statement_distribution_fields_group_card = 2131493414;
    public static int statement_distribution_form_activity = 2131493415;
    public static int statement_distributions_list_item = 2131493416;
    public static int statement_doc_header_list_item = 2131493417;
    public static int statement_doc_list_item = 2131493418;
    public static int statement_doc_params_list_item = 2131493419;
    public static int statement_list_item_empty = 2131493420;
    public static int styled_gradient_button = 2131493421;
    public static int styled_gradient_button_with_counter = 2131493422;
    public static int styled_outlined_text_button = 2131493423;
    public static int styled_text_button = 2131493424;
    /**
     * 2131493425 is skipped between styled_text_button (2131493424) and this field. It is the last
     * of 14 skipped stretches, which together make up the 113 unused numbers in the range.
     */
    public static int swipe_refresh_layout = 2131493426;
    public static int tabs_layout = 2131493427;
    public static int tariff_account_list_item = 2131493428;
    public static int tariff_form_activity = 2131493429;
    public static int template_list_item = 2131493430;
    public static int unblock_corp_card_petition_view_layout = 2131493431;
    public static int using_abroad_corp_card_petition_view_layout = 2131493432;
    /**
     * From here to the end of the class the values run without a gap: the seven webim_ names take
     * 2131493433 through 2131493439, and the last field follows directly at 2131493440.
     */
    public static int webim_activity_image = 2131493433;
    public static int webim_fragment_chat = 2131493434;
    public static int webim_item_info_message = 2131493435;
    public static int webim_item_message_received = 2131493436;
    public static int webim_item_message_sent = 2131493437;
    public static int webim_item_op_busy_message = 2131493438;
    public static int webim_rating_bar = 2131493439;
    /**
     * Holds the largest value in the class. As an int it sits 15990207 below Integer.MAX_VALUE
     * (2147483647), and like every value here it is positive, so ordering by value gives the same
     * result whether the comparison is signed or unsigned.
     */
    public static int zhkupayment_form_activity = 2131493440;
}
