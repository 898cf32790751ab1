package lorrolin.com.editormodulecommon;

/**
 * The editor screen that the effect modules open from and return to; it is an Activity.
 */
public interface IEditorMainPhoto {
}
