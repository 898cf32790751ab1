/*
 * Republishes drawable ids. DefaultIcon and iconDefault point at the same drawable, as do
 * NavigationIcon and navigationIcon, so either spelling gives the same id.
 */
package resources;

import lorrolin.color.splash.effect.R;

/**
 * Hands the screens their drawable resource ids.
 */
public class DrawableIds {
    public static final int DefaultIcon = R.drawable.default_icon;
    public static final int NavigationIcon = R.drawable.navigation_icon;
    public static final int iconDefault = R.drawable.default_icon;
    public static final int navigationIcon = R.drawable.navigation_icon;
}
