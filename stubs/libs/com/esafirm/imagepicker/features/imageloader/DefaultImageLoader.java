// Stand-in for the esafirm android-image-picker library: the default loader the app constructs (this picker shows no thumbnails).
package com.esafirm.imagepicker.features.imageloader;

public class DefaultImageLoader {
    public DefaultImageLoader() {
    }
}
