/*
 * Republishes string resource ids for the screens' dialogs and hints. It holds two sets of
 * close-dialog strings: the capitalised Close ids and the lower-case closeDialog ids point at
 * different resources, so a screen gets only the texts of the set it names.
 */
package resources;

import lorrolin.color.splash.effect.R;

/**
 * Hands the screens their string resource ids.
 */
public class StringIds {
    public static final int CloseCancel = R.string.CloseCancel;
    public static final int CloseConfirm = R.string.CloseConfirm;
    public static final int CloseTitle = R.string.CloseTitle;
    public static final int FilterNeutral = R.string.FilterNeutral;
    public static final int FilterTitle = R.string.FilterTitle;
    public static final int HintMessage = R.string.HintMessage;
    public static final int HintTitle = R.string.HintTitle;
    public static final int closeDialogCancel = R.string.closeDialogCancel;
    public static final int closeDialogConfirm = R.string.closeDialogConfirm;
    public static final int closeDialogMessage = R.string.closeDialogMessage;
}
