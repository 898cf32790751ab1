package com.lorrolin.common;

/**
 * The lifecycle calls that the app's screens make public.
 */
public interface LZActivityOnResume {
    void onResume();

    void onPause();
}
