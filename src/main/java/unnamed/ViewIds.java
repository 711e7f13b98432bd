/*
 * Holds named int identifiers as compile-time constants, with no methods and no mutable state, so
 * callers can only read them. Each field is static final with a literal initializer, so javac
 * copies the number into every class that reads it, and a changed value reaches those classes only
 * after they are recompiled. The values lie between 2131361792 and 2131362639. They are mostly
 * numbered in ASCII order of their names, not in the order the fields are declared here. The
 * exceptions are noted at the fields concerned.
 */
package unnamed;

/**
 * Being final, the class cannot be subclassed, and every member is a static constant read by name.
 * Because the values are compile-time constants, callers may use them as switch case labels, but
 * two constants with equal values could not label cases of the same switch.
 */
public final class ViewIds {

    /**
     * Declared first, but numbered in the middle of the block: center (2131361945) comes just
     * before it, center_vertical takes 2131361947, and chains follows at 2131361948. Declaration
     * order has no effect, since fields are read by name.
     */
    public static final int center_horizontal = 2131361946;

    /**
     * 2131362219 sits between ifRoom (2131362218) and imageView (2131362220), far from where it is
     * declared. Moving the declaration changes nothing. Changing the number changes the identifier
     * that every recompiled reader sees.
     */
    public static final int image = 2131362219;

    /**
     * Follows center_horizontal (2131361946) by one because "center_h" sorts before "center_v".
     * chains at 2131361948 comes next.
     */
    public static final int center_vertical = 2131361947;

    /**
     * 2131362569 falls between title_template (2131362568) and topPanel (2131362570). "top"
     * precedes "topPanel" because a string sorts before any longer string that starts with it.
     */
    public static final int top = 2131362569;

    /**
     * 2131362484 sits between right (2131362483) and right_side (2131362485). After "right_", 'i'
     * (105) sorts below 's' (115), so this name takes the middle number.
     */
    public static final int right_icon = 2131362484;

    /**
     * 2131362343 lies between none (2131362342) and notification_background (2131362344). "nor"
     * sorts before "not" because 'r' (114) is below 't' (116).
     */
    public static final int normal = 2131362343;

    /**
     * 2131361919 follows bonuses_parent (2131361918) and precedes btn_dialog_date_cancel
     * (2131361920). That gap in the "bo…" run is filled here.
     */
    public static final int bottom = 2131361919;

    /**
     * Third of the fill group: fill is 2131362139, fill_horizontal is 2131362140 and this is
     * 2131362141. filled follows at 2131362142 because '_' (95) sorts below 'e' (101).
     */
    public static final int fill_vertical = 2131362141;

    /**
     * 2131362139 is the lowest of the fill group and directly follows fbTitle (2131362138),
     * because "fb" sorts before "fi".
     */
    public static final int fill = 2131362139;

    /**
     * Sits between fill (2131362139) and fill_vertical (2131362141): after "fill_", 'h' (104)
     * sorts below 'v' (118).
     */
    public static final int fill_horizontal = 2131362140;

    /**
     * 2131362052 sits between email_profile (2131362051) and end_padder (2131362053). The bare
     * prefix "end" comes first among the "end" names.
     */
    public static final int end = 2131362052;

    /**
     * 2131362535 sits between starred_text (2131362534) and start_app_container (2131362536).
     * "starr" sorts before "start" because 'r' (114) is below 't' (116).
     */
    public static final int start = 2131362535;

    /**
     * One above clip_horizontal (2131361982). Together the two clip constants fill the gap between
     * client_message_text (2131361981) and close_chat (2131361984).
     */
    public static final int clip_vertical = 2131361983;

    /**
     * 2131361982 directly follows client_message_text (2131361981). "cli_e" sorts before "clip"
     * because 'e' (101) is below 'p' (112).
     */
    public static final int clip_horizontal = 2131361982;

    /**
     * 2131362013 falls between dialog_button (2131362012) and direct (2131362014). After "di", 'a'
     * < 'm' < 'r' orders those three names.
     */
    public static final int dimensions = 2131362013;

    /**
     * 2131361792 is the lowest value in the class. Uppercase letters (65 to 90) sort below
     * lowercase ones, so ALT through SYM take the first six numbers before any lowercase name.
     */
    public static final int ALT = 2131361792;

    /**
     * One above ALT (2131361792). "A" < "C" < "F" < "M" < "S" orders the six uppercase names.
     */
    public static final int CTRL = 2131361793;

    public static final int FUNCTION = 2131361794;

    public static final int META = 2131361795;

    public static final int SHIFT = 2131361796;

    /**
     * 2131361797 is the last of the uppercase run. about_app_back follows at 2131361798 as the
     * first lowercase name.
     */
    public static final int SYM = 2131361797;

    /**
     * 2131362411 sits between parallax (2131362410) and parentPanel (2131362412). parent_matrix
     * comes after parentPanel at 2131362413 because 'P' (80) sorts below '_' (95).
     */
    public static final int parent = 2131362411;

    /**
     * Starts a run of six about_app constants numbered 2131361798 through 2131361803, ending with
     * about_app_version. accept_change_price follows at 2131361804.
     */
    public static final int about_app_back = 2131361798;

    public static final int about_app_logo = 2131361799;

    public static final int about_app_partner_info = 2131361800;

    public static final int about_app_public_ofert = 2131361801;

    public static final int about_app_rate_on_google_play = 2131361802;

    public static final int about_app_version = 2131361803;

    /**
     * 2131361804 precedes accessibility_action_clickable_span (2131361805), since "accep" sorts
     * before "acces" ('p' 112 < 's' 115).
     */
    public static final int accept_change_price = 2131361804;

    /**
     * 2131361805 sorts before the custom-action group because after "accessibility_" the letter
     * 'a' of "action" is below the 'c' of "custom".
     */
    public static final int accessibility_action_clickable_span = 2131361805;

    /**
     * The 32 custom-action constants occupy 2131361806 through 2131361837 in text order of their
     * suffixes, not numeric order. So _0 is 2131361806, _1 is 2131361807, _10 is 2131361808 and _2
     * is 2131361818. The suffix digit cannot be added to this value to find another action's
     * number.
     */
    public static final int accessibility_custom_action_0 = 2131361806;

    /**
     * 2131361807 is directly followed by _10 (2131361808), not _2, because "1" is a prefix of
     * "10".
     */
    public static final int accessibility_custom_action_1 = 2131361807;

    /**
     * 2131361808 begins the run _10 to _19, which ends at 2131361817 before _2 takes 2131361818.
     */
    public static final int accessibility_custom_action_10 = 2131361808;

    public static final int accessibility_custom_action_11 = 2131361809;

    public static final int accessibility_custom_action_12 = 2131361810;

    public static final int accessibility_custom_action_13 = 2131361811;

    public static final int accessibility_custom_action_14 = 2131361812;

    public static final int accessibility_custom_action_15 = 2131361813;

    public static final int accessibility_custom_action_16 = 2131361814;

    public static final int accessibility_custom_action_17 = 2131361815;

    public static final int accessibility_custom_action_18 = 2131361816;

    /**
     * 2131361817 is the last of the _1x run, and the next number, 2131361818, goes to _2.
     */
    public static final int accessibility_custom_action_19 = 2131361817;

    /**
     * 2131361818 comes after _19 (2131361817) and before _20 (2131361819): "19" < "2" < "20" when
     * compared as text.
     */
    public static final int accessibility_custom_action_2 = 2131361818;

    public static final int accessibility_custom_action_20 = 2131361819;

    public static final int accessibility_custom_action_21 = 2131361820;

    public static final int accessibility_custom_action_22 = 2131361821;

    public static final int accessibility_custom_action_23 = 2131361822;

    public static final int accessibility_custom_action_24 = 2131361823;

    public static final int accessibility_custom_action_25 = 2131361824;

    public static final int accessibility_custom_action_26 = 2131361825;

    public static final int accessibility_custom_action_27 = 2131361826;

    public static final int accessibility_custom_action_28 = 2131361827;

    /**
     * 2131361828 closes the _2x run. _3 follows at 2131361829.
     */
    public static final int accessibility_custom_action_29 = 2131361828;

    /**
     * 2131361829 is followed by _30 (2131361830) and _31 (2131361831) before _4 takes 2131361832.
     */
    public static final int accessibility_custom_action_3 = 2131361829;

    public static final int accessibility_custom_action_30 = 2131361830;

    /**
     * 2131361831 is the highest suffix. Its number sits in the middle of the group because "31"
     * sorts before "4".
     */
    public static final int accessibility_custom_action_31 = 2131361831;

    /**
     * From _4 (2131361832) to _9 (2131361837) the single-digit suffixes run in plain order, since
     * no longer suffix shares their first digit.
     */
    public static final int accessibility_custom_action_4 = 2131361832;

    public static final int accessibility_custom_action_5 = 2131361833;

    public static final int accessibility_custom_action_6 = 2131361834;

    public static final int accessibility_custom_action_7 = 2131361835;

    public static final int accessibility_custom_action_8 = 2131361836;

    /**
     * 2131361837 is the last custom action. action0 follows at 2131361838, since "acce" sorts
     * before "acti" ('e' 101 < 't' 116).
     */
    public static final int accessibility_custom_action_9 = 2131361837;

    /**
     * 2131361838 precedes action_bar (2131361839) because '0' (48) sorts below '_' (95).
     */
    public static final int action0 = 2131361838;

    /**
     * 2131362145 is numbered far from its neighbours here. It fits between fl_container
     * (2131362144) and fragment_container (2131362146): "fl" < "fo" < "fr".
     */
    public static final int forever = 2131362145;

    /**
     * 2131361839 begins the action_bar group. The bare name comes first, then activity_content
     * (840), container (841), root (842), spinner (843), subtitle (844) and title (845), all in
     * the 21313618xx range.
     */
    public static final int action_bar = 2131361839;

    /**
     * 2131361840 is the first suffixed action_bar name, because 'a' is the lowest letter among the
     * suffixes.
     */
    public static final int action_bar_activity_content = 2131361840;

    public static final int action_bar_container = 2131361841;

    /**
     * 2131361857 is declared among the action_bar fields but numbered after actions (2131361856)
     * and before activity_chooser_view_content (2131361858): "activa" < "activi".
     */
    public static final int activate_button = 2131361857;

    /**
     * 2131361842 follows action_bar_container (2131361841). "c" < "r" < "sp" < "su" < "t" orders
     * the remaining suffixes.
     */
    public static final int action_bar_root = 2131361842;

    public static final int action_bar_spinner = 2131361843;

    public static final int action_bar_subtitle = 2131361844;

    /**
     * 2131361845 is the last action_bar name. action_container takes 2131361846 because "action_b"
     * sorts before "action_c".
     */
    public static final int action_bar_title = 2131361845;

    /**
     * 2131361860 lies between add (2131361859) and add_credit_card_close (2131361861). 'E' (69)
     * sorts below '_' (95), so camel-case names precede their underscore siblings.
     */
    public static final int addEmailButton = 2131361860;

    /**
     * 2131361989 is declared here but numbered between container (2131361988) and contentPanel
     * (2131361990).
     */
    public static final int content = 2131361989;

    /**
     * 2131361846 directly follows action_bar_title (2131361845) and precedes action_context_bar
     * (2131361847), since "conta" < "conte".
     */
    public static final int action_container = 2131361846;

    public static final int action_context_bar = 2131361847;

    public static final int action_divider = 2131361848;

    public static final int action_image = 2131361849;

    public static final int action_menu_divider = 2131361850;

    public static final int action_menu_presenter = 2131361851;

    public static final int action_mode_bar = 2131361852;

    public static final int action_mode_bar_stub = 2131361853;

    public static final int action_mode_close_button = 2131361854;

    /**
     * 2131361855 is one below actions (2131361856): after "action", '_' (95) sorts below 's'
     * (115).
     */
    public static final int action_text = 2131361855;

    /**
     * 2131361856 comes before activate_button (2131361857) because "actio" sorts before "activ".
     */
    public static final int actions = 2131361856;

    public static final int activity_chooser_view_content = 2131361858;

    /**
     * 2131361859 is the bare prefix of the add group. Shorter prefix names take the lower number.
     */
    public static final int add = 2131361859;

    public static final int add_credit_card_close = 2131361861;

    public static final int add_driver_by_id_title = 2131361862;

    /**
     * 2131361863 is one below add_email_layout_navigation (2131361864). The masked field declared
     * between them belongs to a different stretch of numbers.
     */
    public static final int add_email = 2131361863;

    /**
     * 2131362266 sits between map_types_list (2131362265) and media_actions (2131362267): "map" <
     * "mas" < "med".
     */
    public static final int masked = 2131362266;

    public static final int add_email_layout_navigation = 2131361864;

    public static final int add_email_navigation = 2131361865;

    public static final int add_name = 2131361866;

    public static final int add_new_credit_card = 2131361867;

    public static final int add_new_credit_card_parent = 2131361868;

    public static final int add_to_list = 2131361869;

    /**
     * 2131361870 and adjust_width (2131361871) are consecutive, ordered by 'h' < 'w'.
     */
    public static final int adjust_height = 2131361870;

    public static final int adjust_width = 2131361871;

    public static final int alertTitle = 2131361872;

    /**
     * 2131361873 precedes all_history_car_model (2131361874) as the bare prefix of the "all"
     * names.
     */
    public static final int all = 2131361873;

    public static final int all_history_car_model = 2131361874;

    public static final int all_history_date = 2131361875;

    public static final int all_history_delete_order = 2131361876;

    public static final int all_history_driver_name = 2131361877;

    public static final int all_history_error = 2131361878;

    public static final int all_history_parent = 2131361879;

    public static final int all_history_points = 2131361880;

    public static final int all_history_price = 2131361881;

    /**
     * 2131361882 follows all_history_price (2131361881) since 'h' < 'o'. always takes 2131361883
     * after it, because '_' (95) is below 'w' (119).
     */
    public static final int all_order_problems = 2131361882;

    /**
     * 2131362222 sits between info (2131362221) and info_alert_ok (2131362223): "message" sorts
     * before "ok".
     */
    public static final int info_alert_message = 2131362222;

    public static final int always = 2131361883;

    public static final int async = 2131361884;

    public static final int auto = 2131361885;

    public static final int back_comment = 2131361886;

    public static final int back_payment = 2131361887;

    public static final int back_ready = 2131361888;

    public static final int barrier = 2131361889;

    public static final int beginning = 2131361890;

    /**
     * 2131361891 precedes block_driver (2131361892) because "block_a" sorts before "block_d".
     */
    public static final int block_and_star_block_rate_my_ride = 2131361891;

    public static final int block_driver = 2131361892;

    public static final int block_image = 2131361893;

    public static final int block_reason_close = 2131361894;

    public static final int block_reason_text = 2131361895;

    public static final int block_text = 2131361896;

    public static final int blocking = 2131361897;

    public static final int blocking_text = 2131361898;

    public static final int bonus_balance = 2131361899;

    public static final int bonus_commit = 2131361900;

    public static final int bonus_history_appbar = 2131361901;

    public static final int bonus_history_date = 2131361902;

    public static final int bonus_history_error = 2131361903;

    public static final int bonus_history_list = 2131361904;

    /**
     * 2131362254 lies between light (2131362253) and line1 (2131362255). line3 follows at
     * 2131362256, with no line2 constant between them.
     */
    public static final int line = 2131362254;

    public static final int bonus_history_operation_description = 2131361905;

    public static final int bonus_history_operation_dvig = 2131361906;

    public static final int bonus_history_operations = 2131361907;

    public static final int bonus_history_parent = 2131361908;

    public static final int bonus_history_progress = 2131361909;

    public static final int bonus_history_toolbar = 2131361910;

    public static final int bonus_regulator_picker = 2131361911;

    public static final int bonus_using_inf = 2131361912;

    /**
     * 2131361913 follows bonus_using_inf (2131361912), since "bonus_" sorts below "bonuse" ('_' 95
     * < 'e' 101).
     */
    public static final int bonuses_menu_appbar = 2131361913;

    public static final int bonuses_menu_bonus_history = 2131361914;

    public static final int bonuses_menu_bonus_replenishment = 2131361915;

    public static final int bonuses_menu_current_info = 2131361916;

    public static final int bonuses_menu_toolbar = 2131361917;

    /**
     * 2131361918 ends the bonuses group. bottom (2131361919) and btn_dialog_date_cancel
     * (2131361920) follow.
     */
    public static final int bonuses_parent = 2131361918;

    public static final int btn_dialog_date_cancel = 2131361920;

    public static final int btn_dialog_date_decide = 2131361921;

    /**
     * 2131361922 precedes button_no (2131361923) because 'P' (80) sorts below '_' (95).
     */
    public static final int buttonPanel = 2131361922;

    /**
     * 2131362566 is numbered between timer_layout (2131362565) and titleDividerNoCustom
     * (2131362567).
     */
    public static final int title = 2131362566;

    public static final int button_no = 2131361923;

    public static final int button_yes = 2131361924;

    public static final int call_to_disp = 2131361925;

    public static final int cancel_action = 2131361926;

    public static final int cancel_reasons = 2131361927;

    public static final int car_classes_card_view = 2131361928;

    public static final int car_classes_current_bonus = 2131361929;

    public static final int car_classes_icon = 2131361930;

    public static final int car_classes_price = 2131361931;

    public static final int car_classes_progress = 2131361932;

    public static final int car_classes_tariff_name = 2131361933;

    public static final int car_info_expanded = 2131361934;

    public static final int card_action_delete = 2131361935;

    public static final int card_actions_close = 2131361936;

    public static final int card_actions_container = 2131361937;

    public static final int card_actions_progress = 2131361938;

    public static final int cars_bonus_info = 2131361939;

    public static final int cars_car_icon = 2131361940;

    public static final int cars_item_container = 2131361941;

    public static final int cars_price = 2131361942;

    public static final int cars_tariff_title = 2131361943;

    public static final int cash_choose = 2131361944;

    /**
     * 2131361945 is the bare prefix. center_horizontal (2131361946) and center_vertical
     * (2131361947) come straight after it.
     */
    public static final int center = 2131361945;

    public static final int chains = 2131361948;

    public static final int change_price_exit = 2131361949;

    public static final int change_price_or_less_price = 2131361950;

    public static final int chat_error_container = 2131361951;

    public static final int chat_message_parent = 2131361952;

    public static final int chat_message_status_image = 2131361953;

    public static final int chat_message_text = 2131361954;

    public static final int chat_message_time = 2131361955;

    public static final int chat_message_without_time = 2131361956;

    public static final int chat_on_error_button = 2131361957;

    public static final int chat_on_error_title = 2131361958;

    public static final int chat_progress = 2131361959;

    public static final int chat_recycler_view = 2131361960;

    public static final int chat_scroll_down = 2131361961;

    public static final int check_reason = 2131361962;

    /**
     * 2131361963 precedes checked (2131361964) because 'b' sorts below 'e'.
     */
    public static final int checkbox = 2131361963;

    public static final int checked = 2131361964;

    public static final int choose_service_bottomsheet = 2131361965;

    public static final int choose_service_coordinator = 2131361966;

    public static final int choose_service_filter = 2131361967;

    public static final int choose_service_filter_clear = 2131361968;

    public static final int choose_service_get_my_town = 2131361969;

    public static final int choose_service_item_list = 2131361970;

    public static final int choose_service_item_subtitle = 2131361971;

    public static final int choose_service_item_title = 2131361972;

    public static final int choose_service_last_screen_choice_text = 2131361973;

    public static final int choose_service_logo_image = 2131361974;

    public static final int choose_service_progress = 2131361975;

    public static final int choose_service_single_text = 2131361976;

    public static final int choose_service_title = 2131361977;

    public static final int chosen_payment_meth = 2131361978;

    public static final int chronometer = 2131361979;

    public static final int clear_list = 2131361980;

    public static final int client_message_text = 2131361981;

    /**
     * 2131361984 directly follows clip_vertical (2131361983), because "cli" sorts before "clo".
     */
    public static final int close_chat = 2131361984;

    public static final int collapseActionView = 2131361985;

    public static final int comment_text = 2131361986;

    public static final int complain_text = 2131361987;

    /**
     * 2131361988 is one below content (2131361989). "contai" sorts before "conten".
     */
    public static final int container = 2131361988;

    /**
     * 2131361990 follows content (2131361989), since a string sorts before its own extensions.
     */
    public static final int contentPanel = 2131361990;

    public static final int coordinator = 2131361991;

    public static final int corp_payment = 2131361992;

    public static final int cpv_order_problem = 2131361993;

    public static final int credit_card_list = 2131361994;

    public static final int credit_card_mask = 2131361995;

    public static final int current_bonuses = 2131361996;

    public static final int current_bonuses_count = 2131361997;

    /**
     * 2131361998 and customPanel (2131361999) are consecutive. dark then takes 2131362000 as the
     * run crosses into the 21313620xx range.
     */
    public static final int custom = 2131361998;

    public static final int customPanel = 2131361999;

    public static final int dark = 2131362000;

    public static final int dayPicker_dialog = 2131362001;

    public static final int dayPicker_layout_date = 2131362002;

    public static final int decor_content_parent = 2131362003;

    public static final int default_activity_button = 2131362004;

    public static final int delete_card = 2131362005;

    public static final int descript_of_problem = 2131362006;

    public static final int design_bottom_sheet = 2131362007;

    public static final int design_menu_item_action_area = 2131362008;

    public static final int design_menu_item_action_area_stub = 2131362009;

    public static final int design_menu_item_text = 2131362010;

    public static final int design_navigation_view = 2131362011;

    public static final int dialog_button = 2131362012;

    /**
     * 2131362014 follows dimensions (2131362013), which is declared near the top of the class.
     */
    public static final int direct = 2131362014;

    public static final int disableHome = 2131362015;

    public static final int disable_call_notifications = 2131362016;

    public static final int disable_call_notifications_container = 2131362017;

    public static final int down = 2131362018;

    public static final int driver_avatar_expanded = 2131362019;

    public static final int driver_manager_child_drivers_list = 2131362020;

    public static final int driver_manager_floating_menu = 2131362021;

    public static final int driver_manager_item_car_color = 2131362022;

    public static final int driver_manager_item_car_model = 2131362023;

    public static final int driver_manager_item_car_year = 2131362024;

    public static final int driver_manager_item_driver_avatar = 2131362025;

    public static final int driver_manager_item_driver_name = 2131362026;

    public static final int driver_manager_item_list_is_clear = 2131362027;

    public static final int driver_manager_item_remove_from_list = 2131362028;

    public static final int driver_manager_progress = 2131362029;

    public static final int driver_manager_screen = 2131362030;

    public static final int driver_manager_tab_view = 2131362031;

    public static final int driver_manager_tab_view_image = 2131362032;

    public static final int driver_manager_tabs = 2131362033;

    public static final int driver_manager_title = 2131362034;

    public static final int driver_name_expanded = 2131362035;

    public static final int edit_entrance_base_container = 2131362036;

    public static final int edit_entrance_continue = 2131362037;

    public static final int edit_entrance_enter_by_hands = 2131362038;

    public static final int edit_entrance_enter_by_hands_clear = 2131362039;

    public static final int edit_entrance_entrances_list = 2131362040;

    public static final int edit_entrance_error_load = 2131362041;

    public static final int edit_entrance_first_point = 2131362042;

    public static final int edit_entrance_first_point_container = 2131362043;

    public static final int edit_entrance_progress = 2131362044;

    public static final int edit_entrance_root = 2131362045;

    public static final int edit_promocode_accept = 2131362046;

    public static final int edit_promocode_clear = 2131362047;

    public static final int edit_promocode_edit_text = 2131362048;

    public static final int edit_promocode_text_input_layout = 2131362049;

    /**
     * 2131362050 is followed by email_profile (2131362051), end (2131362052) and end_padder
     * (2131362053).
     */
    public static final int edit_query = 2131362050;

    public static final int email_profile = 2131362051;

    public static final int end_padder = 2131362053;

    /**
     * 2131362054 precedes enterAlwaysCollapsed (2131362055) and enter_activity_container
     * (2131362056), because 'A' (65) sorts below '_' (95).
     */
    public static final int enterAlways = 2131362054;

    public static final int enterAlwaysCollapsed = 2131362055;

    public static final int enter_activity_container = 2131362056;

    public static final int enter_password_have_not_got_password = 2131362057;

    public static final int enter_password_one_more_call = 2131362058;

    public static final int enter_password_one_more_sms = 2131362059;

    public static final int enter_password_pin_view = 2131362060;

    public static final int enter_phone_back = 2131362061;

    public static final int enter_phone_dark_background = 2131362062;

    public static final int enter_phone_next_button = 2131362063;

    public static final int enter_phone_next_button_layout = 2131362064;

    public static final int enter_phone_ofert = 2131362065;

    public static final int enter_phone_progress = 2131362066;

    public static final int enter_phone_root_frame_layout = 2131362067;

    public static final int enter_phone_root_linear_layout = 2131362068;

    public static final int enter_phone_subtitle = 2131362069;

    public static final int enter_phone_tel_number = 2131362070;

    public static final int enter_phone_tel_number_layout = 2131362071;

    public static final int enter_phone_title = 2131362072;

    public static final int enter_promocode_base_card_view = 2131362073;

    public static final int enter_promocode_of_friend_edit_text = 2131362074;

    public static final int entrance_title = 2131362075;

    /**
     * 2131362076 comes before exit_expanded_driver_inf (2131362077) since 'U' (85) sorts below '_'
     * (95).
     */
    public static final int exitUntilCollapsed = 2131362076;

    public static final int exit_expanded_driver_inf = 2131362077;

    public static final int exit_from_profile = 2131362078;

    public static final int expand_activities_button = 2131362079;

    public static final int expanded_menu = 2131362080;

    public static final int expanded_tariff_close = 2131362081;

    public static final int expanded_tariff_gradient_bottom = 2131362082;

    public static final int expanded_tariff_gradient_top = 2131362083;

    public static final int expanded_tariff_low_price_description = 2131362084;

    public static final int expanded_tariff_nested_scroll_view = 2131362085;

    public static final int expanded_tariff_pager_indicator = 2131362086;

    public static final int expanded_tariff_price_regulator = 2131362087;

    public static final int expanded_tariff_regulator_container = 2131362088;

    public static final int expanded_tariff_ride_price = 2131362089;

    public static final int expanded_tariff_tariff_description = 2131362090;

    public static final int expanded_tariff_tariff_icon = 2131362091;

    public static final int expanded_tariff_tariff_name = 2131362092;

    public static final int expanded_tariff_view_pager = 2131362093;

    public static final int extended_web_view_title = 2131362094;

    public static final int fab_expand_menu_button = 2131362095;

    public static final int fab_label = 2131362096;

    public static final int fab_with_text_fab = 2131362097;

    public static final int fab_with_text_text = 2131362098;

    public static final int favorite_address_form_address = 2131362099;

    public static final int favorite_address_form_choice_as_first_point = 2131362100;

    public static final int favorite_address_form_choice_as_points_container = 2131362101;

    public static final int favorite_address_form_choice_as_second_point = 2131362102;

    public static final int favorite_address_form_comment = 2131362103;

    public static final int favorite_address_form_confirm = 2131362104;

    public static final int favorite_address_form_delete = 2131362105;

    public static final int favorite_address_form_entrance = 2131362106;

    public static final int favorite_address_form_exit = 2131362107;

    public static final int favorite_address_form_safety_message = 2131362108;

    public static final int favorite_address_form_safety_submessage = 2131362109;

    public static final int favorite_address_form_title = 2131362110;

    public static final int favorite_address_item_icon = 2131362111;

    public static final int favorite_address_item_subtitle = 2131362112;

    public static final int favorite_address_item_title = 2131362113;

    public static final int favorite_address_secondary_icon = 2131362114;

    public static final int favorite_addresses_add_another = 2131362115;

    public static final int favorite_addresses_add_house = 2131362116;

    public static final int favorite_addresses_add_work = 2131362117;

    public static final int favorite_addresses_appbar = 2131362118;

    public static final int favorite_addresses_collapsing_background = 2131362119;

    public static final int favorite_addresses_collapsing_bar = 2131362120;

    public static final int favorite_addresses_coordinator_subtitle = 2131362121;

    public static final int favorite_addresses_house = 2131362122;

    public static final int favorite_addresses_nested_scroll = 2131362123;

    public static final int favorite_addresses_other_list = 2131362124;

    public static final int favorite_addresses_progress = 2131362125;

    public static final int favorite_addresses_toolbar = 2131362126;

    public static final int favorite_addresses_work = 2131362127;

    /**
     * 2131362128 follows favorite_addresses_work (2131362127) because "fa" sorts before "fb".
     */
    public static final int fbContent = 2131362128;

    public static final int fbIcon = 2131362129;

    public static final int fbLeftProgress = 2131362130;

    public static final int fbMessage = 2131362131;

    public static final int fbNegativeAction = 2131362132;

    public static final int fbPositiveAction = 2131362133;

    public static final int fbPrimaryAction = 2131362134;

    public static final int fbRightProgress = 2131362135;

    public static final int fbRoot = 2131362136;

    public static final int fbSecondaryActionContainer = 2131362137;

    /**
     * 2131362138 is the last "fb" name. fill (2131362139) follows.
     */
    public static final int fbTitle = 2131362138;

    /**
     * 2131362142 comes after the fill trio (2131362139 to 2131362141). fixed (2131362143) and
     * fl_container (2131362144) follow.
     */
    public static final int filled = 2131362142;

    public static final int fixed = 2131362143;

    public static final int fl_container = 2131362144;

    public static final int fragment_container = 2131362146;

    public static final int fragment_container_toolbar = 2131362147;

    public static final int fragment_order_for_another_person_choose_from_contacts = 2131362148;

    public static final int fragment_order_for_another_person_enter_phone = 2131362149;

    public static final int fragment_order_for_another_person_exit = 2131362150;

    public static final int general_bottomsheet = 2131362151;

    public static final int general_bottomsheet_bonuses_container = 2131362152;

    public static final int general_bottomsheet_bonuses_icon = 2131362153;

    public static final int general_bottomsheet_bonuses_text = 2131362154;

    public static final int general_bottomsheet_car_classes_list = 2131362155;

    public static final int general_bottomsheet_collapser = 2131362156;

    public static final int general_bottomsheet_payment = 2131362157;

    public static final int general_bottomsheet_payment_icon = 2131362158;

    public static final int general_bottomsheet_payment_text = 2131362159;

    public static final int general_bottomsheet_root_container = 2131362160;

    public static final int general_bottomsheet_wishes = 2131362161;

    public static final int general_bottomsheet_wishes_text = 2131362162;

    public static final int general_bottomsheet_wishes_text_icon = 2131362163;

    public static final int general_view_add_point_button = 2131362164;

    public static final int general_view_anchor_for_collapser = 2131362165;

    public static final int general_view_base_buttons_container = 2131362166;

    public static final int general_view_base_buttons_divider = 2131362167;

    public static final int general_view_card_view_with_address = 2131362168;

    public static final int general_view_check_location_button = 2131362169;

    public static final int general_view_choose_map_type_button = 2131362170;

    public static final int general_view_commit_map_choose = 2131362171;

    public static final int general_view_create_order_button = 2131362172;

    public static final int general_view_dispatcher_call_button = 2131362173;

    public static final int general_view_first_point_container = 2131362174;

    public static final int general_view_first_point_sub_text = 2131362175;

    public static final int general_view_first_point_text = 2131362176;

    public static final int general_view_fragment_container = 2131362177;

    public static final int general_view_global_progress_bar = 2131362178;

    public static final int general_view_grey_circle = 2131362179;

    public static final int general_view_grey_circle_second = 2131362180;

    public static final int general_view_init_error_action_button_container = 2131362181;

    /**
     * 2131362182 follows general_view_init_error_action_button_container (2131362181): "init_"
     * sorts before "initi" since '_' (95) < 'i' (105).
     */
    public static final int general_view_initializr_add_action_button = 2131362182;

    public static final int general_view_loader_screen = 2131362183;

    public static final int general_view_navigation_drawer = 2131362184;

    public static final int general_view_navigation_open_container = 2131362185;

    public static final int general_view_navigation_view = 2131362186;

    public static final int general_view_notification_badge = 2131362187;

    public static final int general_view_open_navigation_view_button = 2131362188;

    public static final int general_view_parent_view_group = 2131362189;

    public static final int general_view_placeholder = 2131362190;

    public static final int general_view_placeholder_brick = 2131362191;

    public static final int general_view_placeholder_container = 2131362192;

    public static final int general_view_placeholder_progress = 2131362193;

    public static final int general_view_placeholder_round = 2131362194;

    public static final int general_view_second_point_text = 2131362195;

    public static final int general_view_time_when_driver_arrive_text = 2131362196;

    public static final int general_view_transparent_background = 2131362197;

    public static final int general_view_transparent_background_darker = 2131362198;

    public static final int ghost_view = 2131362199;

    public static final int glide_custom_view_target_tag = 2131362200;

    public static final int gone = 2131362201;

    public static final int google_play_ask_later = 2131362202;

    public static final int google_play_dont_ask_again = 2131362203;

    public static final int google_play_rating_bar = 2131362204;

    public static final int google_play_rating_continue = 2131362205;

    public static final int google_play_rating_subtitle = 2131362206;

    public static final int google_play_rating_title = 2131362207;

    public static final int group_divider = 2131362208;

    public static final int groups = 2131362209;

    /**
     * 2131362210 precedes homeAsUp (2131362211) as its bare prefix.
     */
    public static final int home = 2131362210;

    public static final int homeAsUp = 2131362211;

    public static final int horizontal = 2131362212;

    public static final int hourPicker_layout_time = 2131362213;

    public static final int hybrid = 2131362214;

    public static final int icon = 2131362215;

    public static final int icon_group = 2131362216;

    public static final int icon_only = 2131362217;

    /**
     * 2131362218 is one below image (2131362219), which is declared near the top of the class.
     */
    public static final int ifRoom = 2131362218;

    /**
     * 2131362353 is declared here but numbered between off (2131362352) and options_action_bar
     * (2131362354).
     */
    public static final int on = 2131362353;

    /**
     * 2131362220 follows image (2131362219) because a string sorts before its own extensions.
     */
    public static final int imageView = 2131362220;

    public static final int info = 2131362221;

    public static final int info_alert_ok = 2131362223;

    public static final int invisible = 2131362224;

    public static final int invite_friends = 2131362225;

    public static final int invite_more_friends = 2131362226;

    public static final int invited_friend_date = 2131362227;

    public static final int invited_friend_name = 2131362228;

    public static final int invited_friend_phone = 2131362229;

    public static final int invited_friends_coordinator = 2131362230;

    public static final int invited_friends_list = 2131362231;

    public static final int invited_friends_progress = 2131362232;

    public static final int italic = 2131362233;

    public static final int item_touch_helper_previous_elevation = 2131362234;

    public static final int iv_badge_bg = 2131362235;

    public static final int labeled = 2131362236;

    public static final int language_picker_list = 2131362237;

    public static final int language_picker_toolbar = 2131362238;

    public static final int largeLabel = 2131362239;

    public static final int last_rides_call_driver = 2131362240;

    public static final int last_rides_empty_history = 2131362241;

    public static final int last_rides_help = 2131362242;

    public static final int last_rides_items = 2131362243;

    public static final int last_rides_order_date = 2131362244;

    public static final int last_rides_order_points = 2131362245;

    public static final int last_rides_order_price = 2131362246;

    public static final int last_rides_point_item_address = 2131362247;

    public static final int last_rides_point_item_ring_icon = 2131362248;

    public static final int last_rides_rate_ride = 2131362249;

    public static final int last_rides_repeat_ride = 2131362250;

    public static final int layout_created_orders_view = 2131362251;

    /**
     * 2131362252 is followed by light (2131362253) and line (2131362254), which is declared among
     * the bonus_history fields.
     */
    public static final int left = 2131362252;

    public static final int light = 2131362253;

    public static final int line1 = 2131362255;

    /**
     * 2131362256 follows line1 (2131362255). No field here takes a number between them.
     */
    public static final int line3 = 2131362256;

    public static final int linearLayout = 2131362257;

    public static final int linearLayout3 = 2131362258;

    public static final int listMode = 2131362259;

    public static final int list_item = 2131362260;

    /**
     * 2131362261 is the bare prefix of the map names, which run up to map_types_list (2131362265).
     */
    public static final int map = 2131362261;

    public static final int map_image = 2131362262;

    public static final int map_name = 2131362263;

    public static final int map_type_card_view = 2131362264;

    public static final int map_types_list = 2131362265;

    /**
     * 2131362607 lies between unlabeled (2131362606) and telsanix_partner_register_back
     * (2131362608).
     */
    public static final int up = 2131362607;

    /**
     * 2131362267 follows masked (2131362266), which is declared among the add_email fields.
     */
    public static final int media_actions = 2131362267;

    public static final int message = 2131362268;

    public static final int message_parent = 2131362269;

    public static final int middle = 2131362270;

    public static final int mini = 2131362271;

    public static final int minutePicker_layout_time = 2131362272;

    public static final int mobile_payment_confirm = 2131362273;

    public static final int mobile_payment_pin_view = 2131362274;

    public static final int mobile_payment_title = 2131362275;

    public static final int monthPicker_layout_date = 2131362276;

    public static final int mtrl_child_content_container = 2131362277;

    public static final int mtrl_internal_children_alpha_tag = 2131362278;

    public static final int multiple_point_address = 2131362279;

    public static final int multiple_point_parent = 2131362280;

    public static final int multiple_point_remove = 2131362281;

    public static final int multiple_points_add_point = 2131362282;

    public static final int multiple_points_list = 2131362283;

    public static final int multiply = 2131362284;

    public static final int name_of_problem = 2131362285;

    public static final int name_profile = 2131362286;

    public static final int navigation_header_container = 2131362287;

    public static final int navigation_view_about_app = 2131362288;

    public static final int navigation_view_about_app_subtitle = 2131362289;

    public static final int navigation_view_about_app_title = 2131362290;

    public static final int navigation_view_address_history = 2131362291;

    public static final int navigation_view_become_a_driver = 2131362292;

    public static final int navigation_view_change_service_title = 2131362293;

    public static final int navigation_view_driver_management_button = 2131362294;

    public static final int navigation_view_enter_your_promocode_button = 2131362295;

    public static final int navigation_view_favorite_addresses = 2131362296;

    public static final int navigation_view_header = 2131362297;

    public static final int navigation_view_header_icon = 2131362298;

    public static final int navigation_view_login_other_firm = 2131362299;

    public static final int navigation_view_promo_code = 2131362300;

    public static final int navigation_view_say_about_trouble = 2131362301;

    public static final int navigation_view_service_name_text = 2131362302;

    public static final int navigation_view_show_news = 2131362303;

    public static final int navigation_view_user_email = 2131362304;

    public static final int navigation_view_user_phone = 2131362305;

    public static final int navigation_view_user_preferences = 2131362306;

    public static final int navigation_view_username = 2131362307;

    public static final int nearest_address_item = 2131362308;

    public static final int nearest_addresses_back = 2131362309;

    public static final int nearest_addresses_container = 2131362310;

    public static final int nearest_addresses_list = 2131362311;

    public static final int nearest_services_choose_service_group = 2131362312;

    public static final int nearest_services_close = 2131362313;

    public static final int nearest_services_empty_list = 2131362314;

    public static final int nearest_services_error = 2131362315;

    public static final int nearest_services_filter = 2131362316;

    public static final int nearest_services_list = 2131362317;

    public static final int nearest_services_loader = 2131362318;

    public static final int nearest_services_nested_services_list = 2131362319;

    public static final int nearest_services_title = 2131362320;

    public static final int nearest_services_town_title = 2131362321;

    public static final int nested_services_item = 2131362322;

    public static final int nested_services_subtitle = 2131362323;

    public static final int nested_services_title = 2131362324;

    public static final int never = 2131362325;

    public static final int news_body_body = 2131362326;

    public static final int news_body_date = 2131362327;

    public static final int news_body_main_frame = 2131362328;

    public static final int news_body_parent = 2131362329;

    public static final int news_body_progress = 2131362330;

    public static final int news_body_title = 2131362331;

    public static final int news_date = 2131362332;

    public static final int news_frame_root = 2131362333;

    public static final int news_is_empty = 2131362334;

    public static final int news_list = 2131362335;

    public static final int news_load_error = 2131362336;

    public static final int news_load_indicator = 2131362337;

    public static final int news_new = 2131362338;

    public static final int news_short_text = 2131362339;

    public static final int news_title = 2131362340;

    public static final int no_invited_friends = 2131362341;

    /**
     * 2131362342 precedes normal (2131362343): "non" sorts before "nor".
     */
    public static final int none = 2131362342;

    public static final int notification_background = 2131362344;

    public static final int notification_badge_news = 2131362345;

    public static final int notification_badge_promo_actions = 2131362346;

    public static final int notification_main_column = 2131362347;

    public static final int notification_main_column_container = 2131362348;

    /**
     * 2131362349 follows notification_main_column_container (2131362348) because "no" < "np".
     * number_picker_change_price (2131362350) comes next, since "np" < "nu".
     */
    public static final int np__numberpicker_input = 2131362349;

    public static final int number_picker_change_price = 2131362350;

    public static final int ofert_exit = 2131362351;

    /**
     * 2131362352 precedes on (2131362353): "of" sorts before "on".
     */
    public static final int off = 2131362352;

    public static final int options_action_bar = 2131362354;

    public static final int options_checked = 2131362355;

    public static final int options_description = 2131362356;

    public static final int options_exit = 2131362357;

    public static final int options_list = 2131362358;

    public static final int options_name = 2131362359;

    public static final int options_popup_menu = 2131362360;

    public static final int options_remember = 2131362361;

    public static final int options_title = 2131362362;

    public static final int options_uncheck_all = 2131362363;

    public static final int order_cancel_ready = 2131362364;

    public static final int order_for_friend_accept = 2131362365;

    public static final int order_options_bottomsheet = 2131362366;

    public static final int order_options_confirm = 2131362367;

    public static final int order_problem_icon = 2131362368;

    public static final int order_problem_text = 2131362369;

    public static final int order_problems_arrow = 2131362370;

    public static final int order_problems_main_frame = 2131362371;

    public static final int order_view_item_addresses = 2131362372;

    public static final int order_view_item_already_go = 2131362373;

    public static final int order_view_item_arrow = 2131362374;

    public static final int order_view_item_call_to_driver = 2131362375;

    public static final int order_view_item_cancel_order_first = 2131362376;

    public static final int order_view_item_cancel_order_second = 2131362377;

    public static final int order_view_item_change_bonus = 2131362378;

    public static final int order_view_item_change_price = 2131362379;

    public static final int order_view_item_chat_with_driver = 2131362380;

    public static final int order_view_item_create_one_more_order_first = 2131362381;

    public static final int order_view_item_create_one_more_order_second = 2131362382;

    public static final int order_view_item_create_one_more_order_second_text = 2131362383;

    public static final int order_view_item_driver_avatar = 2131362384;

    public static final int order_view_item_driver_car_info = 2131362385;

    public static final int order_view_item_driver_card = 2131362386;

    public static final int order_view_item_driver_name = 2131362387;

    public static final int order_view_item_fab_container_2 = 2131362388;

    public static final int order_view_item_fab_container_driver_found = 2131362389;

    public static final int order_view_item_order_details = 2131362390;

    public static final int order_view_item_order_details_subtitle = 2131362391;

    public static final int order_view_item_parent = 2131362392;

    public static final int order_view_item_search_new_driver = 2131362393;

    public static final int order_view_item_subtitle = 2131362394;

    public static final int order_view_item_title = 2131362395;

    public static final int order_wishes_back = 2131362396;

    public static final int order_wishes_comment_for_driver_menu_item = 2131362397;

    public static final int order_wishes_menu_action = 2131362398;

    public static final int order_wishes_menu_icon = 2131362399;

    public static final int order_wishes_menu_item_subtitle = 2131362400;

    public static final int order_wishes_menu_item_title = 2131362401;

    public static final int order_wishes_menu_secondary_icon = 2131362402;

    public static final int order_wishes_options_item = 2131362403;

    public static final int order_wishes_order_for_friend_item = 2131362404;

    public static final int order_wishes_pre_order_menu_item = 2131362405;

    public static final int orders_view_orders_count_indicator = 2131362406;

    public static final int orders_view_orders_list = 2131362407;

    public static final int outline = 2131362408;

    /**
     * 2131362409 and parallax (2131362410) precede parent (2131362411), declared near the top.
     */
    public static final int packed = 2131362409;

    public static final int parallax = 2131362410;

    public static final int parentPanel = 2131362412;

    /**
     * 2131362413 comes after parentPanel (2131362412) because 'P' (80) sorts below '_' (95).
     */
    public static final int parent_matrix = 2131362413;

    public static final int password_choice_exit = 2131362414;

    public static final int password_choice_first = 2131362415;

    public static final int password_choice_second = 2131362416;

    public static final int password_choice_third = 2131362417;

    public static final int password_get_dark_background = 2131362418;

    public static final int password_get_frame_layout_parent = 2131362419;

    public static final int password_get_linear_layout_parent = 2131362420;

    public static final int password_get_progress = 2131362421;

    public static final int password_limit_close = 2131362422;

    public static final int password_limit_text = 2131362423;

    public static final int password_request_timer = 2131362424;

    public static final int password_state = 2131362425;

    public static final int payment_method_beeline = 2131362426;

    public static final int payment_methods_parent = 2131362427;

    public static final int percent = 2131362428;

    public static final int pin = 2131362429;

    public static final int plus_on_cars = 2131362430;

    public static final int point = 2131362431;

    public static final int point_item_address = 2131362432;

    public static final int point_item_arrow = 2131362433;

    public static final int point_item_description = 2131362434;

    public static final int point_item_ring_icon = 2131362435;

    public static final int pre_order_accept_time = 2131362436;

    public static final int pre_order_date_picker = 2131362437;

    public static final int pre_order_exit = 2131362438;

    public static final int pre_order_time_picker = 2131362439;

    public static final int preferences_appbar = 2131362440;

    public static final int preferences_change_language_button = 2131362441;

    public static final int preferences_change_language_text = 2131362442;

    public static final int preferences_connection_error_container = 2131362443;

    public static final int preferences_connection_repeat = 2131362444;

    public static final int preferences_container = 2131362445;

    public static final int preferences_enable_call_text = 2131362446;

    public static final int preferences_font_size = 2131362447;

    public static final int preferences_font_size_text = 2131362448;

    public static final int preferences_progress = 2131362449;

    public static final int preferences_toolbar = 2131362450;

    public static final int progress_circular = 2131362451;

    public static final int progress_horizontal = 2131362452;

    public static final int progress_loading_tariff = 2131362453;

    public static final int progress_payment = 2131362454;

    public static final int promocode_description = 2131362455;

    public static final int promocode_description_card = 2131362456;

    public static final int promocode_edit = 2131362457;

    public static final int promocode_frame_root = 2131362458;

    public static final int promocode_invited_friends = 2131362459;

    public static final int promocode_more_information = 2131362460;

    public static final int promocode_parent = 2131362461;

    public static final int promocode_progress = 2131362462;

    public static final int promocode_text = 2131362463;

    public static final int promocode_title = 2131362464;

    public static final int radio = 2131362465;

    public static final int rate_my_ride_button = 2131362466;

    public static final int rate_my_ride_comment_input = 2131362467;

    public static final int rate_my_ride_constraint_parent = 2131362468;

    public static final int rate_my_ride_driver_info = 2131362469;

    public static final int rate_my_ride_driver_info_text_container = 2131362470;

    public static final int rate_my_ride_is_order_paid_by_card = 2131362471;

    public static final int rate_my_ride_order_distance = 2131362472;

    public static final int rate_my_ride_order_info_container = 2131362473;

    public static final int rate_my_ride_order_price = 2131362474;

    public static final int rate_my_ride_points_list = 2131362475;

    public static final int rate_my_ride_progress_background = 2131362476;

    public static final int rate_my_ride_ratebar_container = 2131362477;

    public static final int rate_my_ride_rating_bar = 2131362478;

    public static final int rate_my_ride_rating_word = 2131362479;

    public static final int rater_my_ride_progress = 2131362480;

    public static final int reason_text = 2131362481;

    public static final int rectangle = 2131362482;

    /**
     * 2131362483 is followed by right_icon (2131362484), declared near the top, and right_side
     * (2131362485).
     */
    public static final int right = 2131362483;

    public static final int right_side = 2131362485;

    public static final int ring = 2131362486;

    public static final int satellite = 2131362487;

    public static final int save_image_matrix = 2131362488;

    public static final int save_non_transition_alpha = 2131362489;

    public static final int save_scale_type = 2131362490;

    /**
     * From 2131362491 the run continues with scroll (492), scrollIndicatorDown (493),
     * scrollIndicatorUp (494), scrollView (495) and scrollable (496). Uppercase 'I' (73) and 'V'
     * (86) sort below lowercase 'a' (97).
     */
    public static final int screen = 2131362491;

    public static final int scroll = 2131362492;

    public static final int scrollIndicatorDown = 2131362493;

    public static final int scrollIndicatorUp = 2131362494;

    public static final int scrollView = 2131362495;

    public static final int scrollable = 2131362496;

    public static final int search_badge = 2131362497;

    public static final int search_bar = 2131362498;

    public static final int search_button = 2131362499;

    public static final int search_close_btn = 2131362500;

    public static final int search_edit_frame = 2131362501;

    public static final int search_go_btn = 2131362502;

    public static final int search_mag_icon = 2131362503;

    public static final int search_plate = 2131362504;

    public static final int search_src_text = 2131362505;

    public static final int search_voice_btn = 2131362506;

    public static final int select_dialog_listview = 2131362507;

    public static final int selected = 2131362508;

    public static final int selected_last_ride_help = 2131362509;

    public static final int send_form = 2131362510;

    public static final int send_message = 2131362511;

    public static final int send_messages_methods = 2131362512;

    public static final int service_choose_fragment_back = 2131362513;

    /**
     * 2131362514 precedes showCustom (2131362515), showHome (2131362516) and showTitle
     * (2131362517): "shor" < "show".
     */
    public static final int shortcut = 2131362514;

    public static final int showCustom = 2131362515;

    public static final int showHome = 2131362516;

    public static final int showTitle = 2131362517;

    public static final int simple_text = 2131362518;

    public static final int smallLabel = 2131362519;

    public static final int snackbar_action = 2131362520;

    public static final int snackbar_text = 2131362521;

    public static final int snap = 2131362522;

    public static final int snapMargins = 2131362523;

    public static final int spacer = 2131362524;

    public static final int split_action_bar = 2131362525;

    public static final int spread = 2131362526;

    public static final int spread_inside = 2131362527;

    public static final int src_atop = 2131362528;

    public static final int src_in = 2131362529;

    public static final int src_over = 2131362530;

    /**
     * 2131362531 is followed by star_driver (532), starred_image (533), starred_text (534) and
     * start (535). '_' (95) sorts below 'r' (114).
     */
    public static final int standard = 2131362531;

    public static final int star_driver = 2131362532;

    public static final int starred_image = 2131362533;

    public static final int starred_text = 2131362534;

    public static final int start_app_container = 2131362536;

    public static final int start_app_logo_image = 2131362537;

    public static final int start_app_progress_bar = 2131362538;

    public static final int status_bar_latest_event_content = 2131362539;

    public static final int stretch = 2131362540;

    public static final int submenuarrow = 2131362541;

    public static final int submit_area = 2131362542;

    public static final int tabMode = 2131362543;

    public static final int tag_accessibility_actions = 2131362544;

    public static final int tag_accessibility_clickable_spans = 2131362545;

    public static final int tag_accessibility_heading = 2131362546;

    public static final int tag_accessibility_pane_title = 2131362547;

    public static final int tag_screen_reader_focusable = 2131362548;

    public static final int tag_transition_group = 2131362549;

    public static final int tag_unhandled_key_event_manager = 2131362550;

    public static final int tag_unhandled_key_listeners = 2131362551;

    public static final int telephone_profile = 2131362552;

    public static final int terrain = 2131362553;

    /**
     * 2131362554 begins the text run: text2 (555), textSpacerNoButtons (556), textSpacerNoTitle
     * (557), textStart (558) and text_for_add_email_name (559). '2' (50) < 'S' (83) < '_' (95).
     */
    public static final int text = 2131362554;

    public static final int text2 = 2131362555;

    public static final int textSpacerNoButtons = 2131362556;

    public static final int textSpacerNoTitle = 2131362557;

    public static final int textStart = 2131362558;

    public static final int text_for_add_email_name = 2131362559;

    public static final int text_input_password_toggle = 2131362560;

    /**
     * 2131362561 follows text_input_password_toggle (2131362560) because "text_" sorts before
     * "texti".
     */
    public static final int textinput_counter = 2131362561;

    public static final int textinput_error = 2131362562;

    public static final int textinput_helper_text = 2131362563;

    public static final int time = 2131362564;

    public static final int timer_layout = 2131362565;

    /**
     * 2131362567 sits between title (2131362566) and title_template (2131362568). top then takes
     * 2131362569.
     */
    public static final int titleDividerNoCustom = 2131362567;

    public static final int title_template = 2131362568;

    public static final int topPanel = 2131362570;

    public static final int touch_outside = 2131362571;

    public static final int transition_current_scene = 2131362572;

    public static final int transition_layout_save = 2131362573;

    public static final int transition_position = 2131362574;

    public static final int transition_scene_layoutid_cache = 2131362575;

    public static final int transition_transform = 2131362576;

    public static final int tv_badge_text = 2131362577;

    /**
     * 2131362578 is followed directly by type_address_choose_from_map (2131362579), not by its
     * sibling type_address_alpha_gradient_list.
     */
    public static final int type_address_alpha_gradient_bottom = 2131362578;

    /**
     * 2131362639 is the highest value in the class, one above zoom_buttons_substract (2131362638).
     * By text order it would fall between 2131362578 and 2131362579.
     */
    public static final int type_address_alpha_gradient_list = 2131362639;

    public static final int type_address_choose_from_map = 2131362579;

    public static final int type_address_container = 2131362580;

    public static final int type_address_current_favorite_addresses = 2131362581;

    public static final int type_address_entrance_block = 2131362582;

    public static final int type_address_entrance_button = 2131362583;

    public static final int type_address_entrance_text = 2131362584;

    public static final int type_address_exit = 2131362585;

    public static final int type_address_favorite = 2131362586;

    public static final int type_address_icon_item = 2131362587;

    public static final int type_address_input_field = 2131362588;

    public static final int type_address_items_list = 2131362589;

    public static final int type_address_list_container = 2131362590;

    public static final int type_address_list_container_nested_scroll = 2131362591;

    public static final int type_address_list_data_type_header = 2131362592;

    public static final int type_address_nearest = 2131362593;

    public static final int type_address_nearest_count_text = 2131362594;

    public static final int type_address_progress = 2131362595;

    public static final int type_address_text_container = 2131362596;

    public static final int type_address_text_with_error = 2131362597;

    public static final int type_address_user_address = 2131362598;

    public static final int type_address_user_town = 2131362599;

    public static final int type_address_voice_and_clear_button = 2131362600;

    public static final int type_house_commit = 2131362601;

    public static final int type_house_input = 2131362602;

    public static final int type_house_input_layout = 2131362603;

    /**
     * 2131362604 begins uniform (2131362605) and unlabeled (2131362606), ordered by 'c' < 'i' <
     * 'l'.
     */
    public static final int unchecked = 2131362604;

    public static final int uniform = 2131362605;

    public static final int unlabeled = 2131362606;

    /**
     * This constant and the next three (2131362608 to 2131362611) sit between up (2131362607) and
     * useLogo (2131362612), although their names begin with 't'.
     */
    public static final int telsanix_partner_register_back = 2131362608;

    public static final int telsanix_partner_register_input = 2131362609;

    public static final int telsanix_partner_register_next = 2131362610;

    public static final int telsanix_partner_register_step_title = 2131362611;

    /**
     * 2131362612 follows the partner-register run that ends at 2131362611. version_of_app
     * (2131362613) comes next.
     */
    public static final int useLogo = 2131362612;

    public static final int version_of_app = 2131362613;

    public static final int vertical = 2131362614;

    public static final int view_block_star = 2131362615;

    public static final int view_offset_helper = 2131362616;

    /**
     * 2131362617 is followed by voice_input_button (2131362618): "vi" sorts before "vo".
     */
    public static final int visible = 2131362617;

    public static final int voice_input_button = 2131362618;

    public static final int voice_input_request_permission = 2131362619;

    public static final int voice_input_title = 2131362620;

    public static final int warning_dialog_message = 2131362621;

    public static final int warning_dialog_ok = 2131362622;

    public static final int web_view_ofert_web_view = 2131362623;

    public static final int what_trouble = 2131362624;

    public static final int who_invited_you_item_confirm = 2131362625;

    public static final int who_invited_you_item_edit_text = 2131362626;

    public static final int who_invited_you_item_title = 2131362627;

    public static final int who_invited_you_list = 2131362628;

    public static final int who_invited_you_progress = 2131362629;

    /**
     * 2131362630 is followed by withText (631), wrap (632) and wrap_content (633): "wi" < "wr",
     * and "wrap" sorts before its extension.
     */
    public static final int wide = 2131362630;

    public static final int withText = 2131362631;

    public static final int wrap = 2131362632;

    public static final int wrap_content = 2131362633;

    public static final int yearPicker_layout_date = 2131362634;

    public static final int yes_no_dialog_title = 2131362635;

    public static final int zoom_buttons_add = 2131362636;

    public static final int zoom_buttons_card_view = 2131362637;

    /**
     * 2131362638 is the highest of the zoom_buttons names. Only type_address_alpha_gradient_list
     * (2131362639) is higher.
     */
    public static final int zoom_buttons_substract = 2131362638;
}
