package model;

import lorrolin.color.splash.effect.R;

/**
 * Pictures that the screens load by id.
 */
public class ImageSources {
    public static final int hintImage = R.drawable.hint_image;
}
