/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), not served at a usable version: picks
 * pictures from the device gallery (one to crop, or several), crops and compresses them into files
 * of the app, and reports them to the activity.
 */
package com.jph.takephoto.model;

import java.util.ArrayList;

/** The pictures picked. */
public class TResult {
    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
