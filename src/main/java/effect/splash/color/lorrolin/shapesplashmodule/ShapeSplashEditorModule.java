/*
 * Editor module hook. Tapping its icon opens the shape splash screen for the current photo. Accept
 * and close clicks do nothing.
 */
package effect.splash.color.lorrolin.shapesplashmodule;

import effect.splash.color.lorrolin.shapesplashmodule.activity.ShapeSplashActivity;

import lorrolin.com.editormodulecommon.IEditorMainPhoto;
import lorrolin.com.editormodulecommon.IEditorModule;

public class ShapeSplashEditorModule implements IEditorModule {


    @Override
    public void onIconClick(IEditorMainPhoto editorMainPhoto) {
        ShapeSplashActivity.launch(editorMainPhoto);
    }

    /**
     * Left empty, because the opened screen does its own saving and closing.
     */
    @Override
    public void onAcceptClick(IEditorMainPhoto editorMainPhoto) {

    }

    @Override
    public void onCloseClick(IEditorMainPhoto editorMainPhoto) {

    }
}
