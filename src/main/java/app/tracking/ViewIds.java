/*
 * Declares one final class whose only members are 744 public static final int constants, so the
 * file has no behaviour, no mutable state and no required call order. The values run without gaps
 * from 2131230720 for ALL to 2131231463 for wrap_content, each exactly one above the constant
 * before it. Names are ordered by plain character-code comparison, which puts uppercase letters
 * before underscore and underscore before lowercase letters, and the numbers follow that order.
 * Each initializer is a constant expression, so javac copies the literal into every class that
 * reads it instead of loading it from this class at run time.
 */
package app.tracking;

/**
 * The class is final and declares no constructor, so it still gets the implicit public no-argument
 * constructor, but an instance holds nothing because every member is static; readers write
 * ViewIds.NAME. Because the values are inlined, editing a number here does not reach callers that
 * are already compiled; they keep the old literal until they are rebuilt. Boxed as Integer, these
 * values fall outside the -128 to 127 range that Integer.valueOf caches by default, so two boxed
 * copies of one value can be different objects; compare them with equals or as plain ints, not
 * with ==.
 */
public final class ViewIds {
  /**
   * This is the first and lowest value. A constant's position in the list, counted from zero,
   * equals its value minus ALL; for example wrap_content gives 2131231463 - 2131230720 = 743, the
   * last of 744 positions. Every value is positive and nonzero, so none of them collides with 0 or
   * -1 in a comparison.
   */
  public static final int ALL = 2131230720;

  /**
   * ALT sorts after ALL because the third characters differ, and L (76) ranks below T (84). That
   * puts it one step up, at 2131230721.
   */
  public static final int ALT = 2131230721;

  public static final int BOTTOM_END = 2131230722;

  public static final int BOTTOM_LEFT = 2131230723;

  public static final int BOTTOM_RIGHT = 2131230724;

  public static final int BOTTOM_START = 2131230725;

  /**
   * This name starts with B like the BOTTOM_ names above, yet it follows them. At the second
   * character, uppercase O (79) ranks below lowercase a (97). At index 6 its value is 2131230720 +
   * 6 = 2131230726, and the three BaseQuickAdapter_ names after it take 727, 728 and 729 at the
   * end.
   */
  public static final int BaseQuickAdapter_databinding_support = 2131230726;

  public static final int BaseQuickAdapter_dragging_support = 2131230727;

  public static final int BaseQuickAdapter_swiping_support = 2131230728;

  public static final int BaseQuickAdapter_viewholder_support = 2131230729;

  /**
   * Uppercase-only names resume after the BaseQuickAdapter_ group. The first character is compared
   * before case ever matters, so C (67) places CTRL above every name that starts with B, whatever
   * letters follow. Its value is 2131230730.
   */
  public static final int CTRL = 2131230730;

  public static final int FUNCTION = 2131230731;

  public static final int FixedBehind = 2131230732;

  public static final int FixedFront = 2131230733;

  public static final int Full = 2131230734;

  public static final int Half = 2131230735;

  public static final int META = 2131230736;

  public static final int MatchLayout = 2131230737;

  public static final int SHIFT = 2131230738;

  public static final int SYM = 2131230739;

  /**
   * Java names are case-sensitive, so Scale (2131230740) and scale further down (2131231325) are
   * two separate constants, 585 apart. Code that uses one spelling gets a number unrelated to the
   * other.
   */
  public static final int Scale = 2131230740;

  public static final int TOP_END = 2131230741;

  public static final int TOP_LEFT = 2131230742;

  public static final int TOP_RIGHT = 2131230743;

  public static final int TOP_START = 2131230744;

  /**
   * Translate is the last of the 26 names with an uppercase initial, indices 0 to 25, so its value
   * is 2131230720 + 25 = 2131230745. It follows the TOP_ names because uppercase O (79) ranks
   * below lowercase r (114) at the second character.
   */
  public static final int Translate = 2131230745;

  /**
   * This is the first name with a lowercase initial, so it takes index 26, value 2131230746. It
   * precedes the custom_action block because after the shared accessibility_ prefix, a (97) ranks
   * below c (99).
   */
  public static final int accessibility_action_clickable_span = 2131230746;

  /**
   * This opens a block of 32 constants with suffixes 0 to 31, values 2131230747 to 2131230778. The
   * suffixes are compared as text, not as numbers, so after _1 the order of the suffixes and the
   * order of the values disagree.
   */
  public static final int accessibility_custom_action_0 = 2131230747;

  public static final int accessibility_custom_action_1 = 2131230748;

  /**
   * _10 comes straight after _1, 2131230748 then 2131230749, because text comparison matches the
   * shared 1 first and a longer name then follows its prefix. _2 appears only at 2131230759,
   * eleven above _1. Adding one to the value of _1 therefore reaches _10, not _2.
   */
  public static final int accessibility_custom_action_10 = 2131230749;

  public static final int accessibility_custom_action_11 = 2131230750;

  public static final int accessibility_custom_action_12 = 2131230751;

  public static final int accessibility_custom_action_13 = 2131230752;

  public static final int accessibility_custom_action_14 = 2131230753;

  public static final int accessibility_custom_action_15 = 2131230754;

  public static final int accessibility_custom_action_16 = 2131230755;

  public static final int accessibility_custom_action_17 = 2131230756;

  public static final int accessibility_custom_action_18 = 2131230757;

  public static final int accessibility_custom_action_19 = 2131230758;

  public static final int accessibility_custom_action_2 = 2131230759;

  public static final int accessibility_custom_action_20 = 2131230760;

  public static final int accessibility_custom_action_21 = 2131230761;

  public static final int accessibility_custom_action_22 = 2131230762;

  public static final int accessibility_custom_action_23 = 2131230763;

  public static final int accessibility_custom_action_24 = 2131230764;

  public static final int accessibility_custom_action_25 = 2131230765;

  public static final int accessibility_custom_action_26 = 2131230766;

  public static final int accessibility_custom_action_27 = 2131230767;

  public static final int accessibility_custom_action_28 = 2131230768;

  public static final int accessibility_custom_action_29 = 2131230769;

  /**
   * _3 at 2131230770 follows _29, and _30 and _31 then sit between _3 and _4. The pattern seen at
   * _1 repeats for each leading digit that has two-digit siblings. From _4 (2131230773) to _9
   * (2131230778), suffix and value rise together, because no two-digit suffix starts with those
   * digits.
   */
  public static final int accessibility_custom_action_3 = 2131230770;

  public static final int accessibility_custom_action_30 = 2131230771;

  public static final int accessibility_custom_action_31 = 2131230772;

  public static final int accessibility_custom_action_4 = 2131230773;

  public static final int accessibility_custom_action_5 = 2131230774;

  public static final int accessibility_custom_action_6 = 2131230775;

  public static final int accessibility_custom_action_7 = 2131230776;

  public static final int accessibility_custom_action_8 = 2131230777;

  public static final int accessibility_custom_action_9 = 2131230778;

  /**
   * The digit 0 (48) ranks below underscore (95), so action0 takes 2131230779, one step ahead of
   * action_bar at 2131230780 and every other action_ name.
   */
  public static final int action0 = 2131230779;

  public static final int action_bar = 2131230780;

  public static final int action_bar_activity_content = 2131230781;

  public static final int action_bar_container = 2131230782;

  public static final int action_bar_root = 2131230783;

  public static final int action_bar_spinner = 2131230784;

  public static final int action_bar_subtitle = 2131230785;

  public static final int action_bar_title = 2131230786;

  public static final int action_container = 2131230787;

  public static final int action_context_bar = 2131230788;

  public static final int action_divider = 2131230789;

  public static final int action_image = 2131230790;

  public static final int action_menu_divider = 2131230791;

  public static final int action_menu_presenter = 2131230792;

  public static final int action_mode_bar = 2131230793;

  public static final int action_mode_bar_stub = 2131230794;

  public static final int action_mode_close_button = 2131230795;

  public static final int action_text = 2131230796;

  /**
   * actions follows every action_ name because underscore (95) ranks below s (115). It gets
   * 2131230797, one above action_text.
   */
  public static final int actions = 2131230797;

  public static final int activity_chooser_view_content = 2131230798;

  public static final int add = 2131230799;

  public static final int adjust_height = 2131230800;

  public static final int adjust_width = 2131230801;

  public static final int agree = 2131230802;

  public static final int alertTitle = 2131230803;

  /**
   * This is the lowercase twin of ALL but a distinct constant, 84 higher: 2131230804 against
   * 2131230720. A comparison written with one spelling does not match the other. Because all
   * values differ, ALL and all can both appear as case labels in one switch; two constants sharing
   * a number would make such a switch fail to compile with a duplicate label.
   */
  public static final int all = 2131230804;

  public static final int always = 2131230805;

  public static final int async = 2131230806;

  public static final int audio_reader_chapter_fastScrollBar = 2131230807;

  public static final int audio_reader_chapter_name = 2131230808;

  public static final int audio_reader_chapter_recyclerView = 2131230809;

  public static final int audio_reader_chapter_toolbar = 2131230810;

  public static final int audio_reader_sort_type = 2131230811;

  public static final int audio_reader_timing_recyclerView = 2131230812;

  public static final int audio_reader_timing_toolbar = 2131230813;

  public static final int audio_reader_update_info = 2131230814;

  public static final int audio_reader_update_layout = 2131230815;

  public static final int author = 2131230816;

  public static final int auto = 2131230817;

  public static final int automatic = 2131230818;

  public static final int avatar = 2131230819;

  public static final int back = 2131230820;

  public static final int banner = 2131230821;

  public static final int barrier = 2131230822;

  public static final int beginning = 2131230823;

  public static final int birthday = 2131230824;

  public static final int blocking = 2131230825;

  /**
   * A name that is a prefix of another sorts first. bookCover (2131230826) therefore precedes
   * bookCoverContainer, bookCoverTag, bookCoverTag1 and bookCoverTag2, which take the next four
   * values in turn, up to 2131230830.
   */
  public static final int bookCover = 2131230826;

  public static final int bookCoverContainer = 2131230827;

  public static final int bookCoverTag = 2131230828;

  public static final int bookCoverTag1 = 2131230829;

  public static final int bookCoverTag2 = 2131230830;

  public static final int bookList = 2131230831;

  public static final int bookName = 2131230832;

  public static final int bookRootView1 = 2131230833;

  public static final int bookRootView2 = 2131230834;

  public static final int bookShelfAudioPlay = 2131230835;

  public static final int bookStoneAudioPlay = 2131230836;

  public static final int bookStoneAudioPlay1 = 2131230837;

  public static final int bookStoneAudioPlay2 = 2131230838;

  /**
   * books comes after every bookS… name. At the fifth character, uppercase S (83) ranks below
   * lowercase s (115), so books gets 2131230839, one above bookStoneAudioPlay2.
   */
  public static final int books = 2131230839;

  public static final int bottom = 2131230840;

  public static final int box_count = 2131230841;

  public static final int brief = 2131230842;

  public static final int browser_actions_header_text = 2131230843;

  public static final int browser_actions_menu_item_icon = 2131230844;

  public static final int browser_actions_menu_item_text = 2131230845;

  public static final int browser_actions_menu_items = 2131230846;

  public static final int browser_actions_menu_view = 2131230847;

  public static final int button = 2131230848;

  public static final int buttonPanel = 2131230849;

  public static final int buy = 2131230850;

  public static final int cancel = 2131230851;

  public static final int cancel_action = 2131230852;

  public static final int cancel_button = 2131230853;

  public static final int category_tv_chapter = 2131230854;

  public static final int cbLoopViewPager = 2131230855;

  public static final int cb_item_tag = 2131230856;

  public static final int center = 2131230857;

  public static final int center_horizontal = 2131230858;

  public static final int center_vertical = 2131230859;

  public static final int chains = 2131230860;

  public static final int chapter_comment_add = 2131230861;

  public static final int chapter_comment_head = 2131230862;

  public static final int chapter_comment_recyclerview = 2131230863;

  public static final int chapter_comment_title_area = 2131230864;

  public static final int checkbox = 2131230865;

  public static final int checked = 2131230866;

  public static final int chip = 2131230867;

  public static final int chip_group = 2131230868;

  public static final int chronometer = 2131230869;

  public static final int clamp = 2131230870;

  public static final int clear_text = 2131230871;

  public static final int clip_horizontal = 2131230872;

  public static final int clip_vertical = 2131230873;

  public static final int close = 2131230874;

  public static final int collapseActionView = 2131230875;

  /**
   * Underscore (95) ranks below m (109). The ten com_facebook_ names, 2131230876 to 2131230885,
   * therefore come before commendListExit at 2131230886, even though both groups share the com
   * prefix.
   */
  public static final int com_facebook_body_frame = 2131230876;

  public static final int com_facebook_button_xout = 2131230877;

  public static final int com_facebook_device_auth_instructions = 2131230878;

  public static final int com_facebook_fragment_container = 2131230879;

  public static final int com_facebook_login_fragment_progress_bar = 2131230880;

  public static final int com_facebook_smart_instructions_0 = 2131230881;

  public static final int com_facebook_smart_instructions_or = 2131230882;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230883;

  public static final int com_facebook_tooltip_bubble_view_text_body = 2131230884;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230885;

  public static final int commendListExit = 2131230886;

  public static final int commendListRecyclerView = 2131230887;

  public static final int commendListSend = 2131230888;

  public static final int commendListSmartRefreshLayout = 2131230889;

  public static final int commendListTitle = 2131230890;

  public static final int commendListToolBar = 2131230891;

  public static final int commentItemAvatar = 2131230892;

  public static final int commentItemContent = 2131230893;

  public static final int commentItemLikeCount = 2131230894;

  public static final int commentItemLikeIcon = 2131230895;

  public static final int commentItemNickName = 2131230896;

  public static final int commentItemRatingBar = 2131230897;

  public static final int commentItemReplyGroup = 2131230898;

  public static final int commentItemReplyMore = 2131230899;

  public static final int commentItemReplyRecyclerView = 2131230900;

  public static final int commentItemRoot = 2131230901;

  public static final int commentItemTime = 2131230902;

  public static final int commentItemTitle = 2131230903;

  public static final int confirm_button = 2131230904;

  public static final int confirmation_code = 2131230905;

  public static final int constraintLayout = 2131230906;

  public static final int container = 2131230907;

  public static final int content = 2131230908;

  public static final int contentContainer = 2131230909;

  public static final int contentPanel = 2131230910;

  public static final int coordinator = 2131230911;

  public static final int cover = 2131230912;

  public static final int cover1 = 2131230913;

  public static final int cover2 = 2131230914;

  public static final int custom = 2131230915;

  public static final int customPanel = 2131230916;

  public static final int cut = 2131230917;

  public static final int dark = 2131230918;

  public static final int dataBinding = 2131230919;

  public static final int date_picker_actions = 2131230920;

  public static final int decor_content_parent = 2131230921;

  public static final int default_activity_button = 2131230922;

  public static final int delete = 2131230923;

  public static final int design_bottom_sheet = 2131230924;

  public static final int design_menu_item_action_area = 2131230925;

  public static final int design_menu_item_action_area_stub = 2131230926;

  public static final int design_menu_item_text = 2131230927;

  public static final int design_navigation_view = 2131230928;

  public static final int detail_audio_reader_book_description = 2131230929;

  public static final int detail_audio_reader_hot = 2131230930;

  public static final int detail_audio_reader_hot_cn = 2131230931;

  public static final int detail_audio_reader_hot_group = 2131230932;

  public static final int detail_audio_reader_ratingBar = 2131230933;

  public static final int detail_audio_reader_star_content = 2131230934;

  public static final int detail_audio_reader_star_group = 2131230935;

  /**
   * Every dialog name with an uppercase letter right after dialog, from this one at 2131230936 to
   * dialogHeadTitle at 2131230948, sorts before dialog_button at 2131230949. The reason is that
   * all uppercase letters (65 to 90) rank below underscore (95).
   */
  public static final int dialogAddCommentBtn = 2131230936;

  public static final int dialogAddCommentEditText = 2131230937;

  public static final int dialogBookAudioPlay1 = 2131230938;

  public static final int dialogBookAudioPlay2 = 2131230939;

  public static final int dialogBookCancel = 2131230940;

  public static final int dialogBookCover1 = 2131230941;

  public static final int dialogBookCover2 = 2131230942;

  public static final int dialogBookMore = 2131230943;

  public static final int dialogBookTitle1 = 2131230944;

  public static final int dialogBookTitle2 = 2131230945;

  public static final int dialogEditCommentCount = 2131230946;

  public static final int dialogHeadBackground = 2131230947;

  public static final int dialogHeadTitle = 2131230948;

  public static final int dialog_button = 2131230949;

  public static final int dialog_progress = 2131230950;

  public static final int dimensions = 2131230951;

  public static final int direct = 2131230952;

  public static final int disableHome = 2131230953;

  public static final int display_always = 2131230954;

  public static final int dividerHorizontal = 2131230955;

  public static final int dividerVertical = 2131230956;

  public static final int dropdown_menu = 2131230957;

  public static final int editText = 2131230958;

  public static final int edit_query = 2131230959;

  public static final int end = 2131230960;

  public static final int end_padder = 2131230961;

  public static final int enterAlways = 2131230962;

  public static final int enterAlwaysCollapsed = 2131230963;

  public static final int exit = 2131230964;

  public static final int exitUntilCollapsed = 2131230965;

  public static final int expand = 2131230966;

  public static final int expand_activities_button = 2131230967;

  public static final int expanded_menu = 2131230968;

  public static final int facebookLoginBtn = 2131230969;

  public static final int fade = 2131230970;

  public static final int female = 2131230971;

  public static final int fill = 2131230972;

  public static final int fill_horizontal = 2131230973;

  public static final int fill_vertical = 2131230974;

  public static final int filled = 2131230975;

  public static final int filter_chip = 2131230976;

  public static final int first_guide = 2131230977;

  public static final int fitToContents = 2131230978;

  public static final int fixed = 2131230979;

  public static final int forever = 2131230980;

  public static final int fragment_container_view_tag = 2131230981;

  public static final int frameLayout = 2131230982;

  public static final int freeBookListBack = 2131230983;

  public static final int freeBookListRecyclerView = 2131230984;

  public static final int freeBookListSmartRefreshLayout = 2131230985;

  public static final int freeBookListSubTitle = 2131230986;

  public static final int freeBookListTitle = 2131230987;

  public static final int genderLayout = 2131230988;

  public static final int ghost_view = 2131230989;

  public static final int ghost_view_holder = 2131230990;

  public static final int glide_custom_view_target_tag = 2131230991;

  public static final int gone = 2131230992;

  public static final int googleLoginBtn = 2131230993;

  public static final int group_divider = 2131230994;

  public static final int groups = 2131230995;

  public static final int hand_iv = 2131230996;

  public static final int hideable = 2131230997;

  public static final int home = 2131230998;

  public static final int homeAsUp = 2131230999;

  public static final int icon = 2131231000;

  public static final int icon_group = 2131231001;

  public static final int icon_only = 2131231002;

  public static final int ifRoom = 2131231003;

  public static final int image = 2131231004;

  /**
   * imageView (2131231005) is followed by imageView10, imageView11, imageView18 and imageView19,
   * and only then by imageView2 at 2131231010. Numbers missing from the names leave no gaps in the
   * values: imageView3 is 2131231012, just two above imageView2, because only imageView29 sits
   * between them.
   */
  public static final int imageView = 2131231005;

  public static final int imageView10 = 2131231006;

  public static final int imageView11 = 2131231007;

  public static final int imageView18 = 2131231008;

  public static final int imageView19 = 2131231009;

  public static final int imageView2 = 2131231010;

  public static final int imageView29 = 2131231011;

  public static final int imageView3 = 2131231012;

  public static final int imageView39 = 2131231013;

  public static final int imageView5 = 2131231014;

  public static final int imageView51 = 2131231015;

  public static final int imageView6 = 2131231016;

  public static final int imageView61 = 2131231017;

  public static final int imageView7 = 2131231018;

  public static final int imageView8 = 2131231019;

  public static final int imageView9 = 2131231020;

  public static final int immersion_fits_layout_overlap = 2131231021;

  public static final int immersion_navigation_bar_view = 2131231022;

  public static final int immersion_status_bar_view = 2131231023;

  public static final int info = 2131231024;

  public static final int inline = 2131231025;

  public static final int intro = 2131231026;

  public static final int invisible = 2131231027;

  public static final int italic = 2131231028;

  /**
   * The camelCase item names (itemDetail…, itemFreeBook…, itemRecharge…) fill 2131231029 to
   * 2131231058. All of them precede item_audio_book_chapter_name at 2131231059, because D, F and R
   * (68, 70, 82) each rank below underscore (95).
   */
  public static final int itemDetailAddComment = 2131231029;

  public static final int itemDetailBookAuthor = 2131231030;

  public static final int itemDetailBookCover = 2131231031;

  public static final int itemDetailBookLocal = 2131231032;

  public static final int itemDetailBookTitle = 2131231033;

  public static final int itemDetailCategory = 2131231034;

  public static final int itemDetailCommendList = 2131231035;

  public static final int itemDetailCopyright = 2131231036;

  public static final int itemDetailDescDiv = 2131231037;

  public static final int itemDetailDescription = 2131231038;

  public static final int itemDetailIsFinish = 2131231039;

  public static final int itemDetailRatingBar = 2131231040;

  public static final int itemDetailRatingCn = 2131231041;

  public static final int itemDetailWordCount = 2131231042;

  public static final int itemDetailWriteCommend = 2131231043;

  public static final int itemDetailWriteCommendGroup = 2131231044;

  public static final int itemFreeBookAuthor = 2131231045;

  public static final int itemFreeBookCommendCount = 2131231046;

  public static final int itemFreeBookCover = 2131231047;

  public static final int itemFreeBookCoverAudioPlay = 2131231048;

  public static final int itemFreeBookDiv = 2131231049;

  public static final int itemFreeBookName = 2131231050;

  public static final int itemFreeBookStartCount = 2131231051;

  public static final int itemRechargeAmount = 2131231052;

  public static final int itemRechargeDiscount = 2131231053;

  public static final int itemRechargeRecordAmount = 2131231054;

  public static final int itemRechargeRecordBalance = 2131231055;

  public static final int itemRechargeRecordName = 2131231056;

  public static final int itemRechargeRecordTime = 2131231057;

  public static final int itemRechargeSubtitle = 2131231058;

  public static final int item_audio_book_chapter_name = 2131231059;

  public static final int item_chapter_icon = 2131231060;

  public static final int item_chapter_name = 2131231061;

  public static final int item_chapter_price = 2131231062;

  /**
   * Within the item_commend_list_ names, uppercase E (69) ranks below lowercase a (97).
   * ExpandableTextView therefore takes 2131231063, one ahead of avatar at 2131231064, even though
   * a comes before E in the alphabet when case is ignored.
   */
  public static final int item_commend_list_ExpandableTextView = 2131231063;

  public static final int item_commend_list_avatar = 2131231064;

  public static final int item_commend_list_nickname = 2131231065;

  public static final int item_commend_list_sign = 2131231066;

  public static final int item_commend_list_time = 2131231067;

  public static final int item_dialog_audio_timing_name = 2131231068;

  public static final int item_touch_helper_previous_elevation = 2131231069;

  public static final int iv_close = 2131231070;

  public static final int iv_cover = 2131231071;

  public static final int iv_next = 2131231072;

  public static final int iv_play_pause = 2131231073;

  public static final int iv_pre = 2131231074;

  public static final int labeled = 2131231075;

  public static final int large = 2131231076;

  public static final int largeLabel = 2131231077;

  public static final int left = 2131231078;

  public static final int left_arrow = 2131231079;

  public static final int light = 2131231080;

  public static final int line1 = 2131231081;

  public static final int line3 = 2131231082;

  public static final int listMode = 2131231083;

  public static final int list_item = 2131231084;

  public static final int ll_audio_group = 2131231085;

  public static final int ll_audio_group_night = 2131231086;

  public static final int ll_reader_group = 2131231087;

  public static final int ll_root = 2131231088;

  public static final int loPageTurningPoint = 2131231089;

  public static final int load_more_load_complete_view = 2131231090;

  public static final int load_more_load_end_view = 2131231091;

  public static final int load_more_load_fail_view = 2131231092;

  public static final int load_more_loading_view = 2131231093;

  public static final int loading_progress = 2131231094;

  public static final int loading_text = 2131231095;

  /**
   * This starts the run of names made of m plus an uppercase letter, which runs from 2131231096 to
   * mWebViewTitle at 2131231193. All of them come before male at 2131231194, because any uppercase
   * second letter ranks below a.
   */
  public static final int mAboutToolBar = 2131231096;

  public static final int mAudioReaderRecyclerView = 2131231097;

  public static final int mAudioReaderToolbarBtn = 2131231098;

  public static final int mBookDetailAddShelf = 2131231099;

  public static final int mBookDetailChapters = 2131231100;

  public static final int mBookDetailDownload = 2131231101;

  public static final int mBookDetailGoRead = 2131231102;

  public static final int mBookDetailRecyclerView = 2131231103;

  public static final int mBookShelfActivityBack = 2131231104;

  public static final int mBookShelfActivityTitle = 2131231105;

  public static final int mBookShelfRecyclerView = 2131231106;

  public static final int mBookShelfRefreshLayout = 2131231107;

  public static final int mBookShelfToolbar = 2131231108;

  public static final int mBookStoneItemTitle = 2131231109;

  public static final int mBookStoneRecyclerView = 2131231110;

  public static final int mBookStoneRefreshLayout = 2131231111;

  public static final int mBookStoneStyle4BookAudioPlay = 2131231112;

  public static final int mBookStoneStyle4BookAuthName = 2131231113;

  public static final int mBookStoneStyle4BookCateName = 2131231114;

  public static final int mBookStoneStyle4BookCommendSize = 2131231115;

  public static final int mBookStoneStyle4BookCover = 2131231116;

  public static final int mBookStoneStyle4BookName = 2131231117;

  public static final int mBookStoneStyle4BookRatingBar = 2131231118;

  public static final int mBookStoneStyle4BookScore = 2131231119;

  public static final int mBookStoneStyle4CardView = 2131231120;

  public static final int mBookStoneStyle4CommendList = 2131231121;

  public static final int mBookStoneStyle4HeadBookLayout = 2131231122;

  public static final int mBookStoneStyle4HeadTitle = 2131231123;

  public static final int mBookStoneStyle4RecommendBooks = 2131231124;

  public static final int mBookStoneStyle5CardView = 2131231125;

  /**
   * Image1 to Image4 hold four adjacent values, 2131231126 to 2131231129, in suffix order. With
   * single-digit suffixes and no two-digit siblings, name order and numeric order agree, unlike
   * the accessibility_custom_action block.
   */
  public static final int mBookStoneStyle5Image1 = 2131231126;

  public static final int mBookStoneStyle5Image2 = 2131231127;

  public static final int mBookStoneStyle5Image3 = 2131231128;

  public static final int mBookStoneStyle5Image4 = 2131231129;

  public static final int mChaptersBack = 2131231130;

  public static final int mChaptersBuyContent = 2131231131;

  public static final int mChaptersBuyLayout = 2131231132;

  public static final int mChaptersRecyclerView = 2131231133;

  public static final int mChaptersRoot = 2131231134;

  public static final int mChaptersSortType = 2131231135;

  public static final int mChaptersTitle = 2131231136;

  public static final int mFeedBackCancel = 2131231137;

  public static final int mFeedBackItemContent = 2131231138;

  public static final int mFeedBackRecyclerView = 2131231139;

  public static final int mHeadAudioBookCoverRoundView = 2131231140;

  public static final int mHeadAudioReaderAddBookshelf = 2131231141;

  public static final int mHeadAudioReaderBookChapterBtn = 2131231142;

  public static final int mHeadAudioReaderBookChapterName = 2131231143;

  public static final int mHeadAudioReaderBookName = 2131231144;

  public static final int mHeadAudioReaderBookProgressBar = 2131231145;

  public static final int mHeadAudioReaderBookSeekBar = 2131231146;

  public static final int mHeadAudioReaderBookSpeed = 2131231147;

  public static final int mHeadAudioReaderNext = 2131231148;

  public static final int mHeadAudioReaderPrevious = 2131231149;

  public static final int mHeadAudioReaderStartPause = 2131231150;

  public static final int mHeadAudioReaderTimingBtn = 2131231151;

  public static final int mHeadAudioReaderTimingContent = 2131231152;

  public static final int mItemCommentContent = 2131231153;

  public static final int mItemCommentLike = 2131231154;

  public static final int mItemCommentLikeIcon = 2131231155;

  public static final int mItemCommentNickName = 2131231156;

  public static final int mItemCommentTime = 2131231157;

  public static final int mItemMineContent = 2131231158;

  public static final int mItemMineIcon = 2131231159;

  public static final int mLoginToolBar = 2131231160;

  public static final int mMainCheckBookShelf = 2131231161;

  public static final int mMainCheckFeatured = 2131231162;

  public static final int mMainCheckMine = 2131231163;

  public static final int mMineAmountCoupon = 2131231164;

  public static final int mMineAmountTaco = 2131231165;

  public static final int mMineAvatarIcon = 2131231166;

  public static final int mMineDivider = 2131231167;

  public static final int mMineMenuRecyclerView = 2131231168;

  public static final int mMineNickName = 2131231169;

  public static final int mMineRecharge = 2131231170;

  public static final int mPbLoading = 2131231171;

  /**
   * The capital C in ReCharge (67) ranks below lowercase c (99). The six mReChargeRecord names
   * plus mReChargeTitle, 2131231172 to 2131231178, therefore all precede mRechargePaymentTips at
   * 2131231179.
   */
  public static final int mReChargeRecordClose = 2131231172;

  public static final int mReChargeRecordConsumption = 2131231173;

  public static final int mReChargeRecordLike = 2131231174;

  public static final int mReChargeRecordRecharge = 2131231175;

  public static final int mReChargeRecordRecyclerView = 2131231176;

  public static final int mReChargeRecordSmartRefreshLayout = 2131231177;

  public static final int mReChargeTitle = 2131231178;

  public static final int mRechargePaymentTips = 2131231179;

  public static final int mRechargeVipGroup = 2131231180;

  public static final int mRechargeVipTerms = 2131231181;

  public static final int mRootFeedBackItem = 2131231182;

  public static final int mShareCancel = 2131231183;

  public static final int mShareFacebook = 2131231184;

  public static final int mShareInstagram = 2131231185;

  public static final int mShareWhatsapp = 2131231186;

  public static final int mTvHeadBuyReadBook = 2131231187;

  public static final int mTvHeadGoComment = 2131231188;

  public static final int mTvHeadGoReadBook = 2131231189;

  public static final int mTvHeadGoReadBookGroup = 2131231190;

  public static final int mWebView = 2131231191;

  public static final int mWebViewBack = 2131231192;

  public static final int mWebViewTitle = 2131231193;

  public static final int male = 2131231194;

  public static final int masked = 2131231195;

  public static final int media_actions = 2131231196;

  public static final int menu = 2131231197;

  public static final int message = 2131231198;

  public static final int messenger_send_button = 2131231199;

  public static final int middle = 2131231200;

  public static final int mini = 2131231201;

  public static final int mirror = 2131231202;

  public static final int month_grid = 2131231203;

  public static final int month_navigation_bar = 2131231204;

  public static final int month_navigation_fragment_toggle = 2131231205;

  public static final int month_navigation_next = 2131231206;

  public static final int month_navigation_previous = 2131231207;

  public static final int month_title = 2131231208;

  public static final int more = 2131231209;

  public static final int mtrl_calendar_day_selector_frame = 2131231210;

  public static final int mtrl_calendar_days_of_week = 2131231211;

  public static final int mtrl_calendar_frame = 2131231212;

  public static final int mtrl_calendar_main_pane = 2131231213;

  public static final int mtrl_calendar_months = 2131231214;

  public static final int mtrl_calendar_selection_frame = 2131231215;

  public static final int mtrl_calendar_text_input_frame = 2131231216;

  public static final int mtrl_calendar_year_selector_frame = 2131231217;

  public static final int mtrl_card_checked_layer_id = 2131231218;

  public static final int mtrl_child_content_container = 2131231219;

  public static final int mtrl_internal_children_alpha_tag = 2131231220;

  public static final int mtrl_picker_fullscreen = 2131231221;

  public static final int mtrl_picker_header = 2131231222;

  public static final int mtrl_picker_header_selection_text = 2131231223;

  public static final int mtrl_picker_header_title_and_selection = 2131231224;

  public static final int mtrl_picker_header_toggle = 2131231225;

  public static final int mtrl_picker_text_input_date = 2131231226;

  public static final int mtrl_picker_text_input_range_end = 2131231227;

  public static final int mtrl_picker_text_input_range_start = 2131231228;

  public static final int mtrl_picker_title_text = 2131231229;

  public static final int multiply = 2131231230;

  public static final int name = 2131231231;

  public static final int name1 = 2131231232;

  public static final int name2 = 2131231233;

  public static final int navigation_header_container = 2131231234;

  public static final int never = 2131231235;

  public static final int never_display = 2131231236;

  public static final int newCommentDetailExit = 2131231237;

  public static final int newCommentDetailRecyclerView = 2131231238;

  public static final int newCommentDetailSendBtn = 2131231239;

  public static final int newCommentDetailSendGroup = 2131231240;

  public static final int newCommentDetailSmartRefreshLayout = 2131231241;

  public static final int newCommentListExit = 2131231242;

  public static final int newCommentListRecyclerView = 2131231243;

  public static final int newCommentListSendBtn = 2131231244;

  public static final int newCommentListSendGroup = 2131231245;

  public static final int newCommentListSmartRefreshLayout = 2131231246;

  public static final int nickname = 2131231247;

  /**
   * noScroll (2131231248) precedes none (2131231249) because at the third character uppercase S
   * (83) ranks below lowercase n (110).
   */
  public static final int noScroll = 2131231248;

  public static final int none = 2131231249;

  public static final int normal = 2131231250;

  public static final int notification_background = 2131231251;

  public static final int notification_main_column = 2131231252;

  public static final int notification_main_column_container = 2131231253;

  public static final int off = 2131231254;

  public static final int on = 2131231255;

  public static final int onAttachStateChangeListener = 2131231256;

  public static final int onDateChanged = 2131231257;

  public static final int open_graph = 2131231258;

  public static final int outline = 2131231259;

  public static final int packed = 2131231260;

  public static final int page = 2131231261;

  public static final int parallax = 2131231262;

  public static final int parent = 2131231263;

  public static final int parentPanel = 2131231264;

  public static final int parent_matrix = 2131231265;

  public static final int password_toggle = 2131231266;

  public static final int peekHeight = 2131231267;

  public static final int percent = 2131231268;

  public static final int pin = 2131231269;

  public static final int point = 2131231270;

  public static final int price = 2131231271;

  public static final int privacyLayout = 2131231272;

  /**
   * progressBar (2131231273) and progress_bar (2131231274) are two different constants one apart,
   * with B (66) ranking below underscore. Because both names exist, mixing up the spellings
   * compiles without error and simply yields the neighbouring value.
   */
  public static final int progressBar = 2131231273;

  public static final int progress_bar = 2131231274;

  public static final int progress_circular = 2131231275;

  public static final int progress_horizontal = 2131231276;

  public static final int radio = 2131231277;

  public static final int ratingBar = 2131231278;

  public static final int ratingBar3 = 2131231279;

  /**
   * The read_ names span 2131231280 to 2131231312 in text order. read_sb_chapter_progress
   * (2131231288) sits ahead of the whole read_setting_ group, because b (98) ranks below e (101)
   * after read_s.
   */
  public static final int read_abl_top_menu = 2131231280;

  public static final int read_bg_iv_checked = 2131231281;

  public static final int read_bg_view = 2131231282;

  public static final int read_dl_slide = 2131231283;

  public static final int read_guide_view = 2131231284;

  public static final int read_iv_category = 2131231285;

  public static final int read_ll_bottom_menu = 2131231286;

  public static final int read_pv_page = 2131231287;

  public static final int read_sb_chapter_progress = 2131231288;

  public static final int read_setting_cb_brightness_auto = 2131231289;

  public static final int read_setting_cb_font_default = 2131231290;

  public static final int read_setting_iv_brightness_minus = 2131231291;

  public static final int read_setting_iv_brightness_plus = 2131231292;

  public static final int read_setting_ll_menu = 2131231293;

  public static final int read_setting_rb_cover = 2131231294;

  public static final int read_setting_rb_none = 2131231295;

  public static final int read_setting_rb_scroll = 2131231296;

  public static final int read_setting_rb_simulation = 2131231297;

  public static final int read_setting_rb_slide = 2131231298;

  /**
   * rg sorts after rb. The five read_setting_rb_ names (cover, none, scroll, simulation, slide)
   * hold 2131231294 to 2131231298, just below this one at 2131231299.
   */
  public static final int read_setting_rg_page_mode = 2131231299;

  public static final int read_setting_rv_bg = 2131231300;

  public static final int read_setting_sb_brightness = 2131231301;

  public static final int read_setting_tv_font = 2131231302;

  public static final int read_setting_tv_font_minus = 2131231303;

  public static final int read_setting_tv_font_plus = 2131231304;

  public static final int read_setting_tv_more = 2131231305;

  public static final int read_tv_buy_chapters = 2131231306;

  public static final int read_tv_category = 2131231307;

  public static final int read_tv_next_chapter = 2131231308;

  public static final int read_tv_night_mode = 2131231309;

  public static final int read_tv_page_tip = 2131231310;

  public static final int read_tv_pre_chapter = 2131231311;

  public static final int read_tv_setting = 2131231312;

  public static final int rechargeBottomTips = 2131231313;

  public static final int rechargeLayout = 2131231314;

  public static final int rechargeList = 2131231315;

  public static final int recyclerView = 2131231316;

  public static final int repeat = 2131231317;

  public static final int right = 2131231318;

  public static final int right_arrow = 2131231319;

  public static final int right_icon = 2131231320;

  public static final int right_side = 2131231321;

  public static final int rounded = 2131231322;

  public static final int save_non_transition_alpha = 2131231323;

  public static final int save_overlay_view = 2131231324;

  public static final int scale = 2131231325;

  public static final int score = 2131231326;

  public static final int screen = 2131231327;

  public static final int scroll = 2131231328;

  public static final int scrollIndicatorDown = 2131231329;

  public static final int scrollIndicatorUp = 2131231330;

  public static final int scrollView = 2131231331;

  public static final int scrollable = 2131231332;

  public static final int search_badge = 2131231333;

  public static final int search_bar = 2131231334;

  public static final int search_button = 2131231335;

  public static final int search_close_btn = 2131231336;

  public static final int search_edit_frame = 2131231337;

  public static final int search_go_btn = 2131231338;

  public static final int search_mag_icon = 2131231339;

  public static final int search_plate = 2131231340;

  public static final int search_src_text = 2131231341;

  public static final int search_voice_btn = 2131231342;

  public static final int sec_hand_iv = 2131231343;

  public static final int second_guide = 2131231344;

  public static final int select_dialog_listview = 2131231345;

  public static final int selected = 2131231346;

  public static final int shortcut = 2131231347;

  public static final int showCustom = 2131231348;

  public static final int showHome = 2131231349;

  public static final int showTitle = 2131231350;

  public static final int shrink = 2131231351;

  public static final int skipCollapsed = 2131231352;

  public static final int slide = 2131231353;

  public static final int slide_top = 2131231354;

  public static final int slide_tv = 2131231355;

  public static final int small = 2131231356;

  public static final int smallLabel = 2131231357;

  public static final int snackbar_action = 2131231358;

  public static final int snackbar_text = 2131231359;

  public static final int snap = 2131231360;

  public static final int snapMargins = 2131231361;

  public static final int spacer = 2131231362;

  public static final int split_action_bar = 2131231363;

  public static final int spread = 2131231364;

  public static final int spread_inside = 2131231365;

  public static final int src_atop = 2131231366;

  public static final int src_in = 2131231367;

  public static final int src_over = 2131231368;

  /**
   * The src_ names precede the srl_ names because c (99) ranks below l (108). srl_classics_arrow
   * therefore takes 2131231369, one above src_over.
   */
  public static final int srl_classics_arrow = 2131231369;

  public static final int srl_classics_center = 2131231370;

  public static final int srl_classics_progress = 2131231371;

  public static final int srl_classics_title = 2131231372;

  public static final int srl_classics_update = 2131231373;

  public static final int standard = 2131231374;

  public static final int start = 2131231375;

  public static final int statusBar = 2131231376;

  public static final int status_bar_latest_event_content = 2131231377;

  public static final int stretch = 2131231378;

  public static final int submenuarrow = 2131231379;

  public static final int submit_area = 2131231380;

  public static final int tabMode = 2131231381;

  public static final int tag_accessibility_actions = 2131231382;

  public static final int tag_accessibility_clickable_spans = 2131231383;

  public static final int tag_accessibility_heading = 2131231384;

  public static final int tag_accessibility_pane_title = 2131231385;

  public static final int tag_screen_reader_focusable = 2131231386;

  public static final int tag_transition_group = 2131231387;

  public static final int tag_unhandled_key_event_manager = 2131231388;

  public static final int tag_unhandled_key_listeners = 2131231389;

  public static final int termsLayout = 2131231390;

  public static final int test_checkbox_android_button_tint = 2131231391;

  public static final int test_checkbox_app_button_tint = 2131231392;

  public static final int text = 2131231393;

  public static final int text2 = 2131231394;

  public static final int textEnd = 2131231395;

  public static final int textSpacerNoButtons = 2131231396;

  public static final int textSpacerNoTitle = 2131231397;

  public static final int textStart = 2131231398;

  /**
   * The textView entries run from 2131231399 to 2131231423 in text order, so textView16 precedes
   * textView2. textView341 (2131231413) falls between textView34 and textView35, because a longer
   * name sorts right after the shorter name it extends.
   */
  public static final int textView = 2131231399;

  public static final int textView16 = 2131231400;

  public static final int textView2 = 2131231401;

  public static final int textView20 = 2131231402;

  public static final int textView22 = 2131231403;

  public static final int textView23 = 2131231404;

  public static final int textView24 = 2131231405;

  public static final int textView27 = 2131231406;

  public static final int textView28 = 2131231407;

  public static final int textView3 = 2131231408;

  public static final int textView30 = 2131231409;

  public static final int textView31 = 2131231410;

  public static final int textView33 = 2131231411;

  public static final int textView34 = 2131231412;

  public static final int textView341 = 2131231413;

  public static final int textView35 = 2131231414;

  public static final int textView36 = 2131231415;

  public static final int textView38 = 2131231416;

  public static final int textView39 = 2131231417;

  public static final int textView4 = 2131231418;

  public static final int textView40 = 2131231419;

  public static final int textView42 = 2131231420;

  public static final int textView44 = 2131231421;

  public static final int textView45 = 2131231422;

  public static final int textView48 = 2131231423;

  /**
   * W (87) ranks below underscore, so textWatcher (2131231424) precedes the text_input_ names. The
   * textinput_ names in turn follow the text_input_ names, because underscore (95) ranks below i
   * (105).
   */
  public static final int textWatcher = 2131231424;

  public static final int text_input_end_icon = 2131231425;

  public static final int text_input_start_icon = 2131231426;

  public static final int textinput_counter = 2131231427;

  public static final int textinput_error = 2131231428;

  public static final int textinput_helper_text = 2131231429;

  public static final int time = 2131231430;

  /**
   * title (2131231431) precedes titleDividerNoCustom (2131231432), which precedes title_template
   * (2131231433). The bare prefix comes first, then the uppercase D, then the underscore.
   */
  public static final int title = 2131231431;

  public static final int titleDividerNoCustom = 2131231432;

  public static final int title_template = 2131231433;

  /**
   * toolBarShare (2131231434) and toolbar (2131231435) differ only in the case of one letter. They
   * are neighbours because uppercase B (66) ranks below lowercase b (98) at that position.
   */
  public static final int toolBarShare = 2131231434;

  public static final int toolbar = 2131231435;

  public static final int top = 2131231436;

  public static final int topPanel = 2131231437;

  public static final int touch_outside = 2131231438;

  public static final int transition_current_scene = 2131231439;

  public static final int transition_layout_save = 2131231440;

  public static final int transition_position = 2131231441;

  public static final int transition_scene_layoutid_cache = 2131231442;

  public static final int transition_transform = 2131231443;

  public static final int tv_desc = 2131231444;

  public static final int tv_prompt = 2131231445;

  public static final int tv_read_now = 2131231446;

  public static final int tv_title = 2131231447;

  public static final int unchecked = 2131231448;

  public static final int uniform = 2131231449;

  public static final int unknown = 2131231450;

  public static final int unlabeled = 2131231451;

  public static final int up = 2131231452;

  public static final int useLogo = 2131231453;

  /**
   * v_status_holder (2131231454) precedes viewStub_read_guide because underscore (95) ranks below
   * i (105) at the second character.
   */
  public static final int v_status_holder = 2131231454;

  public static final int viewStub_read_guide = 2131231455;

  public static final int view_offset_helper = 2131231456;

  public static final int visible = 2131231457;

  public static final int visible_removing_fragment_view_tag = 2131231458;

  public static final int wave_iv = 2131231459;

  public static final int wide = 2131231460;

  public static final int withText = 2131231461;

  public static final int wrap = 2131231462;

  /**
   * This is the last and highest value, position 743. It leaves 2147483647 - 2131231463 = 16252184
   * below Integer.MAX_VALUE, so the values fit in int, but adding two of them together overflows.
   */
  public static final int wrap_content = 2131231463;
}
