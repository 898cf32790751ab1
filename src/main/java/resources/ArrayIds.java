package resources;

import lorrolin.color.splash.effect.R;

/**
 * Hands the screens their array resource ids.
 */
public class ArrayIds {
    public static final int IconArray = R.array.IconArray;
    public static final int LabelArray = R.array.LabelArray;
    public static final int stickerNames = R.array.stickerNames;
}
