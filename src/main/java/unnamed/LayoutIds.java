/*
 * Holds fixed integer identifiers for seven layouts, numbered consecutively from 2130903043 to
 * 2130903049: two notification activities, a survey activity, three answer choice rows and a
 * question card.
 */
package unnamed;

public final class LayoutIds
{
    public static final int com_mixpanel_android_activity_notification_full = 2130903043;
    public static final int com_mixpanel_android_activity_notification_mini = 2130903044;
    public static final int com_mixpanel_android_activity_survey = 2130903045;
    public static final int com_mixpanel_android_first_choice_answer = 2130903046;
    public static final int com_mixpanel_android_last_choice_answer = 2130903047;
    public static final int com_mixpanel_android_middle_choice_answer = 2130903048;
    public static final int com_mixpanel_android_question_card = 2130903049;
}
