package com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data;

/**
 * A photo of the slideshow; imageCount is how many times it sits in the selection.
 */
public class ImageData {
    /**
     * Zero means not selected, which hides the photo's badge in the picker grid.
     */
    public int imageCount;
    private final String imagePath;

    public ImageData(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
