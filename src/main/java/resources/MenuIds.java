package resources;

import lorrolin.color.splash.effect.R;

/**
 * Hands the screens their menu resource ids.
 */
public class MenuIds {
    public static final int SplashMenu = R.menu.splash_menu;
    public static final int shapeSplashMenu = R.menu.shape_splash_menu;
}
