/*
 * Republishes view ids from the generated R class as plain constants, so the sticker picker, the
 * editor and their tests can look views up through one class. The first eleven belong to the
 * picker's drawer, pack list and sticker grid.
 */
package res;

import lorrolin.color.splash.effect.R;

/**
 * Hands the sticker picker and the editor their view ids.
 */
public class Ids {
    public static final int closeButton = R.id.closeButton;
    public static final int doneButton = R.id.doneButton;
    public static final int drawerButton = R.id.drawerButton;
    public static final int drawerLayout = R.id.drawerLayout;
    public static final int packIcon = R.id.packIcon;
    public static final int packList = R.id.packList;
    public static final int packName = R.id.packName;
    public static final int selectionCount = R.id.selectionCount;
    public static final int stickerCheck = R.id.stickerCheck;
    public static final int stickerGrid = R.id.stickerGrid;
    public static final int stickerImage = R.id.stickerImage;
    /**
     * The editor's ids: the tests read the shown bitmap from its photo view and press its tool
     * buttons.
     */
    public static final int editorPhoto = R.id.editorPhoto;
    public static final int splashButton = R.id.splashButton;
    public static final int shapeButton = R.id.shapeButton;
    public static final int stickersButton = R.id.stickersButton;
}
