// Stand-in for the Banner library, which no registry serves: only the members this app calls,
// written from its callers.
package com.youth.banner.listener;

/**
 * Told which page of a Banner was clicked, counted from 0 in the order of setImages.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
