package com.lorrolin.common;

import android.graphics.Bitmap;

/**
 * Called by StoreManager once a bitmap has been stored or read.
 */
public interface IFileFinished {
    void finish(Bitmap bitmap);
}
