// Stand-in for the Banner library, which no registry serves: only the members this app calls,
// written from its callers.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Fills the image view of one banner page from the page's entry of Banner.setImages.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
