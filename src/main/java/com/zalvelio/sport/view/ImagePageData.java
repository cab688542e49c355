package com.zalvelio.sport.view;

/**
 * The pages of an ImagePageAdapter: an image and a text a page, in two arrays of one order.
 */
public interface ImagePageData {
    int[] getImages();

    CharSequence[] getTexts();
}
