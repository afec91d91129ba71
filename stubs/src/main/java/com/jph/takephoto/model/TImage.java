/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), not served at a usable version: picks
 * pictures from the device gallery (one to crop, or several), crops and compresses them into files
 * of the app, and reports them to the activity.
 */
package com.jph.takephoto.model;

import java.io.Serializable;

/** A picked picture: its compressed file. */
public class TImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
