/*
 * Mutable global theme values. ViewStyler reads buttonSize for the password-strength labels,
 * mainColor for the active label and supportColor for the idle ones. Colours go through
 * Color.parseColor, and dp sizes go through DensityUtils where a helper uses them.
 */
package com.xy.common.xysdk.data;

/**
 * 界面主题: 尺寸(dp/sp)与颜色("#RRGGBB")
 */
public class XYTheme {
    public static int UIWidth = 360;
    public static int UIHeight = 320;
    public static float UIRadius = 8.0F;
    public static int bigdialogbackgroundColorWidth = 380;
    public static int bigdialogbackgroundColorHeight = 340;
    public static int systemWidth = 300;
    public static int systemHeight = 180;
    public static int buttonWidth = 260;
    public static int buttonHeight = 40;
    public static float buttonRadius = 20.0F;
    public static int buttonSize = 14;
    public static int loginTipSize = 16;

    /**
     * Unlike the other #RRGGBB colours, this one is #AARRGGBB with zero alpha; Color.parseColor
     * accepts both forms.
     */
    public static String transparent = "#00000000";
    public static String backgroundColor = "#FFFFFF";
    public static String mainColor = "#FF6A00";
    public static String highlightColor = "#FF6A00";
    public static String buttonColor = "#FFFFFF";
    public static String primaryColor = "#333333";
    public static String secondaryColor = "#666666";
    public static String supportColor = "#999999";
    public static String theDividerColor = "#E5E5E5";
    public static String selectorbackgroundColor = "#FFF1E6";
}
