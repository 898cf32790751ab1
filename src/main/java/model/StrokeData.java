package model;

import android.graphics.Path;

/**
 * One finished stroke of the colour splash screen, kept for undo and replay.
 */
public class StrokeData {
    public Path path;
    /**
     * 0 pencil, 1 marker, 3 eraser; -1 until a tool is set.
     */
    public int toolType = -1;
    /**
     * The eraser's filter colour; -1 when none was saved.
     */
    public int filterColor = -1;
    public float strokeWidth;
}
