package res;

import lorrolin.color.splash.effect.R;

/**
 * Hands the sticker picker its strings.
 */
public class Strings {
    public static final int drawerOpen = R.string.drawerOpen;
    public static final int drawerClose = R.string.drawerClose;
}
