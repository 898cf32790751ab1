package model;

import java.io.Serializable;

/**
 * One sticker: its path below the assets' sticker folder, and whether it is chosen.
 */
public class Sticker implements Serializable {
    private String path;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
