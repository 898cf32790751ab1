/*
 * Republishes four color resource ids from R as constants, for the screens to resolve to actual
 * colours at run time.
 */
package resources;

import lorrolin.color.splash.effect.R;

/**
 * Hands the screens their color resource ids.
 */
public class ColorIds {
    public static final int DefaultFilterColor = R.color.DefaultFilterColor;
    public static final int GuidePaintColor = R.color.GuidePaintColor;
    public static final int SelectedToolColor = R.color.SelectedToolColor;
    public static final int accentColor = R.color.accentColor;
}
