// Stand-in for the ChatKit library (not served): the app's way of loading avatars and images.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
