/*
 * Holds fixed integer identifiers for three animation resources, numbered consecutively.
 */
package unnamed;

public final class AnimationIds
{
    public static final int com_mixpanel_android_fade_in = 2130968576;
    public static final int com_mixpanel_android_fade_out = 2130968577;
    public static final int com_mixpanel_android_slide_down = 2130968578;
}
