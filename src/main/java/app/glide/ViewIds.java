/*
 * Holds one flat table of named int constants and no behaviour: every field is public static final
 * and set to a literal, so the class serves only as a namespace that other code reads by name. The
 * values form one unbroken run from 2131296256 to 2131297159, each field exactly one greater than
 * the field declared before it, which gives 904 distinct values with no repeats. Fields are
 * declared in the character-code order of their names, so a field's position in the file and its
 * value rise together. Because each field is a constant expression, the compiler copies its value
 * into every class that uses it instead of reading this class at run time.
 */
package app.glide;

/**
 * Declared final, so no subclass can add to or shadow the table. No constructor is written, so
 * Java supplies the implicit public no-argument one, and any instance made would hold nothing
 * because every field is static. Since the values are inlined into users at compile time, changing
 * a number here only reaches classes that are recompiled against it.
 */
public final class ViewIds {
  /**
   * Offsets in these comments count from this field, so any field's value is 2131296256 plus its
   * offset. This one has offset 0 and the smallest value. It is declared first because names are
   * ordered by character code, and the capitals A to Z (codes 65 to 90) sort ahead of every
   * lowercase letter (97 to 122).
   */
  public static final int ALT = 2131296256;

  /**
   * Follows ALT because the second characters compare as 'L' (76) against 'l' (108). The ordering
   * is case-sensitive, so this field, at offset 1, sits 78 places away from alphaSlideBarFrame at
   * offset 79, although their names differ only in the case of the first letter.
   */
  public static final int AlphaSlideBar = 2131296257;

  public static final int BrightnessSlideBar = 2131296258;

  /**
   * Precedes ColorPickerView since 'T' (84) is below 'o' (111). At the first position where two
   * names differ, any capital beats any lowercase letter, which is why the mixed-case names here
   * interleave with the all-capital ones.
   */
  public static final int CTRL = 2131296259;

  public static final int ColorPickerView = 2131296260;

  public static final int CropOverlayView = 2131296261;

  public static final int CropProgressBar = 2131296262;

  public static final int FUNCTION = 2131296263;

  public static final int GearLoadingRenderer = 2131296264;

  public static final int ImageView_image = 2131296265;

  public static final int LevelLoadingRenderer = 2131296266;

  public static final int META = 2131296267;

  public static final int NO_DEBUG = 2131296268;

  /**
   * Comes before the three SHOW_ fields because 'I' (73) precedes 'O' (79). Among those three, the
   * letters after the shared prefix decide the order, and PATH comes before PROGRESS because 'A'
   * (65) precedes 'R' (82). The offsets run 13, 14, 15 and 16.
   */
  public static final int SHIFT = 2131296269;

  public static final int SHOW_ALL = 2131296270;

  public static final int SHOW_PATH = 2131296271;

  public static final int SHOW_PROGRESS = 2131296272;

  public static final int SYM = 2131296273;

  /**
   * Last of the 19 fields whose names start with a capital, at offset 18. SYM comes before it
   * because 'Y' (89) is below 'w' (119). Those 19 fields therefore own the 19 lowest values,
   * 2131296256 through 2131296274.
   */
  public static final int SwapLoadingRenderer = 2131296274;

  /**
   * First name that starts with a lowercase letter, at offset 19. The remaining 885 fields, from
   * here to the end, continue the same step of one per declaration.
   */
  public static final int accelerate = 2131296275;

  /**
   * Sorts ahead of the whole accessibility_custom_action_ group because the first characters that
   * differ are 'a' (97) and 'c' (99). It takes offset 20.
   */
  public static final int accessibility_action_clickable_span = 2131296276;

  /**
   * The 32 fields accessibility_custom_action_0 to accessibility_custom_action_31 occupy offsets
   * 21 to 52. Their order comes from comparing the suffix digits as characters, not as numbers, so
   * a field's value cannot be worked out as a base plus the number in its name.
   */
  public static final int accessibility_custom_action_0 = 2131296277;

  public static final int accessibility_custom_action_1 = 2131296278;

  /**
   * Placed right after _1 because that shorter name is a prefix of this one and so sorts first.
   * _10 through _19 all come before _2 because their first suffix digit '1' (49) is lower than '2'
   * (50).
   */
  public static final int accessibility_custom_action_10 = 2131296279;

  public static final int accessibility_custom_action_11 = 2131296280;

  public static final int accessibility_custom_action_12 = 2131296281;

  public static final int accessibility_custom_action_13 = 2131296282;

  public static final int accessibility_custom_action_14 = 2131296283;

  public static final int accessibility_custom_action_15 = 2131296284;

  public static final int accessibility_custom_action_16 = 2131296285;

  public static final int accessibility_custom_action_17 = 2131296286;

  public static final int accessibility_custom_action_18 = 2131296287;

  public static final int accessibility_custom_action_19 = 2131296288;

  /**
   * A worked case of the character ordering. _0 has offset 21 (value 2131296277) and this field
   * has offset 33 (value 2131296289). The gap is 12, not 2, because eleven fields, _1 and _10 to
   * _19, sit between them.
   */
  public static final int accessibility_custom_action_2 = 2131296289;

  public static final int accessibility_custom_action_20 = 2131296290;

  public static final int accessibility_custom_action_21 = 2131296291;

  public static final int accessibility_custom_action_22 = 2131296292;

  public static final int accessibility_custom_action_23 = 2131296293;

  public static final int accessibility_custom_action_24 = 2131296294;

  public static final int accessibility_custom_action_25 = 2131296295;

  public static final int accessibility_custom_action_26 = 2131296296;

  public static final int accessibility_custom_action_27 = 2131296297;

  public static final int accessibility_custom_action_28 = 2131296298;

  public static final int accessibility_custom_action_29 = 2131296299;

  /**
   * _3 follows _29, and _30 and _31 come next before _4. The group ends with _9 at offset 52,
   * value 2131296308, so all 32 values are contiguous even though their suffixes are not in
   * numeric order.
   */
  public static final int accessibility_custom_action_3 = 2131296300;

  public static final int accessibility_custom_action_30 = 2131296301;

  public static final int accessibility_custom_action_31 = 2131296302;

  public static final int accessibility_custom_action_4 = 2131296303;

  public static final int accessibility_custom_action_5 = 2131296304;

  public static final int accessibility_custom_action_6 = 2131296305;

  public static final int accessibility_custom_action_7 = 2131296306;

  public static final int accessibility_custom_action_8 = 2131296307;

  public static final int accessibility_custom_action_9 = 2131296308;

  /**
   * Comes after every accessibility_ name because the third characters compare as 'c' (99) against
   * 't' (116). It comes ahead of all action_ names because the digit '0' (48) is lower than the
   * underscore (95).
   */
  public static final int action0 = 2131296309;

  public static final int action_bar = 2131296310;

  public static final int action_bar_activity_content = 2131296311;

  public static final int action_bar_container = 2131296312;

  public static final int action_bar_root = 2131296313;

  public static final int action_bar_spinner = 2131296314;

  public static final int action_bar_subtitle = 2131296315;

  public static final int action_bar_title = 2131296316;

  public static final int action_container = 2131296317;

  public static final int action_context_bar = 2131296318;

  public static final int action_divider = 2131296319;

  public static final int action_image = 2131296320;

  public static final int action_menu_divider = 2131296321;

  public static final int action_menu_presenter = 2131296322;

  public static final int action_mode_bar = 2131296323;

  public static final int action_mode_bar_stub = 2131296324;

  public static final int action_mode_close_button = 2131296325;

  public static final int action_text = 2131296326;

  /**
   * Follows all seventeen action_ names because, after the shared prefix, the underscore (95)
   * sorts before 's' (115). It takes offset 71, so the action_ names occupy offsets 54 to 70.
   */
  public static final int actions = 2131296327;

  public static final int activity_chooser_view_content = 2131296328;

  public static final int add = 2131296329;

  public static final int adjust_height = 2131296330;

  public static final int adjust_width = 2131296331;

  public static final int alertTitle = 2131296332;

  public static final int aligned = 2131296333;

  public static final int all = 2131296334;

  /**
   * Holds offset 79, far from AlphaSlideBar at offset 1. The case differs at the first character,
   * so the two names fall into separate parts of the ordering, and the only relation between their
   * values is that this one is larger.
   */
  public static final int alphaSlideBarFrame = 2131296335;

  public static final int always = 2131296336;

  public static final int animateToEnd = 2131296337;

  public static final int animateToStart = 2131296338;

  public static final int appBarLayout = 2131296339;

  public static final int asConfigured = 2131296340;

  public static final int async = 2131296341;

  public static final int auto = 2131296342;

  public static final int autoComplete = 2131296343;

  public static final int autoCompleteToEnd = 2131296344;

  public static final int autoCompleteToStart = 2131296345;

  public static final int avatarContainer = 2131296346;

  public static final int banner_250x250 = 2131296347;

  public static final int banner_300x250 = 2131296348;

  /**
   * Within the banner_ group, 320x100 precedes 320x50 because the comparison goes character by
   * character and '1' (49) is lower than '5' (53). This field holds offset 93 and banner_320x50
   * holds offset 94.
   */
  public static final int banner_320x100 = 2131296349;

  public static final int banner_320x50 = 2131296350;

  public static final int barrier = 2131296351;

  public static final int baseline = 2131296352;

  public static final int beginOnFirstDraw = 2131296353;

  public static final int beginning = 2131296354;

  public static final int blocking = 2131296355;

  public static final int bottom = 2131296356;

  /**
   * Together with the lines on either side, this shows the rule for shared prefixes. The bare word
   * bottom comes first, then the form with a capital ('C', 67), then the form with an underscore
   * (95). They take offsets 100, 101 and 102.
   */
  public static final int bottomContainer = 2131296357;

  public static final int bottom_navigation_container = 2131296358;

  public static final int bottom_navigation_item_icon = 2131296359;

  public static final int bottom_navigation_item_title = 2131296360;

  public static final int bottom_navigation_notification = 2131296361;

  public static final int bottom_navigation_small_container = 2131296362;

  public static final int bottom_navigation_small_item_icon = 2131296363;

  public static final int bottom_navigation_small_item_title = 2131296364;

  public static final int bottom_sheet_divider = 2131296365;

  public static final int bottom_sheet_gridview = 2131296366;

  public static final int bottom_sheet_title = 2131296367;

  public static final int bottom_sheet_title_image = 2131296368;

  public static final int bottom_to_top = 2131296369;

  public static final int bounce = 2131296370;

  public static final int brightnessSlideBarFrame = 2131296371;

  public static final int browser_actions_header_text = 2131296372;

  public static final int browser_actions_menu_item_icon = 2131296373;

  public static final int browser_actions_menu_item_text = 2131296374;

  public static final int browser_actions_menu_items = 2131296375;

  public static final int browser_actions_menu_view = 2131296376;

  public static final int bs_list_image = 2131296377;

  public static final int bs_list_title = 2131296378;

  public static final int bs_main = 2131296379;

  public static final int bs_more = 2131296380;

  /**
   * Starts the btn names that have a capital right after the prefix, at offset 125. All of these
   * precede the btn_ names from offset 155 onward, since any capital sorts before the underscore.
   */
  public static final int btnBookmark = 2131296381;

  public static final int btnCancel = 2131296382;

  public static final int btnComment = 2131296383;

  public static final int btnContinue = 2131296384;

  public static final int btnCopy = 2131296385;

  public static final int btnCopyShareUrl = 2131296386;

  public static final int btnCta = 2131296387;

  public static final int btnDownload = 2131296388;

  public static final int btnEditBio = 2131296389;

  public static final int btnEditName = 2131296390;

  public static final int btnEditPlace = 2131296391;

  public static final int btnEditPrivate = 2131296392;

  public static final int btnEditRemovePlace = 2131296393;

  public static final int btnEditShex = 2131296394;

  public static final int btnEditUser = 2131296395;

  public static final int btnFontSelection = 2131296396;

  public static final int btnLike = 2131296397;

  public static final int btnLoginEmailSignIn = 2131296398;

  public static final int btnLoginSignInGoogle = 2131296399;

  public static final int btnMeme = 2131296400;

  public static final int btnMessageSend = 2131296401;

  public static final int btnMore = 2131296402;

  public static final int btnMoreDownload = 2131296403;

  public static final int btnNext = 2131296404;

  public static final int btnReport = 2131296405;

  public static final int btnScoreInvite = 2131296406;

  public static final int btnSendComment = 2131296407;

  public static final int btnShare = 2131296408;

  public static final int btnSharePhoto = 2131296409;

  public static final int btnUserMsg = 2131296410;

  /**
   * Opens the underscore group at offset 155. btnNext (offset 148) and btn_next (offset 172) are
   * separate fields with separate values, although their names differ only in case and the
   * underscore, so swapping one for the other changes the number used.
   */
  public static final int btn_cancel = 2131296411;

  public static final int btn_change = 2131296412;

  public static final int btn_confirm = 2131296413;

  public static final int btn_confirmed = 2131296414;

  public static final int btn_connection_exit = 2131296415;

  public static final int btn_connection_retry = 2131296416;

  public static final int btn_deleted = 2131296417;

  public static final int btn_email_help = 2131296418;

  public static final int btn_ep_cat = 2131296419;

  public static final int btn_ep_date = 2131296420;

  public static final int btn_ep_del = 2131296421;

  public static final int btn_ep_ok = 2131296422;

  public static final int btn_follow = 2131296423;

  public static final int btn_image_dialog = 2131296424;

  public static final int btn_inap = 2131296425;

  public static final int btn_invite_user_cancel = 2131296426;

  public static final int btn_invite_user_req = 2131296427;

  public static final int btn_next = 2131296428;

  public static final int btn_ok = 2131296429;

  public static final int btn_reap = 2131296430;

  public static final int btn_send = 2131296431;

  public static final int btn_skip = 2131296432;

  /**
   * The btnedit_ names come after every btn_ name because the underscore (95) precedes 'e' (101).
   * Values follow each name's position, not the number inside it: btnedit_cat_2 has offset 178,
   * btnedit_cat_20 has 179, and btnedit_cat_3 only arrives at 188.
   */
  public static final int btnedit_cat_1 = 2131296433;

  public static final int btnedit_cat_2 = 2131296434;

  public static final int btnedit_cat_20 = 2131296435;

  public static final int btnedit_cat_21 = 2131296436;

  public static final int btnedit_cat_22 = 2131296437;

  public static final int btnedit_cat_23 = 2131296438;

  public static final int btnedit_cat_24 = 2131296439;

  public static final int btnedit_cat_25 = 2131296440;

  public static final int btnedit_cat_26 = 2131296441;

  public static final int btnedit_cat_27 = 2131296442;

  public static final int btnedit_cat_28 = 2131296443;

  public static final int btnedit_cat_3 = 2131296444;

  public static final int btnedit_cat_4 = 2131296445;

  public static final int btnedit_cat_5 = 2131296446;

  public static final int btnedit_cat_6 = 2131296447;

  public static final int btnedit_cat_7 = 2131296448;

  public static final int btnedit_cat_8 = 2131296449;

  public static final int btnedit_cat_9 = 2131296450;

  /**
   * Follows btnedit_cat_9 (offset 194) because the second characters compare as 't' (116) against
   * 'u' (117), taking offset 195.
   */
  public static final int buttonPanel = 2131296451;

  public static final int calligraphy_tag_id = 2131296452;

  public static final int cancel_action = 2131296453;

  public static final int card_view = 2131296454;

  public static final int cbAutoPlayGif = 2131296455;

  public static final int cbDownloadVideo = 2131296456;

  public static final int cbSendName = 2131296457;

  /**
   * The cb names with a capital after the prefix end here at offset 202. cb_ep_del and the
   * cb_notification_ names follow from offset 203 because the underscore sorts after capitals.
   */
  public static final int cbShowGallery = 2131296458;

  public static final int cb_ep_del = 2131296459;

  public static final int cb_notification_comment = 2131296460;

  public static final int cb_notification_comment_reply = 2131296461;

  public static final int cb_notification_like = 2131296462;

  public static final int cb_notification_msg = 2131296463;

  public static final int cb_notification_post = 2131296464;

  public static final int center = 2131296465;

  public static final int centerCrop = 2131296466;

  public static final int centerInside = 2131296467;

  public static final int center_horizontal = 2131296468;

  public static final int center_vertical = 2131296469;

  public static final int chain = 2131296470;

  public static final int chains = 2131296471;

  public static final int chat_message_outgoing = 2131296472;

  public static final int checkbox = 2131296473;

  public static final int checked = 2131296474;

  public static final int chg_headerVersion = 2131296475;

  public static final int chg_row = 2131296476;

  public static final int chg_rowheader = 2131296477;

  public static final int chg_text = 2131296478;

  public static final int chg_textbullet = 2131296479;

  public static final int chronometer = 2131296480;

  public static final int circularProgressBar = 2131296481;

  public static final int circular_bubble = 2131296482;

  public static final int clip_horizontal = 2131296483;

  public static final int clip_vertical = 2131296484;

  public static final int collapseActionView = 2131296485;

  public static final int collapsingToolbar = 2131296486;

  public static final int color = 2131296487;

  public static final int colorPicker = 2131296488;

  public static final int colorPickerViewFrame = 2131296489;

  public static final int container = 2131296490;

  public static final int containerFeedContent = 2131296491;

  public static final int containerLogin = 2131296492;

  public static final int containerSendInfo = 2131296493;

  public static final int container_image_dialog = 2131296494;

  public static final int container_native_ad = 2131296495;

  public static final int container_small_ads = 2131296496;

  public static final int content = 2131296497;

  public static final int contentPanel = 2131296498;

  public static final int coordinator = 2131296499;

  public static final int cos = 2131296500;

  public static final int countries_recycler_view = 2131296501;

  public static final int country_code_picker_search = 2131296502;

  public static final int cropImageView = 2131296503;

  public static final int custom = 2131296504;

  public static final int customPanel = 2131296505;

  public static final int cv_email = 2131296506;

  public static final int cv_insta = 2131296507;

  public static final int cv_tele = 2131296508;

  public static final int cv_tools = 2131296509;

  public static final int cv_web = 2131296510;

  /**
   * The ten d_d_ fields run from offset 255 (value 2131296511) to offset 264, in the order 1, 10,
   * 2, 3 through 9. So d_d_10 holds the second value of the group, not the last.
   */
  public static final int d_d_1 = 2131296511;

  public static final int d_d_10 = 2131296512;

  public static final int d_d_2 = 2131296513;

  public static final int d_d_3 = 2131296514;

  public static final int d_d_4 = 2131296515;

  public static final int d_d_5 = 2131296516;

  public static final int d_d_6 = 2131296517;

  public static final int d_d_7 = 2131296518;

  public static final int d_d_8 = 2131296519;

  public static final int d_d_9 = 2131296520;

  /**
   * Follows d_d_9 because, after the shared 'd', the underscore (95) precedes 'a' (97). It takes
   * offset 265.
   */
  public static final int dark = 2131296521;

  public static final int datePicker = 2131296522;

  public static final int decelerate = 2131296523;

  public static final int decelerateAndComplete = 2131296524;

  public static final int decor_content_parent = 2131296525;

  public static final int default_activity_button = 2131296526;

  public static final int delete_file_all = 2131296527;

  /**
   * delete_file_all (offset 271) comes first because 'a' precedes 'k'. Digits sort before letters,
   * so the two keep_ fields with numbers (offsets 272 and 273) precede the three keep_this_
   * fields, which then order as day, month and week by 'd' < 'm' < 'w'.
   */
  public static final int delete_file_keep_10_recent = 2131296528;

  public static final int delete_file_keep_50_recent = 2131296529;

  public static final int delete_file_keep_this_day = 2131296530;

  public static final int delete_file_keep_this_month = 2131296531;

  public static final int delete_file_keep_this_week = 2131296532;

  public static final int deltaRelative = 2131296533;

  public static final int desc = 2131296534;

  public static final int design_bottom_sheet = 2131296535;

  public static final int design_menu_item_action_area = 2131296536;

  public static final int design_menu_item_action_area_stub = 2131296537;

  public static final int design_menu_item_text = 2131296538;

  public static final int design_navigation_view = 2131296539;

  public static final int diagonalLayout = 2131296540;

  public static final int dialog_button = 2131296541;

  public static final int dialog_user = 2131296542;

  public static final int dimensions = 2131296543;

  public static final int direct = 2131296544;

  public static final int disableHome = 2131296545;

  public static final int disablePostScroll = 2131296546;

  public static final int disableScroll = 2131296547;

  public static final int divider = 2131296548;

  public static final int dragDown = 2131296549;

  public static final int dragEnd = 2131296550;

  public static final int dragLeft = 2131296551;

  public static final int dragRight = 2131296552;

  public static final int dragStart = 2131296553;

  public static final int dragUp = 2131296554;

  public static final int drawer_layout = 2131296555;

  public static final int drop = 2131296556;

  /**
   * easeIn, easeInOut and easeOut hold offsets 301, 302 and 303. easeIn is a prefix of easeInOut,
   * so it comes first, and 'I' (73) precedes 'O' (79).
   */
  public static final int easeIn = 2131296557;

  public static final int easeInOut = 2131296558;

  public static final int easeOut = 2131296559;

  public static final int editText1 = 2131296560;

  public static final int editText2 = 2131296561;

  public static final int editUserContainer = 2131296562;

  public static final int edit_query = 2131296563;

  public static final int email_login_form = 2131296564;

  public static final int end = 2131296565;

  public static final int end_padder = 2131296566;

  public static final int enterAlways = 2131296567;

  public static final int enterAlwaysCollapsed = 2131296568;

  /**
   * The et names with a capital after the prefix take offsets 313 to 323. The et_ names follow at
   * offsets 324 to 333, again because capitals sort before the underscore.
   */
  public static final int etComment = 2131296569;

  public static final int etContainer = 2131296570;

  public static final int etLoginEmail = 2131296571;

  public static final int etLoginPass = 2131296572;

  public static final int etLoginPassRe = 2131296573;

  public static final int etLoginUsername = 2131296574;

  public static final int etMeme = 2131296575;

  public static final int etMessage = 2131296576;

  public static final int etSearch = 2131296577;

  public static final int etUserBio = 2131296578;

  public static final int etUsername = 2131296579;

  public static final int et_email = 2131296580;

  public static final int et_google_username = 2131296581;

  public static final int et_invite_code = 2131296582;

  public static final int et_new_pass = 2131296583;

  public static final int et_new_pass_re = 2131296584;

  public static final int et_old_pass = 2131296585;

  public static final int et_post = 2131296586;

  public static final int et_send = 2131296587;

  public static final int et_send_post = 2131296588;

  public static final int et_text = 2131296589;

  public static final int exitUntilCollapsed = 2131296590;

  /**
   * The exo_ names occupy offsets 335 to 358 and the exomedia_ names offsets 359 to 376. Every
   * exo_ name comes first because the underscore (95) is lower than 'm' (109).
   */
  public static final int exo_ad_overlay = 2131296591;

  public static final int exo_artwork = 2131296592;

  public static final int exo_buffering = 2131296593;

  public static final int exo_content_frame = 2131296594;

  public static final int exo_controller = 2131296595;

  public static final int exo_controller_placeholder = 2131296596;

  public static final int exo_duration = 2131296597;

  public static final int exo_error_message = 2131296598;

  public static final int exo_ffwd = 2131296599;

  public static final int exo_next = 2131296600;

  public static final int exo_overlay = 2131296601;

  public static final int exo_pause = 2131296602;

  public static final int exo_play = 2131296603;

  public static final int exo_position = 2131296604;

  public static final int exo_prev = 2131296605;

  public static final int exo_progress = 2131296606;

  public static final int exo_progress_placeholder = 2131296607;

  public static final int exo_repeat_toggle = 2131296608;

  public static final int exo_rew = 2131296609;

  public static final int exo_shuffle = 2131296610;

  public static final int exo_shutter = 2131296611;

  public static final int exo_subtitles = 2131296612;

  public static final int exo_track_selection_view = 2131296613;

  public static final int exo_vr = 2131296614;

  public static final int exomedia_controls_current_time = 2131296615;

  public static final int exomedia_controls_description = 2131296616;

  public static final int exomedia_controls_end_time = 2131296617;

  public static final int exomedia_controls_extra_container = 2131296618;

  public static final int exomedia_controls_fast_forward_btn = 2131296619;

  public static final int exomedia_controls_interactive_container = 2131296620;

  public static final int exomedia_controls_leanback_ripple = 2131296621;

  public static final int exomedia_controls_next_btn = 2131296622;

  public static final int exomedia_controls_parent = 2131296623;

  public static final int exomedia_controls_play_pause_btn = 2131296624;

  public static final int exomedia_controls_previous_btn = 2131296625;

  public static final int exomedia_controls_rewind_btn = 2131296626;

  public static final int exomedia_controls_sub_title = 2131296627;

  public static final int exomedia_controls_text_container = 2131296628;

  public static final int exomedia_controls_title = 2131296629;

  public static final int exomedia_controls_video_loading = 2131296630;

  public static final int exomedia_controls_video_progress = 2131296631;

  public static final int exomedia_controls_video_seek = 2131296632;

  public static final int expand_activities_button = 2131296633;

  public static final int expand_collapse = 2131296634;

  public static final int expandable_text = 2131296635;

  public static final int expanded_menu = 2131296636;

  /**
   * Precedes fab because, at the second character, 'C' (67) is below 'a' (97). It takes offset
   * 381, value 2131296637.
   */
  public static final int fContainer = 2131296637;

  public static final int fab = 2131296638;

  public static final int feedContainer = 2131296639;

  public static final int feed_cat = 2131296640;

  public static final int fill = 2131296641;

  public static final int fill_horizontal = 2131296642;

  public static final int fill_vertical = 2131296643;

  /**
   * Comes after both fill_ names because the underscore (95) precedes 'e' (101). This places the
   * longer word filled after fill_vertical, at offset 388.
   */
  public static final int filled = 2131296644;

  public static final int fit = 2131296645;

  public static final int fitCenter = 2131296646;

  public static final int fitXY = 2131296647;

  public static final int fixed = 2131296648;

  public static final int fixed_height = 2131296649;

  public static final int fixed_width = 2131296650;

  public static final int fl_small_ads = 2131296651;

  public static final int flip = 2131296652;

  public static final int forever = 2131296653;

  public static final int fragment_container_view_tag = 2131296654;

  public static final int frameLayout = 2131296655;

  public static final int ghost_view = 2131296656;

  public static final int glide_custom_view_target_tag = 2131296657;

  public static final int gone = 2131296658;

  public static final int graph = 2131296659;

  public static final int graph_wrap = 2131296660;

  public static final int group_divider = 2131296661;

  public static final int groups = 2131296662;

  public static final int header = 2131296663;

  public static final int headerlayout = 2131296664;

  public static final int home = 2131296665;

  public static final int homeAsUp = 2131296666;

  public static final int honorRequest = 2131296667;

  public static final int horizontal = 2131296668;

  public static final int ibBack = 2131296669;

  public static final int ibToolbarOne = 2131296670;

  public static final int ibToolbarThree = 2131296671;

  public static final int ibToolbarTwo = 2131296672;

  public static final int ibUserMore = 2131296673;

  /**
   * Follows ibUserMore (offset 417) at offset 418. The capitalised ib names all precede this
   * underscore name.
   */
  public static final int ib_reload = 2131296674;

  public static final int ic_play = 2131296675;

  public static final int icon = 2131296676;

  public static final int icon_group = 2131296677;

  public static final int icon_only = 2131296678;

  public static final int ifRoom = 2131296679;

  public static final int ignore = 2131296680;

  public static final int ignoreRequest = 2131296681;

  /**
   * image, imageContainer, imageView and image_view hold offsets 426 to 429. imageView and
   * image_view are different fields with adjacent but different values, so code must name the
   * intended one exactly.
   */
  public static final int image = 2131296682;

  public static final int imageContainer = 2131296683;

  public static final int imageView = 2131296684;

  public static final int image_view = 2131296685;

  public static final int imgLogo = 2131296686;

  public static final int indicator = 2131296687;

  public static final int indicator_arrow = 2131296688;

  public static final int indicator_container = 2131296689;

  public static final int info = 2131296690;

  public static final int invisible = 2131296691;

  public static final int isb_progress = 2131296692;

  public static final int italic = 2131296693;

  public static final int item_feed_bottom = 2131296694;

  public static final int item_search_cv = 2131296695;

  public static final int item_search_img = 2131296696;

  public static final int item_search_txt = 2131296697;

  public static final int item_touch_helper_previous_elevation = 2131296698;

  /**
   * The iv names with a capital after the prefix start here at offset 443. The iv_ names begin at
   * offset 463 with iv_chat_avatar.
   */
  public static final int ivAvatar = 2131296699;

  public static final int ivBack = 2131296700;

  public static final int ivBadge = 2131296701;

  public static final int ivEditUser = 2131296702;

  public static final int ivEmoji = 2131296703;

  public static final int ivLogo = 2131296704;

  public static final int ivMessageAvatar = 2131296705;

  public static final int ivMessageBack = 2131296706;

  public static final int ivMessageBan = 2131296707;

  public static final int ivMore = 2131296708;

  public static final int ivProfile = 2131296709;

  public static final int ivProfileMore = 2131296710;

  public static final int ivProfileSetting = 2131296711;

  public static final int ivRemove = 2131296712;

  public static final int ivScoreCopy = 2131296713;

  public static final int ivTextSetting = 2131296714;

  public static final int ivTwitterIdCopy = 2131296715;

  public static final int ivUserHeader = 2131296716;

  public static final int ivUserProfile = 2131296717;

  public static final int ivUserProfilePhoto = 2131296718;

  public static final int iv_chat_avatar = 2131296719;

  public static final int iv_date = 2131296720;

  public static final int iv_dialog_show_image = 2131296721;

  public static final int iv_header = 2131296722;

  public static final int iv_message_avatar = 2131296723;

  public static final int iv_small_ads = 2131296724;

  public static final int iv_small_ads_ind = 2131296725;

  public static final int iv_user_1 = 2131296726;

  public static final int iv_username = 2131296727;

  public static final int jumpToEnd = 2131296728;

  public static final int jumpToStart = 2131296729;

  public static final int kite = 2131296730;

  public static final int labeled = 2131296731;

  public static final int largeLabel = 2131296732;

  public static final int last = 2131296733;

  public static final int layout = 2131296734;

  public static final int layoutDots = 2131296735;

  public static final int left = 2131296736;

  public static final int left_to_right = 2131296737;

  public static final int light = 2131296738;

  public static final int line1 = 2131296739;

  public static final int line3 = 2131296740;

  public static final int linear = 2131296741;

  public static final int linearLayout = 2131296742;

  public static final int listMode = 2131296743;

  public static final int list_item = 2131296744;

  /**
   * The capitalised ll names run from offset 489. The ll_ names begin at offset 498 with ll_about
   * and continue to ll_user_edit_5.
   */
  public static final int llAutoPlayGif = 2131296745;

  public static final int llDownloadVideo = 2131296746;

  public static final int llManageSpaceAutoRemove = 2131296747;

  public static final int llManageSpaceCacheVideo = 2131296748;

  public static final int llManageSpacePhoto = 2131296749;

  public static final int llManageSpaceVideo = 2131296750;

  public static final int llProfileDayNight = 2131296751;

  public static final int llShowGallery = 2131296752;

  public static final int llSort = 2131296753;

  public static final int ll_about = 2131296754;

  public static final int ll_dialog_more = 2131296755;

  public static final int ll_email_confirm_help = 2131296756;

  public static final int ll_intro_ap = 2131296757;

  public static final int ll_intro_dl = 2131296758;

  public static final int ll_main = 2131296759;

  public static final int ll_send_post_1 = 2131296760;

  public static final int ll_send_post_2 = 2131296761;

  public static final int ll_send_post_3 = 2131296762;

  public static final int ll_setting = 2131296763;

  public static final int ll_tools_dose = 2131296764;

  public static final int ll_tools_schedule = 2131296765;

  public static final int ll_tools_schedule_enable = 2131296766;

  public static final int ll_tools_schedule_more = 2131296767;

  public static final int ll_tools_schedule_time = 2131296768;

  public static final int ll_tools_simple = 2131296769;

  public static final int ll_user_edit_1 = 2131296770;

  public static final int ll_user_edit_2 = 2131296771;

  public static final int ll_user_edit_3 = 2131296772;

  public static final int ll_user_edit_4 = 2131296773;

  public static final int ll_user_edit_5 = 2131296774;

  /**
   * Follows ll_user_edit_5 because 'l' (108) is just below 'm' (109). It takes offset 519, value
   * 2131296775.
   */
  public static final int main = 2131296775;

  public static final int masked = 2131296776;

  public static final int media_actions = 2131296777;

  public static final int message = 2131296778;

  public static final int message_balloon = 2131296779;

  public static final int middle = 2131296780;

  public static final int mini = 2131296781;

  public static final int monospace = 2131296782;

  public static final int motion_base = 2131296783;

  public static final int mtrl_child_content_container = 2131296784;

  public static final int mtrl_internal_children_alpha_tag = 2131296785;

  public static final int multiply = 2131296786;

  public static final int navigation_header_container = 2131296787;

  public static final int never = 2131296788;

  public static final int none = 2131296789;

  public static final int normal = 2131296790;

  public static final int notification_background = 2131296791;

  public static final int notification_container = 2131296792;

  public static final int notification_main_column = 2131296793;

  public static final int notification_main_column_container = 2131296794;

  /**
   * The four np_tools_ fields take offsets 539 to 542. 'e' before 's' puts both end_ fields first,
   * and within each pair 'h' before 'm' puts the hour field first.
   */
  public static final int np_tools_end_hour = 2131296795;

  public static final int np_tools_end_minute = 2131296796;

  public static final int np_tools_start_hour = 2131296797;

  public static final int np_tools_start_minute = 2131296798;

  public static final int off = 2131296799;

  public static final int on = 2131296800;

  public static final int onTouch = 2131296801;

  public static final int one = 2131296802;

  public static final int outline = 2131296803;

  public static final int oval = 2131296804;

  public static final int packed = 2131296805;

  public static final int parallax = 2131296806;

  /**
   * parent, parentPanel, parentRelative and parent_matrix hold offsets 551 to 554. The two
   * capitalised forms order by 'P' (80) before 'R' (82), and the underscore form comes last.
   */
  public static final int parent = 2131296807;

  public static final int parentPanel = 2131296808;

  public static final int parentRelative = 2131296809;

  public static final int parent_matrix = 2131296810;

  public static final int path = 2131296811;

  public static final int pathRelative = 2131296812;

  public static final int pb_dialog_progress = 2131296813;

  public static final int pb_wv = 2131296814;

  public static final int percent = 2131296815;

  public static final int pin = 2131296816;

  public static final int position = 2131296817;

  public static final int postLayout = 2131296818;

  public static final int preview_container = 2131296819;

  public static final int profileContainer = 2131296820;

  /**
   * progressBar, progressView, progress_bar, progress_circular and progress_horizontal take
   * offsets 565 to 569. progressBar and progress_bar are two distinct values two apart.
   */
  public static final int progressBar = 2131296821;

  public static final int progressView = 2131296822;

  public static final int progress_bar = 2131296823;

  public static final int progress_circular = 2131296824;

  public static final int progress_horizontal = 2131296825;

  public static final int radial = 2131296826;

  public static final int radio = 2131296827;

  public static final int ratio = 2131296828;

  public static final int rb_ep_bt = 2131296829;

  public static final int rb_ep_cf = 2131296830;

  public static final int rb_ep_crp = 2131296831;

  public static final int rb_news = 2131296832;

  public static final int rectangle = 2131296833;

  public static final int rectangles = 2131296834;

  public static final int recyclerView = 2131296835;

  public static final int restart = 2131296836;

  public static final int reverse = 2131296837;

  public static final int reverseSawtooth = 2131296838;

  public static final int rgSend = 2131296839;

  public static final int right = 2131296840;

  public static final int right_icon = 2131296841;

  public static final int right_side = 2131296842;

  public static final int right_to_left = 2131296843;

  /**
   * root, rootView, root_comment and root_view take offsets 588 to 591. rootView and root_view
   * hold different values two apart, separated by root_comment.
   */
  public static final int root = 2131296844;

  public static final int rootView = 2131296845;

  public static final int root_comment = 2131296846;

  public static final int root_view = 2131296847;

  public static final int rounded_rectangle = 2131296848;

  public static final int rvComments = 2131296849;

  public static final int rvEmoji = 2131296850;

  public static final int rvFeed = 2131296851;

  public static final int rvHeader = 2131296852;

  /**
   * Sits at offset 597, while rv_message sits at 599. The names differ only in case and
   * underscore, yet they map to different numbers.
   */
  public static final int rvMessage = 2131296853;

  public static final int rvTools = 2131296854;

  public static final int rv_message = 2131296855;

  public static final int sans = 2131296856;

  public static final int save_image_matrix = 2131296857;

  public static final int save_non_transition_alpha = 2131296858;

  public static final int save_scale_type = 2131296859;

  public static final int sawtooth = 2131296860;

  public static final int sbEditUserPrivacy = 2131296861;

  public static final int sbEditUserSe = 2131296862;

  public static final int sbGravity = 2131296863;

  public static final int sbSettingSort = 2131296864;

  public static final int sbUserPostCat = 2131296865;

  public static final int scDayNight = 2131296866;

  /**
   * The sc_ names follow scDayNight because capitals sort before the underscore. They take offsets
   * 611 to 616.
   */
  public static final int sc_intro_ap = 2131296867;

  public static final int sc_intro_dl = 2131296868;

  public static final int sc_send_post_comment = 2131296869;

  public static final int sc_send_post_download = 2131296870;

  public static final int sc_send_post_selected = 2131296871;

  public static final int sc_tools_schedule = 2131296872;

  /**
   * scale and scale_down come after every sc_ name because, at the third character, the underscore
   * (95) precedes 'a' (97). They take offsets 617 and 618.
   */
  public static final int scale = 2131296873;

  public static final int scale_down = 2131296874;

  public static final int screen = 2131296875;

  public static final int scroll = 2131296876;

  public static final int scrollIndicatorDown = 2131296877;

  public static final int scrollIndicatorUp = 2131296878;

  public static final int scrollView = 2131296879;

  public static final int scrollable = 2131296880;

  /**
   * Precedes search_badge because 'C' (67) is below the underscore. The search_ names then order
   * letter by letter through search_voice_btn at offset 636.
   */
  public static final int searchContainer = 2131296881;

  public static final int search_badge = 2131296882;

  public static final int search_bar = 2131296883;

  public static final int search_button = 2131296884;

  public static final int search_close_btn = 2131296885;

  public static final int search_edit_frame = 2131296886;

  public static final int search_feed = 2131296887;

  public static final int search_go_btn = 2131296888;

  public static final int search_mag_icon = 2131296889;

  public static final int search_plate = 2131296890;

  public static final int search_src_text = 2131296891;

  public static final int search_voice_btn = 2131296892;

  public static final int seekBarGravity = 2131296893;

  public static final int seekBarHeight = 2131296894;

  public static final int seekBarSize = 2131296895;

  public static final int seekBarWidth = 2131296896;

  public static final int select_dialog_listview = 2131296897;

  public static final int selected = 2131296898;

  public static final int serif = 2131296899;

  public static final int share_in_others = 2131296900;

  public static final int share_in_telegram = 2131296901;

  public static final int share_text = 2131296902;

  public static final int share_text_by_picture = 2131296903;

  public static final int shortcut = 2131296904;

  public static final int showCustom = 2131296905;

  public static final int showHome = 2131296906;

  public static final int showTitle = 2131296907;

  public static final int si_intro_animal = 2131296908;

  public static final int si_intro_beauty = 2131296909;

  public static final int si_intro_fun = 2131296910;

  public static final int si_intro_love = 2131296911;

  public static final int signature = 2131296912;

  public static final int sin = 2131296913;

  public static final int slide = 2131296914;

  public static final int sliderView = 2131296915;

  public static final int smallLabel = 2131296916;

  public static final int snackbar_action = 2131296917;

  public static final int snackbar_text = 2131296918;

  public static final int snap = 2131296919;

  public static final int snapMargins = 2131296920;

  public static final int sortTabLayout = 2131296921;

  /**
   * The seven sort_by_ fields take offsets 666 to 672. best is a prefix of best_of_week and
   * best_of_year, so it comes first, with week before year, and image, new, random and video
   * follow in letter order.
   */
  public static final int sort_by_best = 2131296922;

  public static final int sort_by_best_of_week = 2131296923;

  public static final int sort_by_best_of_year = 2131296924;

  public static final int sort_by_image = 2131296925;

  public static final int sort_by_new = 2131296926;

  public static final int sort_by_random = 2131296927;

  public static final int sort_by_video = 2131296928;

  public static final int space = 2131296929;

  public static final int spacer = 2131296930;

  public static final int spherical_gl_surface_view = 2131296931;

  public static final int spinner = 2131296932;

  public static final int spline = 2131296933;

  public static final int split_action_bar = 2131296934;

  public static final int spread = 2131296935;

  public static final int spread_inside = 2131296936;

  public static final int square = 2131296937;

  public static final int src_atop = 2131296938;

  public static final int src_in = 2131296939;

  public static final int src_over = 2131296940;

  public static final int standard = 2131296941;

  public static final int start = 2131296942;

  public static final int startHorizontal = 2131296943;

  public static final int startVertical = 2131296944;

  public static final int staticLayout = 2131296945;

  public static final int staticPostLayout = 2131296946;

  public static final int status_bar_latest_event_content = 2131296947;

  public static final int stop = 2131296948;

  public static final int stretch = 2131296949;

  public static final int submenuarrow = 2131296950;

  public static final int submit_area = 2131296951;

  public static final int surface_view = 2131296952;

  public static final int swap = 2131296953;

  public static final int swipe_refresh_layout = 2131296954;

  public static final int switchButtonContainer = 2131296955;

  public static final int switchButtonPrivateContainer = 2131296956;

  public static final int tabLayout = 2131296957;

  public static final int tabMode = 2131296958;

  /**
   * The tag_ fields take offsets 703 to 710. tag_accessibility_ names come first because 'a'
   * precedes 's' and 't' in tag_screen_reader_focusable and tag_transition_group.
   */
  public static final int tag_accessibility_actions = 2131296959;

  public static final int tag_accessibility_clickable_spans = 2131296960;

  public static final int tag_accessibility_heading = 2131296961;

  public static final int tag_accessibility_pane_title = 2131296962;

  public static final int tag_screen_reader_focusable = 2131296963;

  public static final int tag_transition_group = 2131296964;

  public static final int tag_unhandled_key_event_manager = 2131296965;

  public static final int tag_unhandled_key_listeners = 2131296966;

  public static final int tapsell_nativead_banner = 2131296967;

  public static final int tapsell_nativead_banner_admob = 2131296968;

  public static final int tapsell_nativead_cta = 2131296969;

  public static final int tapsell_nativead_cta_view = 2131296970;

  public static final int tapsell_nativead_description = 2131296971;

  public static final int tapsell_nativead_logo = 2131296972;

  public static final int tapsell_nativead_rating = 2131296973;

  public static final int tapsell_nativead_sponsored = 2131296974;

  public static final int tapsell_nativead_title = 2131296975;

  public static final int tapsell_nativead_video = 2131296976;

  /**
   * text holds offset 721 and text2 offset 722, since the digit '2' (50) sorts before any capital.
   * The capitalised text names follow. text_input_password_toggle (offset 731) precedes
   * textinput_counter (offset 732) because the underscore (95) is lower than 'i' (105).
   */
  public static final int text = 2131296977;

  public static final int text2 = 2131296978;

  public static final int textSpacerNoButtons = 2131296979;

  public static final int textSpacerNoTitle = 2131296980;

  public static final int textStart = 2131296981;

  public static final int textView = 2131296982;

  public static final int textView1 = 2131296983;

  public static final int textView2 = 2131296984;

  public static final int textView7 = 2131296985;

  public static final int textViewContainer = 2131296986;

  public static final int text_input_password_toggle = 2131296987;

  public static final int textinput_counter = 2131296988;

  public static final int textinput_error = 2131296989;

  public static final int textinput_helper_text = 2131296990;

  public static final int texture_view = 2131296991;

  public static final int thinWorm = 2131296992;

  public static final int thumbnail = 2131296993;

  /**
   * The capitalised til names run from offset 738. The til_ names start at offset 746 with
   * til_google_username.
   */
  public static final int tilComment = 2131296994;

  public static final int tilEditBio = 2131296995;

  public static final int tilEditName = 2131296996;

  public static final int tilLoginEmail = 2131296997;

  public static final int tilLoginPass = 2131296998;

  public static final int tilLoginPassRe = 2131296999;

  public static final int tilLoginUsername = 2131297000;

  public static final int tilMeme = 2131297001;

  public static final int til_google_username = 2131297002;

  public static final int til_invite_code = 2131297003;

  public static final int til_message = 2131297004;

  public static final int til_new_pass = 2131297005;

  public static final int til_new_pass_re = 2131297006;

  public static final int til_old_pass = 2131297007;

  public static final int til_send_dialog = 2131297008;

  public static final int til_user_email = 2131297009;

  public static final int time = 2131297010;

  public static final int timePicker = 2131297011;

  public static final int title = 2131297012;

  public static final int titleDividerNoCustom = 2131297013;

  public static final int title_template = 2131297014;

  public static final int tlUser = 2131297015;

  public static final int toggle = 2131297016;

  public static final int toolbar = 2131297017;

  public static final int toolbarMessage = 2131297018;

  public static final int top = 2131297019;

  public static final int topPanel = 2131297020;

  public static final int top_to_bottom = 2131297021;

  public static final int touch_outside = 2131297022;

  public static final int transitionToEnd = 2131297023;

  public static final int transitionToStart = 2131297024;

  public static final int transition_current_scene = 2131297025;

  public static final int transition_layout_save = 2131297026;

  public static final int transition_position = 2131297027;

  public static final int transition_scene_layoutid_cache = 2131297028;

  public static final int transition_transform = 2131297029;

  public static final int triangle = 2131297030;

  /**
   * tsLikeCounter (offset 775) precedes tsLikesCounter (offset 776) because 'C' (67) is lower than
   * 's' (115). The two names differ by one letter, and case decides their order.
   */
  public static final int tsLikeCounter = 2131297031;

  public static final int tsLikesCounter = 2131297032;

  /**
   * The tv names with a capital after the prefix run from offset 777 to offset 843, 67 fields. The
   * 24 tv_ names follow at offsets 844 to 867.
   */
  public static final int tvAbout = 2131297033;

  public static final int tvAccount = 2131297034;

  public static final int tvBadge = 2131297035;

  public static final int tvBio = 2131297036;

  public static final int tvCaption = 2131297037;

  public static final int tvCat = 2131297038;

  public static final int tvChangelog = 2131297039;

  public static final int tvChatName = 2131297040;

  public static final int tvCommentCounter = 2131297041;

  public static final int tvCommentDate = 2131297042;

  public static final int tvCommentReply = 2131297043;

  public static final int tvCopyText = 2131297044;

  public static final int tvDesc = 2131297045;

  public static final int tvDescription = 2131297046;

  public static final int tvDone = 2131297047;

  public static final int tvDownload = 2131297048;

  public static final int tvEditProfile = 2131297049;

  public static final int tvGravity = 2131297050;

  public static final int tvHeight = 2131297051;

  public static final int tvIcon = 2131297052;

  public static final int tvInviteFriend = 2131297053;

  public static final int tvLink = 2131297054;

  public static final int tvLogin = 2131297055;

  public static final int tvLoginForgot = 2131297056;

  public static final int tvLoginOther = 2131297057;

  public static final int tvLoginRules = 2131297058;

  public static final int tvManageSpaceAutoRemove = 2131297059;

  public static final int tvManageSpaceCacheVideoNumber = 2131297060;

  public static final int tvManageSpacePhotoNumber = 2131297061;

  public static final int tvManageSpaceVideoNumber = 2131297062;

  public static final int tvName = 2131297063;

  public static final int tvNo = 2131297064;

  public static final int tvOldVersion = 2131297065;

  public static final int tvPlace = 2131297066;

  public static final int tvPrivate = 2131297067;

  public static final int tvProfileContact = 2131297068;

  public static final int tvProfileDayNight = 2131297069;

  public static final int tvProfileSend = 2131297070;

  public static final int tvProfileTools = 2131297071;

  public static final int tvProfileUser = 2131297072;

  public static final int tvRate = 2131297073;

  public static final int tvRotation = 2131297074;

  public static final int tvScoreUser = 2131297075;

  public static final int tvSearchSuggestion = 2131297076;

  public static final int tvSend = 2131297077;

  public static final int tvSendApp = 2131297078;

  public static final int tvSendName = 2131297079;

  public static final int tvShare = 2131297080;

  public static final int tvShex = 2131297081;

  public static final int tvShowMarket = 2131297082;

  public static final int tvSignUp = 2131297083;

  public static final int tvSize = 2131297084;

  public static final int tvSort = 2131297085;

  public static final int tvTitle = 2131297086;

  public static final int tvToolbar = 2131297087;

  public static final int tvTwitterId = 2131297088;

  public static final int tvUpdateFromMarket = 2131297089;

  public static final int tvUserBio = 2131297090;

  public static final int tvUserChangeAva = 2131297091;

  public static final int tvUserId = 2131297092;

  public static final int tvUserName = 2131297093;

  public static final int tvUserPlace = 2131297094;

  public static final int tvUserRemove = 2131297095;

  public static final int tvUserScore = 2131297096;

  public static final int tvViewProfile = 2131297097;

  public static final int tvWidth = 2131297098;

  public static final int tvYes = 2131297099;

  /**
   * Holds offset 844, while tvAccount holds offset 778. These two names differ only in the
   * underscore and the case, yet their values are 66 apart.
   */
  public static final int tv_account = 2131297100;

  public static final int tv_caption = 2131297101;

  public static final int tv_chat_date = 2131297102;

  public static final int tv_chat_title = 2131297103;

  public static final int tv_email = 2131297104;

  public static final int tv_empty_images = 2131297105;

  public static final int tv_message_text = 2131297106;

  public static final int tv_message_time = 2131297107;

  public static final int tv_message_user = 2131297108;

  public static final int tv_msg = 2131297109;

  public static final int tv_name = 2131297110;

  public static final int tv_number = 2131297111;

  public static final int tv_send_desc = 2131297112;

  public static final int tv_send_post_comment = 2131297113;

  public static final int tv_send_post_download = 2131297114;

  public static final int tv_send_post_selected = 2131297115;

  public static final int tv_send_title = 2131297116;

  public static final int tv_small_ads = 2131297117;

  public static final int tv_small_ads_2 = 2131297118;

  public static final int tv_toolbar = 2131297119;

  public static final int tv_tools_schedule_time = 2131297120;

  public static final int tv_tools_status = 2131297121;

  public static final int tv_tools_title = 2131297122;

  public static final int tv_version_number = 2131297123;

  /**
   * Follows tv_version_number because, at the second character, 'v' (118) precedes 'x' (120). It
   * takes offset 868.
   */
  public static final int txtEmoji = 2131297124;

  public static final int unchecked = 2131297125;

  public static final int uniform = 2131297126;

  public static final int unlabeled = 2131297127;

  public static final int up = 2131297128;

  public static final int useLogo = 2131297129;

  public static final int v_tools_color = 2131297130;

  public static final int vertical = 2131297131;

  public static final int videoView = 2131297132;

  public static final int videoViewSend = 2131297133;

  public static final int videoWebContainer = 2131297134;

  public static final int video_decoder_gl_surface_view = 2131297135;

  /**
   * view, view1, view2, viewPager and viewUserBtn take offsets 880 to 884, and the view_ names
   * take 885 to 893. So viewPager (883) and view_pager (890) are seven apart.
   */
  public static final int view = 2131297136;

  public static final int view1 = 2131297137;

  public static final int view2 = 2131297138;

  public static final int viewPager = 2131297139;

  public static final int viewUserBtn = 2131297140;

  public static final int view_alpha = 2131297141;

  public static final int view_chat_container = 2131297142;

  public static final int view_chat_seen = 2131297143;

  public static final int view_more = 2131297144;

  public static final int view_offset_helper = 2131297145;

  public static final int view_pager = 2131297146;

  public static final int view_sort = 2131297147;

  public static final int view_user_1 = 2131297148;

  public static final int visible = 2131297149;

  public static final int visible_removing_fragment_view_tag = 2131297150;

  /**
   * Follows view_user_1 and visible_removing_fragment_view_tag because 'i' (105) precedes 'p'
   * (112) at the second character. It takes offset 895.
   */
  public static final int vpMain = 2131297151;

  public static final int webview = 2131297152;

  public static final int when_playing = 2131297153;

  public static final int wide = 2131297154;

  public static final int withText = 2131297155;

  public static final int worm = 2131297156;

  public static final int wrap = 2131297157;

  /**
   * wrap (offset 901) is a prefix of this name, so it comes first, and this field takes offset
   * 902.
   */
  public static final int wrap_content = 2131297158;

  /**
   * Last field, at offset 903, holding the largest value in the table. With 904 fields from offset
   * 0, every value is distinct, so any group of them can serve as case labels in one switch
   * without a duplicate-label error. The value is still 16186488 below Integer.MAX_VALUE.
   */
  public static final int zoom = 2131297159;
}
