package com.lorrolin.common;

/**
 * Which one-time dialogs have been shown, kept by StoreManager.
 */
public class DialogInfo {
    public boolean is_shown_splash_dialog;
}
