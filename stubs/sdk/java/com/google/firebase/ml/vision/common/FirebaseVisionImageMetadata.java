// Stand-in for the Firebase ML Vision face detection SDK, which is not served here: a plain detector that
// boxes whatever differs from the background (the top-left pixel), not a face model.
package com.google.firebase.ml.vision.common;

public final class FirebaseVisionImageMetadata {
    public static final int IMAGE_FORMAT_NV21 = 17;
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;

    private final int format, width, height;

    private FirebaseVisionImageMetadata(int format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public int getFormat() { return format; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public static final class Builder {
        private int format = IMAGE_FORMAT_NV21, width, height;

        public Builder setFormat(int format) { this.format = format; return this; }

        public Builder setWidth(int width) { this.width = width; return this; }

        public Builder setHeight(int height) { this.height = height; return this; }

        /** The detector here looks at the frame as it is, so the rotation is not kept. */
        public Builder setRotation(int rotation) { return this; }

        public FirebaseVisionImageMetadata build() {
            return new FirebaseVisionImageMetadata(format, width, height);
        }
    }
}
