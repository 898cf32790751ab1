/*
 * Republishes layout ids. ActivityLayout and activityLayout are separate constants pointing at
 * different layouts, so the case of the first letter decides which screen's layout is inflated.
 */
package resources;

import lorrolin.color.splash.effect.R;

/**
 * Hands the screens their layout resource ids.
 */
public class LayoutIds {
    public static final int ActivityLayout = R.layout.splash_activity;
    public static final int HintLayout = R.layout.hint_layout;
    public static final int ToolItemLayout = R.layout.tool_item;
    public static final int activityLayout = R.layout.shape_splash_activity;
    public static final int thumbnailItem = R.layout.thumbnail_item;
}
