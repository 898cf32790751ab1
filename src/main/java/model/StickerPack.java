/*
 * Holds one sticker folder's name, icon path and sticker list. The class has only getters and
 * setters, and the list starts empty rather than null, so a new pack can be read before anything
 * is set.
 */
package model;

import java.util.ArrayList;

/**
 * One folder of stickers: its name, its icon's path and its stickers.
 */
public class StickerPack {
    private String folder;
    private String icon;
    private ArrayList<Sticker> stickers = new ArrayList<>();

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * this pack.
     */
    public void setStickers(ArrayList<Sticker> stickers) {
        this.stickers = stickers;
    }
}
