/*
 * Holds fixed integer identifiers, one per drawable resource, for arrows, checkmarks, choice
 * backgrounds, a close image, button images, icons, a logo and rounded or square shapes. Values
 * rise by one per constant in declaration order, from 2130837530 to 2130837570, so the 41
 * constants fill that range with no gaps.
 */
package unnamed;

public final class DrawableIds
{
    /**
     * Each direction has four arrow entries: the base image, then faded, insets and states
     * versions. So arrowleft_states is 2130837530 + 3 = 2130837533.
     */
    public static final int com_mixpanel_android_arrowleft = 2130837530;
    public static final int com_mixpanel_android_arrowleft_faded = 2130837531;
    public static final int com_mixpanel_android_arrowleft_insets = 2130837532;
    public static final int com_mixpanel_android_arrowleft_states = 2130837533;
    public static final int com_mixpanel_android_arrowright = 2130837534;
    public static final int com_mixpanel_android_arrowright_faded = 2130837535;
    public static final int com_mixpanel_android_arrowright_insets = 2130837536;
    public static final int com_mixpanel_android_arrowright_states = 2130837537;
    /**
     * checkmark and checkmark_states are adjacent, at 2130837538 and 2130837539. The three choice
     * state entries follow as 2130837540 to 2130837542, named first, last, then middle.
     */
    public static final int com_mixpanel_android_checkmark = 2130837538;
    public static final int com_mixpanel_android_checkmark_states = 2130837539;
    public static final int com_mixpanel_android_choice_first_states = 2130837540;
    public static final int com_mixpanel_android_choice_last_states = 2130837541;
    public static final int com_mixpanel_android_choice_middle_states = 2130837542;
    public static final int com_mixpanel_android_close = 2130837543;
    public static final int com_mixpanel_android_cta_button = 2130837544;
    public static final int com_mixpanel_android_cta_button_highlight = 2130837545;
    /**
     * The fourteen ic_ icon identifiers run in alphabetical order of their names, from bell at
     * 2130837546 to warning at 2130837559.
     */
    public static final int com_mixpanel_android_ic_bell = 2130837546;
    public static final int com_mixpanel_android_ic_clipboard_checkmark = 2130837547;
    public static final int com_mixpanel_android_ic_coin = 2130837548;
    public static final int com_mixpanel_android_ic_flag = 2130837549;
    public static final int com_mixpanel_android_ic_gear = 2130837550;
    public static final int com_mixpanel_android_ic_inbox = 2130837551;
    public static final int com_mixpanel_android_ic_megaphone = 2130837552;
    public static final int com_mixpanel_android_ic_phone = 2130837553;
    public static final int com_mixpanel_android_ic_rocket = 2130837554;
    public static final int com_mixpanel_android_ic_sale_tag = 2130837555;
    public static final int com_mixpanel_android_ic_sync = 2130837556;
    public static final int com_mixpanel_android_ic_trophy = 2130837557;
    public static final int com_mixpanel_android_ic_vip = 2130837558;
    public static final int com_mixpanel_android_ic_warning = 2130837559;
    public static final int com_mixpanel_android_logo = 2130837560;
    public static final int com_mixpanel_android_nocolor_list = 2130837561;
    /**
     * The rounded and square shapes come last, each with selected or shadow variants, and
     * text_answer_border closes the range at 2130837570.
     */
    public static final int com_mixpanel_android_rounded_bottom = 2130837562;
    public static final int com_mixpanel_android_rounded_bottom_selected = 2130837563;
    public static final int com_mixpanel_android_rounded_top = 2130837564;
    public static final int com_mixpanel_android_rounded_top_selected = 2130837565;
    public static final int com_mixpanel_android_square = 2130837566;
    public static final int com_mixpanel_android_square_dropshadow = 2130837567;
    public static final int com_mixpanel_android_square_nodropshadow = 2130837568;
    public static final int com_mixpanel_android_square_selected = 2130837569;
    public static final int com_mixpanel_android_text_answer_border = 2130837570;
}
