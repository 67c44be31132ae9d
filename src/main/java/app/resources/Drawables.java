/*
 * Maps drawable names used by the app's screens to integer identifiers: icons, backgrounds,
 * dividers, selectors, layer lists and animation frames. The class holds no logic; callers read a
 * field by name and pass its number to whatever loads the image. Many icons come in families that
 * share a prefix, such as round badges, bottom menu icons and list item icons. Several have paired
 * variants for a checked, selected, white or second look, and the caller chooses between them.
 */
package app.resources;

/**
 * The class is abstract and has no methods, so it serves only as a holder of static fields; the
 * annotation keeps tools from flagging fields no code reads. As in Dimens, every field is public,
 * static and not final, so values are read at run time and any code can reassign them.
 */
@SuppressWarnings("unused")
public abstract class Drawables {
    /**
     * General-purpose icons for charts, documents, info, alerts, mail, accounts, cards, settings
     * and banks. The unread mail and checked add icons are separate fields from their plain forms,
     * so showing a state means reading the other field.
     */
    public static int ic_chart = 2131230976;
    public static int ic_doc_gray = 2131231029;
    public static int ic_info = 2131231076;
    public static int ic_rounded_check = 2131231296;
    public static int ic_alert = 2131230920;
    public static int ic_mail_unread = 2131231115;
    public static int ic_add = 2131230918;
    public static int ic_add_checked = 2131230919;
    public static int ic_wallet = 2131231348;
    public static int ic_account = 2131230916;
    public static int ic_mail = 2131231114;
    public static int ic_cur_conversion = 2131231020;
    public static int ic_card = 2131230971;
    public static int ic_settings = 2131231313;
    public static int ic_bank = 2131230958;

    /**
     * Document format icons, one for pdf and one for doc.
     */
    public static int ic_pdf = 2131231278;
    public static int ic_doc = 2131231028;

    public static int ic_star = 2131231319;
    public static int ic_bolt = 2131230962;
    public static int ic_card_tin = 2131230972;

    /**
     * Two case icons; the _2 suffix only makes a second, independent field.
     */
    public static int ic_case = 2131230974;
    public static int ic_case_2 = 2131230975;

    /**
     * Icons for requisites, contractors, service lists, locations, bills, tariffs and guard.
     */
    public static int ic_requisites = 2131231294;
    public static int ic_contractors = 2131231014;
    public static int ic_service_list = 2131231309;
    public static int ic_location = 2131231106;
    public static int ic_bill = 2131230959;
    public static int ic_tariffs = 2131231326;
    public static int ic_guard = 2131231071;

    /**
     * Round badge icons. Atm and department each have a separate _selected field, and warning has
     * a second variant, so a caller switching looks picks the other field itself.
     */
    public static int ic_circle_error = 2131230995;
    public static int ic_circle_success = 2131231004;
    public static int ic_circle_self = 2131231002;
    public static int ic_circle_contractor = 2131230989;
    public static int ic_circle_lock = 2131230996;
    public static int ic_circle_stroke_check = 2131231003;
    public static int ic_circle = 2131230982;
    public static int ic_circle_bill = 2131230985;
    public static int ic_circle_warning = 2131231005;
    public static int ic_circle_photo = 2131230998;
    public static int ic_circle_cross = 2131230990;
    public static int ic_circle_doc = 2131230994;
    public static int ic_circle_qr_logo = 2131230999;
    public static int ic_circle_denied = 2131230991;
    public static int ic_circle_budget = 2131230986;
    public static int ic_circle_close = 2131230988;
    public static int ic_circle_department = 2131230992;
    public static int ic_circle_check = 2131230987;
    public static int ic_circle_atm = 2131230983;
    public static int ic_circle_atm_selected = 2131230984;
    public static int ic_circle_mobile = 2131230997;
    public static int ic_circle_department_selected = 2131230993;
    public static int ic_circle_warning_2 = 2131231006;

    /**
     * Contact and content icons; phone, news and chat also appear with _2 suffixes as independent
     * fields.
     */
    public static int ic_phone = 2131231280;
    public static int ic_phone_2 = 2131231281;
    public static int ic_mobile = 2131231127;
    public static int ic_percent = 2131231279;
    public static int ic_news_2 = 2131231265;
    public static int ic_chat_2 = 2131230978;

    public static int ic_home = 2131231073;
    public static int ic_checkbox = 2131230980;

    public static int ic_arrow_2 = 2131230922;

    /**
     * Selector entries for messages, news, currency conversion, card, deposits and tariffs. Each
     * is its own field, separate from the plain ic_ field with the same stem.
     */
    public static int selector_ic_messages = 2131231476;
    public static int selector_ic_news = 2131231479;
    public static int selector_ic_cur_conversion = 2131231471;
    public static int selector_ic_card = 2131231466;
    public static int selector_ic_deposits = 2131231472;
    public static int selector_ic_tariffs = 2131231485;

    /**
     * Chat backgrounds: the menu, sent messages, received messages and info messages each have
     * their own field.
     */
    public static int webim_bg_chat_menu = 2131231498;
    public static int webim_bg_send_message = 2131231501;
    public static int webim_bg_received_message = 2131231500;
    public static int webim_bg_info_message = 2131231499;

    /**
     * Logo in a default and a white version.
     */
    public static int bss_logo = 2131230864;
    public static int bss_logo_white = 2131230865;

    public static int bg_button = 2131230862;
    public static int appbar_bg_image = 2131230856;

    /**
     * Two divider drawables, one general and one for the push list, followed by the push icon
     * background.
     */
    public static int divider = 2131230908;
    public static int push_list_divider = 2131231455;
    public static int push_icon_bg = 2131231454;

    public static int selector_ic_home = 2131231474;

    public static int ic_payment = 2131231277;

    public static int toolbar_item_background = 2131231489;

    public static int ic_calendar = 2131230963;
    public static int ic_ordering = 2131231275;

    public static int rectangle_scanner = 2131231456;

    /**
     * Pay control, delete and plus icons.
     */
    public static int ic_paycontrol = 2131231276;
    public static int ic_del = 2131231022;
    public static int ic_plus = 2131231284;

    public static int ic_lock = 2131231107;

    /**
     * Tooltip icon, followed by icons for three card networks: mastercard, visa and mir.
     */
    public static int ico_tooltip = 2131231349;
    public static int ic_mastercard = 2131231117;
    public static int ic_visa = 2131231339;
    public static int ic_mir = 2131231126;

    /**
     * Item actions: trash, unarchive and archive, close icons in white, dark and light versions,
     * logout and send.
     */
    public static int ic_trash = 2131231332;
    public static int ic_unarchive = 2131231333;
    public static int ic_archive = 2131230921;
    public static int ic_close_white = 2131231013;
    public static int ic_close_dark = 2131231010;
    public static int ic_logout = 2131231110;
    public static int ic_close_light = 2131231011;
    public static int ic_send = 2131231308;

    /**
     * Toolbar and row action icons. Eye and eyeoff form a show and hide pair, and signature has
     * plain, ok and del versions.
     */
    public static int ic_messages = 2131231124;
    public static int ic_history = 2131231072;
    public static int ic_three_dots = 2131231328;
    public static int ic_more = 2131231128;
    public static int ic_clip = 2131231008;
    public static int ic_photo = 2131231283;
    public static int ic_glob = 2131231038;
    public static int ic_mailpost = 2131231116;
    public static int ic_eye = 2131231033;
    public static int ic_eyeoff = 2131231034;
    public static int ic_arrow_down = 2131230924;
    public static int ic_sync = 2131231322;
    public static int ic_view_doc = 2131231338;
    public static int ic_info_2 = 2131231077;
    public static int ic_edit = 2131231031;
    public static int ic_currency = 2131231021;
    public static int ic_unlock = 2131231336;
    public static int ic_import = 2131231075;
    public static int ic_share = 2131231315;
    public static int ic_ring = 2131231295;
    public static int ic_callback = 2131230970;
    public static int ic_repeat = 2131231293;
    public static int ic_rename = 2131231291;
    public static int ic_filter = 2131231035;
    public static int ic_signature_del = 2131231317;
    public static int ic_signature_ok = 2131231318;
    public static int ic_search = 2131231305;
    public static int ic_recall = 2131231289;
    public static int ic_folder = 2131231037;
    public static int ic_qr = 2131231285;
    public static int ic_info_warning = 2131231078;
    public static int ic_signature = 2131231316;
    /**
     * Login language icon and back progress, then sbp-related icons. The sbp logo comes in plain,
     * qr and gray forms, alongside list item and bottom menu icons, round badges in normal and
     * gray, and section icons for qr, analytics and tsp.
     */
    public static int ic_lang_login = 2131231102;
    public static int back_progress = 2131230861;
    public static int ic_qr_logo = 2131231286;
    public static int ic_close_thin = 2131231012;
    public static int ic_tick = 2131231329;
    public static int ic_question = 2131231288;
    public static int ic_phone_select = 2131231282;
    public static int ic_item_requisites = 2131231097;
    public static int ic_logo_sbp = 2131231108;
    public static int ic_logo_sbp_qr = 2131231109;
    public static int ic_sbp_logo_gray = 2131231298;
    public static int ic_item_sbp = 2131231098;
    public static int ic_item_cur_transfer = 2131231090;
    public static int ic_b_menu_sbp = 2131230954;
    public static int ic_sbp_section_qr = 2131231301;
    public static int ic_circle_sbp = 2131231000;
    public static int ic_circle_sbp_gray = 2131231001;
    public static int ic_sbp_section_analytics = 2131231299;
    public static int ic_sbp_section_tsp = 2131231303;

    /**
     * Credit status icons, one each for warning, error, inactive, waiting and success. Code that
     * maps a credit status to an icon picks among these five fields.
     */
    public static int ic_credit_warning_status_icon = 2131231019;
    public static int ic_credit_error_status_icon = 2131231015;
    public static int ic_credit_inactive_status_icon = 2131231016;
    public static int ic_credit_waiting_status_icon = 2131231018;
    public static int ic_credit_success_status_icon = 2131231017;

    /**
     * Full-screen backgrounds for the splash screen and the auth screen.
     */
    public static int splash_screen_bg = 2131231487;
    public static int auth_bg = 2131230858;

    /**
     * Edit text underline drawables; the two mtrl_alpha fields separate the default look from the
     * activated one.
     */
    public static int abc_edit_text_material_underline = 2131230792;
    public static int rounded_small_bg = 2131231460;
    public static int edit_text_underline_default_mtrl_alpha =
        2131230910;
    public static int edit_text_underline_activated_mtrl_alpha =
        2131230909;

    /**
     * Icons for the traffic light, one-time service, seizure items and pc key reissue petition
     * items.
     */
    public static int ic_traffic_light = 2131231331;
    public static int ic_one_time_service = 2131231273;
    public static int ic_item_seizure = 2131231099;
    public static int ic_item_reissue_pckey_petition = 2131231095;

    public static int ic_operation = 2131231274;

    /**
     * Traffic light layer list, counter backgrounds in a primary and a secondary form, and a
     * medium rounded background beside the small one declared earlier.
     */
    public static int traffic_light_layer_list = 2131231492;
    public static int counter_bg = 2131230901;
    public static int secondary_counter_bg = 2131231462;
    public static int rounded_medium_bg = 2131231459;

    /**
     * Category images, one for each of five categories: drafts, in process, new, complete and
     * rejected.
     */
    public static int category_image_drafts = 2131230875;
    public static int category_image_in_process = 2131230876;
    public static int category_image_new = 2131230877;
    public static int category_image_complete = 2131230874;
    public static int category_image_rejected = 2131230878;

    public static int password_toggle_layer_list = 2131231452;

    /**
     * Action button drawables for the disabled and enabled states. Nothing in this class switches
     * between them, so the caller chooses by state.
     */
    public static int action_button_disabled = 2131230851;
    public static int action_button_enabled = 2131230852;

    public static int rounded_line = 2131231458;
    public static int rounded_top_bg = 2131231461;

    public static int ic_item_additional_accounts = 2131231086;

    public static int limits_progress_bar = 2131231351;

    /**
     * Bottom menu card icon; its checked counterpart is declared further down with the other
     * checked menu icons.
     */
    public static int ic_b_menu_card = 2131230930;

    /**
     * More selector entries, continuing the earlier set, for one-time service, additional
     * accounts, exchange, sbp, atm office, contractor check, contractors, templates, credits,
     * mail, services, add, contacts, more, references, my docs and pay control.
     */
    public static int selector_ic_one_time_service = 2131231480;
    public static int selector_ic_additional_accounts = 2131231464;
    public static int selector_ic_exchange = 2131231473;
    public static int selector_ic_sbp = 2131231483;

    public static int selector_ic_atm_office = 2131231465;
    public static int selector_ic_check_contractor = 2131231467;
    public static int selector_ic_contractors = 2131231469;

    public static int selector_ic_templates = 2131231486;
    public static int selector_ic_credits = 2131231470;
    public static int selector_ic_mail = 2131231475;
    public static int selector_ic_services = 2131231484;
    public static int selector_ic_add = 2131231463;

    public static int selector_ic_contacts = 2131231468;
    public static int selector_ic_more = 2131231477;

    public static int selector_ic_references = 2131231482;
    public static int selector_ic_my_docs = 2131231478;
    public static int selector_ic_pay_control = 2131231481;

    /**
     * Check_to_filter and filter_to_check are mirror-named entries, as are close_to_arrow and
     * arrow_to_close below; each direction is its own field.
     */
    public static int data_select = 2131230902;
    public static int check_to_filter = 2131230879;
    public static int filter_to_check = 2131230911;
    public static int ic_select_date = 2131231307;

    public static int ic_b_menu_references = 2131230953;
    public static int pin_dot = 2131231453;
    public static int close_to_arrow = 2131230881;
    public static int arrow_to_close = 2131230857;
    public static int actions_dialog_divider = 2131230853;

    /**
     * Device binding icons for bind, unbind and need-bind, followed by a rounded dialog
     * background.
     */
    public static int ic_bind_device = 2131230960;
    public static int ic_unbind_device = 2131231334;
    public static int ic_need_bind_device = 2131231263;
    public static int rounded_bg_dialog = 2131231457;

    /**
     * Statement and repayment icons.
     */
    public static int ic_statement = 2131231320;
    public static int ic_repayment = 2131231292;

    /**
     * List item icons, then bottom menu icons, which all share the ic_b_menu_ prefix.
     */
    public static int ic_item_check = 2131231087;
    public static int ic_item_act = 2131231085;
    public static int ic_b_menu_check_contractor = 2131230932;
    public static int ic_b_menu_atm_office = 2131230928;
    public static int ic_b_menu_contractors = 2131230936;
    public static int ic_b_menu_templates = 2131230956;
    public static int ic_b_menu_mail = 2131230944;
    public static int ic_b_menu_my_docs = 2131230946;
    public static int ic_b_menu_credits = 2131230938;
    public static int ic_b_menu_pay_control = 2131230951;

    public static int ic_b_menu_one_time_service = 2131230950;
    public static int ic_b_menu_contacts = 2131230934;
    public static int ic_b_menu_additional_accounts = 2131230927;
    public static int ic_b_menu_exchange = 2131230942;
    public static int ic_b_menu_cur_conversion = 2131230939;
    public static int ic_item_remote_corresp = 2131231096;
    public static int ic_b_menu_deposits = 2131230941;

    /**
     * Checked bottom menu icons. Each _checked field has an unchecked ic_b_menu_ partner in this
     * class. The references, credits, one-time service, additional accounts and deposits menu
     * icons have no checked partner, so a checked look for those needs a new field.
     */
    public static int ic_b_menu_news = 2131230948;
    public static int ic_b_menu_my_docs_checked = 2131230947;
    public static int ic_b_menu_pay_control_checked = 2131230952;
    public static int ic_b_menu_mail_checked = 2131230945;
    public static int ic_b_menu_atm_office_checked = 2131230929;
    public static int ic_b_menu_card_checked = 2131230931;
    public static int ic_b_menu_check_contractor_checked = 2131230933;
    public static int ic_b_menu_contacts_checked = 2131230935;
    public static int ic_b_menu_contractors_checked = 2131230937;
    public static int ic_b_menu_cur_conversion_checked = 2131230940;
    public static int ic_b_menu_exchange_checked = 2131230943;
    public static int ic_b_menu_news_checked = 2131230949;
    public static int ic_b_menu_sbp_checked = 2131230955;
    public static int ic_b_menu_templates_checked = 2131230957;

    /**
     * Deposit and credit list item icons, joining the other ic_item_ icons.
     */
    public static int ic_item_deposits = 2131231091;
    public static int ic_item_credits = 2131231088;

    /**
     * Remaining icons, sorted by name. The home, messages, more and services icons each have a
     * _checked field in this block, matching plain fields declared earlier.
     */
    public static int bottom_menu_icon_state = 2131230863;
    public static int close_btn = 2131230880;
    public static int ic_act = 2131230917;
    public static int ic_cardreload = 2131230973;
    public static int ic_chat = 2131230977;
    public static int ic_check = 2131230979;
    public static int ic_delete = 2131231023;
    public static int ic_deposits = 2131231024;
    public static int ic_diagram = 2131231025;
    public static int ic_double_tick = 2131231030;
    public static int ic_exchange = 2131231032;
    public static int ic_fingerprint = 2131231036;
    public static int ic_home_checked = 2131231074;
    /**
     * Investment status icons for active, canceled, in process, inactive and waiting amount.
     */
    public static int ic_investment_active = 2131231079;
    public static int ic_investment_canceled = 2131231080;
    public static int ic_investment_in_process = 2131231081;
    public static int ic_investment_inactive = 2131231082;
    public static int ic_investment_waiting_amount = 2131231083;
    public static int ic_invoice = 2131231084;
    public static int ic_item_cur_conversion = 2131231089;
    public static int ic_item_enabled_service = 2131231092;
    public static int ic_item_guard = 2131231093;
    public static int ic_item_one_time_service = 2131231094;
    public static int ic_item_tariffs = 2131231100;
    public static int ic_lang_settings = 2131231103;
    public static int ic_launcher_foreground = 2131231104;
    public static int ic_list_color = 2131231105;
    public static int ic_messages_checked = 2131231125;
    public static int ic_more_checked = 2131231129;
    /**
     * News has a separate unread field, like mail earlier, and notification has a separate activ
     * field.
     */
    public static int ic_news = 2131231264;
    public static int ic_news_unread = 2131231266;
    public static int ic_notification = 2131231268;
    public static int ic_notification_activ = 2131231269;
    public static int ic_obligatory_letters = 2131231271;
    public static int ic_obligatory_news = 2131231272;
    public static int ic_qr_scan = 2131231287;
    public static int ic_rectangle = 2131231290;
    public static int ic_rounded_corner = 2131231297;
    public static int ic_sbp_section_operations = 2131231300;
    public static int ic_sbp_section_requisites = 2131231302;
    public static int ic_services = 2131231310;
    public static int ic_services_2 = 2131231311;
    public static int ic_services_checked = 2131231312;
    public static int ic_settlements = 2131231314;
    public static int ic_support = 2131231321;
    /**
     * Tariff status icons for connected, progress and waiting.
     */
    public static int ic_tariff_connected = 2131231323;
    public static int ic_tariff_progress = 2131231324;
    public static int ic_tariff_waiting = 2131231325;
    public static int ic_template = 2131231327;
    public static int ic_time = 2131231330;
    public static int ico_zhku = 2131231350;

    /**
     * The typing animation sits beside four frame drawables named one to four, listed in that
     * order.
     */
    public static int typing_animation = 2131231493;
    public static int typing_one = 2131231495;
    public static int typing_two = 2131231497;
    public static int typing_three = 2131231496;
    public static int typing_four = 2131231494;
}
