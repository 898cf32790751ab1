package resources;

import lorrolin.color.splash.effect.R;

/**
 * Hands the screens their dimen resource ids.
 */
public class DimenIds {
    public static final int ToolIconSize = R.dimen.ToolIconSize;
    public static final int thumbnailSize = R.dimen.thumbnailSize;
}
