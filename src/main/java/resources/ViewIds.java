/*
 * Republishes view ids from R as constants for the colour splash and shape splash screens and
 * their tests. Capitalised and lower-case names sit side by side. Where both spell the same word,
 * as with SaveItem and saveItem or Toolbar and toolbar, they hold the same id, so either name
 * finds the same view or menu item.
 */
package resources;

import lorrolin.color.splash.effect.R;

/**
 * Hands the screens their view ids.
 */
public class ViewIds {
    public static final int BackgroundView = R.id.BackgroundView;
    public static final int DrawView = R.id.DrawView;
    public static final int EraserPanel = R.id.EraserPanel;
    public static final int EraserSizeBar = R.id.EraserSizeBar;
    public static final int EraserSizeLabel = R.id.EraserSizeLabel;
    public static final int GrayscaleView = R.id.GrayscaleView;
    public static final int HintImage = R.id.HintImage;
    public static final int IconView = R.id.IconView;
    public static final int ItemBackground = R.id.ItemBackground;
    public static final int LabelView = R.id.LabelView;
    public static final int MarkerPanel = R.id.MarkerPanel;
    public static final int MarkerSizeBar = R.id.MarkerSizeBar;
    public static final int MarkerSizeLabel = R.id.MarkerSizeLabel;
    public static final int NextButton = R.id.NextButton;
    public static final int PencilPanel = R.id.PencilPanel;
    public static final int PencilSizeBar = R.id.PencilSizeBar;
    public static final int PencilSizeLabel = R.id.PencilSizeLabel;
    public static final int PhotoView = R.id.PhotoView;
    public static final int PreviewView = R.id.PreviewView;
    public static final int ReplayItem = R.id.ReplayItem;
    /**
     * Same id as saveItem below; the shape screen test fires this id through the toolbar's menu to
     * save.
     */
    public static final int SaveItem = R.id.saveItem;
    public static final int ToolList = R.id.ToolList;
    /**
     * Same id as toolbar below, which the shape screen test uses to find the toolbar and tap its
     * navigation child.
     */
    public static final int Toolbar = R.id.toolbar;
    public static final int UndoButton = R.id.UndoButton;
    public static final int ZoomPanel = R.id.ZoomPanel;
    public static final int hiddenView = R.id.hiddenView;
    /**
     * With rightLayer below, the two colour layers of the shape screen; the toggle button shows
     * one and hides the other.
     */
    public static final int leftLayer = R.id.leftLayer;
    public static final int mainImage = R.id.mainImage;
    public static final int outlineCheck = R.id.outlineCheck;
    public static final int resultView = R.id.resultView;
    public static final int rightLayer = R.id.rightLayer;
    public static final int saveButton = R.id.saveButton;
    public static final int saveItem = R.id.saveItem;
    /**
     * The shape test finds the marked thumbnail by this view's background, which is a
     * GradientDrawable only on the chosen item.
     */
    public static final int thumbnailBackground = R.id.thumbnailBackground;
    public static final int thumbnailImage = R.id.thumbnailImage;
    public static final int thumbnailList = R.id.thumbnailList;
    public static final int toggleButton = R.id.toggleButton;
    public static final int toolbar = R.id.toolbar;
}
