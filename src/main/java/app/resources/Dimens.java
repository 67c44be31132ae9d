/*
 * Maps size names used by the app's views to integer identifiers. It covers text sizes, icon
 * sizes, margins, paddings, list and item heights, corner radii and stroke widths. The class holds
 * no logic: callers read a field by name and hand its number to whatever looks the size up. Fields
 * are grouped by the screen element or purpose they serve, and sizes that belong together, such as
 * a width and a height, sit next to each other.
 */
package app.resources;

/**
 * The class is abstract and has no methods, so it cannot be instantiated directly and acts only as
 * a holder of static fields. The annotation keeps tools from flagging fields that no code reads.
 */
@SuppressWarnings("unused")
public abstract class Dimens {
    /**
     * Every field in this class is public, static and not final, so none is a compile-time
     * constant. Readers fetch the current value at run time, and an assignment anywhere changes
     * what all later readers get. The text sizes form a named scale from smallest through huge,
     * plus a separate title size.
     */
    public static int base_text_size = 2131166050;
    public static int small_text_size = 2131166832;
    public static int smallest_text_size = 2131166835;
    public static int medium_text_size = 2131166572;
    public static int medium_plus_text_size = 2131166571;
    public static int large_text_size = 2131166207;
    public static int extra_large_text_size = 2131166170;
    public static int huge_text_size = 2131166187;
    public static int title_text_size = 2131166842;

    /**
     * Icon sizes are named on a scale from mini to extra large. Small and middle each have a plus
     * step, and there is one extra size for service icons.
     */
    public static int icon_mini = 2131166194;
    public static int icon_extra_small = 2131166190;
    public static int icon_small = 2131166196;
    public static int icon_small_plus = 2131166197;
    public static int icon_middle = 2131166192;
    public static int icon_middle_plus = 2131166193;
    public static int icon_large = 2131166191;
    public static int icon_extra_large = 2131166189;
    public static int icon_service = 2131166195;

    /**
     * Vertical and horizontal margins are separate scales, so changing one axis leaves the
     * matching field on the other axis untouched. The page side margin and the huge vertical
     * margin sit outside the paired scales.
     */
    public static int extra_small_margin = 2131166172;
    public static int small_vertical_margin = 2131166833;
    public static int medium_vertical_margin = 2131166573;
    public static int standard_vertical_margin = 2131166838;
    public static int large_vertical_margin = 2131166209;
    public static int extra_large_vertical_margin = 2131166171;
    public static int small_horizontal_margin = 2131166830;
    public static int medium_horizontal_margin = 2131166569;
    public static int standard_horizontal_margin = 2131166836;
    public static int large_horizontal_margin = 2131166205;
    public static int large_plus_horizontal_margin = 2131166206;
    public static int extra_large_horizontal_margin = 2131166169;
    public static int page_side_margin = 2131166811;
    public static int huge_vertical_margin = 2131166188;

    /**
     * Paddings follow the same vertical and horizontal split as the margins above. The single page
     * padding is a field distinct from the page side margin.
     */
    public static int medium_vertical_padding = 2131166574;
    public static int small_vertical_padding = 2131166834;
    public static int standard_horizontal_padding = 2131166837;
    public static int standard_vertical_padding = 2131166839;
    public static int small_horizontal_padding = 2131166831;
    public static int medium_horizontal_padding = 2131166570;
    public static int page_padding = 2131166810;

    /**
     * Top and bottom padding in plain, large and document variants.
     */
    public static int top_bottom_padding = 2131166858;
    public static int large_top_bottom_padding = 2131166208;
    public static int top_bottom_document_padding = 2131166857;

    /**
     * Button sizes: side and drawable padding, icon size, corner radius, and minimum heights for
     * small buttons and for buttons that carry an icon.
     */
    public static int button_side_padding = 2131166058;
    public static int button_drawable_padding = 2131166056;
    public static int button_icon = 2131166057;
    public static int button_corner_radius = 2131166055;
    public static int small_button_min_height = 2131166829;
    public static int button_with_icon_min_height = 2131166059;

    /**
     * Heights for list rows. The list sized for four records has a matching entry for the empty
     * state, and the empty row has its own top and bottom padding.
     */
    public static int list_min_height = 2131166219;
    public static int list_item_height = 2131166215;
    public static int list_item_small_height = 2131166218;
    public static int list_item_free_doc_height = 2131166214;
    public static int list_item_rate_height = 2131166216;
    public static int list_item_attachment_height = 2131166213;
    public static int service_item_height = 2131166828;
    public static int list_with_four_records_height = 2131166220;
    public static int empty_list_with_four_records_height =
        2131166168;
    public static int empty_list_item_top_bottom_padding =
        2131166167;

    /**
     * Analytics chart sizes: the bar chart header and height, and the diameter of the pie chart.
     */
    public static int analytics_bar_chart_header = 2131166037;
    public static int analytics_bar_chart_height = 2131166038;
    public static int analytics_pie_chart_diameter = 2131166039;

    public static int actionbar_height = 2131166032;

    /**
     * Card type icon width and height are separate fields, so the icon's proportions follow from
     * the two values together.
     */
    public static int card_type_icon_width = 2131166064;
    public static int card_type_icon_height = 2131166063;

    /**
     * Corner radii and stroke widths for rounded shapes, outlined buttons, toggles and the
     * circular time progress.
     */
    public static int rounded_small_radius = 2131166820;
    public static int rounded_top_radius = 2131166821;
    public static int rounded_top_small_radius = 2131166822;
    public static int outlined_button_stroke_width = 2131166808;
    public static int toggle_stroke_width = 2131166846;
    public static int circular_time_progress_stroke_width = 2131166079;

    /**
     * App bar title and subtitle sizes live apart from the general text scale above, so changing
     * that scale does not affect them.
     */
    public static int appbar_title_text_size = 2131166043;
    public static int appbar_subtitle_text_size = 2131166042;

    public static int sc_minHeight = 2131166827;

    //account card
    public static int card_side_padding = 2131166061;
    /**
     * Together with the card side padding above, these set card spacing. The last card gets its
     * own bottom padding in a single and a double variant.
     */
    public static int card_top_bottom_padding = 2131166062;
    public static int card_radius = 2131166060;
    public static int last_card_bottom_padding = 2131166211;
    public static int last_card_bottom_double_padding = 2131166210;

    //filter chip bg
    public static int filter_chip_bg_opacity = 2131166177;

    //format label
    public static int format_label_min_width = 2131166179;

    //deposit account card
    public static int deposit_card_padding = 2131166091;

    //QR Code
    public static int qr_code_width = 2131166814;
    /**
     * QR code height, paired with the width declared just above.
     */
    public static int qr_code_height = 2131166813;

    public static int corp_card_corner_radius = 2131166088;

    //status bar padding
    public static int status_bar_padding_top = 2131166840;

    /**
     * Minimum heights for items in actions dialogs and dropdown lists.
     */
    public static int actions_dialog_item_min_height = 2131166033;
    public static int dropdown_list_item_min_height = 2131166166;

    public static int tab_dots_height = 2131166841;

    //document type layout
    public static int document_type_layout_min_height = 2131166165;

    //chat message
    public static int chat_avatar_width = 2131166071;
    /**
     * Chat avatar height, paired with the width above.
     */
    public static int chat_avatar_height = 2131166070;
    /**
     * Margin for messages shown next to an avatar.
     */
    public static int chat_message_with_avatar_margin = 2131166074;

    /**
     * Chat message padding and the corner radius of the message background.
     */
    public static int chat_message_padding = 2131166073;
    public static int chat_message_bg_radius = 2131166072;

    public static int toolbar_side_padding = 2131166848;

    /**
     * General-purpose margins and one padding that are not tied to a single component, several
     * with small or extra large variants.
     */
    public static int margin_text = 2131166525;
    public static int margin_text_extra_large = 2131166526;
    public static int margin_str = 2131166523;
    public static int margin_str_small = 2131166524;
    public static int padding_text = 2131166809;
    public static int margin_common = 2131166522;
    public static int margin_text_small = 2131166527;

    /**
     * Toggle button sizing. The toggle stroke width is declared earlier, with the other stroke
     * widths.
     */
    public static int toggle_button_min_height = 2131166843;
    public static int toggle_button_text_size = 2131166845;
    public static int toggle_button_side_padding = 2131166844;
    public static int toggle_top_bottom_padding = 2131166847;

    public static int traffic_light_report_min_height = 2131166859;
    public static int web_page_min_height = 2131166860;

    /**
     * Bottom settings menu height, minimum width and icon size.
     */
    public static int bottom_menu_for_settings_height = 2131166052;
    public static int bottom_menu_for_settings_min_width =
        2131166054;
    public static int bottom_menu_for_settings_icon_size =
        2131166053;

    /**
     * The account chooser pager comes in a standard and a small height.
     */
    public static int account_chooser_view_pager_standard_height =
        2131166026;
    public static int account_chooser_view_pager_small_height =
        2131166025;
    /**
     * Heights and top padding for the account page sections: banners, categories and last
     * documents. Category rows and category counters have their own entries below.
     */
    public static int account_page_banners_height = 2131166027;
    public static int account_page_list_top_padding = 2131166030;
    public static int account_page_categories_height = 2131166028;
    public static int account_page_last_docs_height = 2131166029;
    public static int categories_list_item_height = 2131166068;

    public static int popup_default_width = 2131166812;

    public static int category_counter_min_width = 2131166069;

    /**
     * Auth page sizes: side padding, badge width, and the chevron arrow height and width.
     */
    public static int auth_page_side_padding = 2131166049;

    public static int amount_badge_width = 2131166036;
    public static int big_horizontal_margin = 2131166051;
    public static int auth_chevron_arrow_height = 2131166045;
    public static int auth_chevron_arrow_width = 2131166046;
    public static int activity_vertical_margin = 2131166035;
    public static int app_bar_height = 2131166040;

    //auth dimens
    public static int auth_login_field_margin = 2131166047;
    /**
     * Logo margin for the auth screen.
     */
    public static int auth_logo_margin = 2131166048;
    /**
     * Minimum height for the account restrictions filing message.
     */
    public static int account_restrictions_filing_message_min_height =
        2131166031;

    //login dimens
    public static int login_button_corner_radius = 2131166223;
    /**
     * Login logo width and height, followed by the height and width of the bottom bar button icon.
     */
    public static int login_logo_icon_width = 2131166225;
    public static int login_logo_icon_height = 2131166224;
    public static int login_bottom_bar_button_icon_height =
        2131166221;
    public static int login_bottom_bar_button_icon_width =
        2131166222;

    //radio button
    public static int radio_button_min_height = 2131166816;
    /**
     * Radio button side padding, side margin, text size and corner radius, next to the minimum
     * height above.
     */
    public static int radio_button_side_padding = 2131166818;
    public static int radio_button_side_margin = 2131166817;
    public static int radio_button_text_size = 2131166819;
    public static int radio_button_corner_radius = 2131166815;

    /**
     * Width and height pairs for the maps icon and the sbp logo; the sbp logo has a plain and a qr
     * version.
     */
    public static int maps_icon_width = 2131166521;
    public static int maps_icon_height = 2131166520;
    public static int sbp_logo_width = 2131166826;
    public static int sbp_logo_height = 2131166823;
    public static int sbp_logo_qr_width = 2131166825;
    public static int sbp_logo_qr_height = 2131166824;

    //chip
    public static int chip_spacing_horizontal = 2131166076;
    /**
     * Chip close icon size, next to the horizontal chip spacing.
     */
    public static int chip_close_icon_size = 2131166075;
}
