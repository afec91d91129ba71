/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), not served at a usable version: picks
 * pictures from the device gallery (one to crop, or several), crops and compresses them into files
 * of the app, and reports them to the activity.
 */
package com.jph.takephoto.model;

/** The size a picked picture is cropped to (its centre); withOwnCrop picks the library's own cropper. */
public class CropOptions {
    private final int outputX, outputY;

    private CropOptions(int outputX, int outputY) {
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private int outputX, outputY;

        public Builder setOutputX(int outputX) {
            this.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            this.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions(outputX, outputY);
        }
    }
}
