package res;

import lorrolin.color.splash.effect.R;

/**
 * Hands the sticker picker and the editor their layouts.
 */
public class Layouts {
    public static final int activityStickerList = R.layout.activity_sticker_list;
    public static final int itemStickerPack = R.layout.item_sticker_pack;
    public static final int itemSticker = R.layout.item_sticker;
    public static final int mirrorNewActivity = R.layout.mirror_new_activity;
}
