package lorrolin.com.editormodulecommon;

/**
 * An effect that the editor opens from its tool icon.
 */
public interface IEditorModule {
    void onIconClick(IEditorMainPhoto editorMainPhoto);

    void onAcceptClick(IEditorMainPhoto editorMainPhoto);

    void onCloseClick(IEditorMainPhoto editorMainPhoto);
}
