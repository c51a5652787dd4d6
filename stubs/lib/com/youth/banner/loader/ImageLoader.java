// Stand-in for the youth banner library (not served by any registry): only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

// Draws one banner image (path = one entry of Banner.setImages) into its page
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
