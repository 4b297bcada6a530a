/*
 * Replacement for the TakePhoto library (com.jph.takephoto): the images a take produced.
 */
package com.jph.takephoto.model;

import java.util.ArrayList;
import java.util.List;

public class TResult {

    private final List<TImage> images = new ArrayList<>();

    /**
     * A result holding the image, or none for null.
     */
    public static TResult of(TImage image) {
        TResult result = new TResult();
        if (image != null) {
            result.images.add(image);
        }
        return result;
    }

    public List<TImage> getImages() {
        return images;
    }
}
