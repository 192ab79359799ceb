package com.cyletia.ChristmasVideoMaker;

import android.graphics.Point;

public final class AspectRatio {
    public static Point checkAspectRatio(float width, float numaspectratio, int targetWidth, int targetHeight) {
        float widthLimit = targetWidth;
        if (width > widthLimit && numaspectratio < targetHeight || width < widthLimit && numaspectratio > targetHeight) {
            // Reached only when the source is larger than the target on one axis and smaller on
            // the other; width and numaspectratio are the source's width and height.
            float ratio = width / numaspectratio;
            if (width > numaspectratio) {
                // Landscape source: clamp to the target width and scale the height, e.g. 1000x500
                // into 800x600 gives 800x400.
                return new Point(targetWidth, (int) (widthLimit * (numaspectratio / width)));
            }
            if (width > widthLimit) {
                // Here numaspectratio is always greater than width, so the ternary always takes
                // numaspectratio / width.
                targetHeight = (int) (widthLimit * (numaspectratio > width ? numaspectratio / width : ratio));
            } else {
                targetWidth = (int) (targetHeight * ratio);
            }
            return new Point(targetWidth, targetHeight);
        }
        if (width < widthLimit) {
            float heightLimit = targetHeight;
            if (numaspectratio < heightLimit) {
                // Source fits inside the target on both axes; the larger of the two fill ratios
                // decides which side is stretched to its limit.
                float widthScale = width / widthLimit;
                float heightScale = numaspectratio / heightLimit;
                if (widthScale > heightScale) {
                    targetHeight = (int) (widthLimit * (numaspectratio / width));
                } else if (heightScale > widthScale) {
                    targetWidth = (int) (heightLimit * (width / numaspectratio));
                } else if (targetWidth < targetHeight) {
                    targetHeight = targetWidth;
                } else {
                    targetWidth = targetHeight;
                }
                return new Point(targetWidth, targetHeight);
            }
        }
        if (width == widthLimit && numaspectratio == targetHeight) {
            return new Point(targetWidth, targetHeight);
        }
        if (width != widthLimit) {
            float heightLimit = targetHeight;
            if (numaspectratio != heightLimit) {
                if (width > widthLimit && numaspectratio > heightLimit) {
                    // Source exceeds the target on both axes; the smaller scale factor is the one
                    // that must be applied so that both sides fit.
                    float widthScale = widthLimit / width;
                    float heightScale = heightLimit / numaspectratio;
                    if (widthScale < heightScale) {
                        targetHeight = (int) (widthLimit * (numaspectratio / width));
                    } else if (heightScale < widthScale) {
                        targetWidth = (int) (heightLimit * (width / numaspectratio));
                    } else if (targetWidth < targetHeight) {
                        targetHeight = targetWidth;
                    } else {
                        targetWidth = targetHeight;
                    }
                    return new Point(targetWidth, targetHeight);
                }
                // Mixed case with one source side equal to its limit and the other not; the
                // portrait and landscape branches below compute the same expression.
                if (width < numaspectratio) {
                    if (targetWidth < targetHeight) {
                        targetHeight = (int) (widthLimit * (numaspectratio / width));
                    } else {
                        targetWidth = (int) (heightLimit * (numaspectratio / width));
                    }
                    return new Point(targetWidth, targetHeight);
                }
                if (width > numaspectratio) {
                    if (targetWidth < targetHeight) {
                        targetHeight = (int) (widthLimit * (numaspectratio / width));
                    } else {
                        targetWidth = (int) (heightLimit * (numaspectratio / width));
                    }
                    return new Point(targetWidth, targetHeight);
                }
                // square source: use the smaller target side for both
                if (targetWidth >= targetHeight) {
                    targetWidth = targetHeight;
                }
                return new Point(targetWidth, targetWidth);
            }
        }
        // Source width equals the target width and the height differs; a shorter source height is
        // kept as it is.
        if (width == widthLimit) {
            float heightLimit = targetHeight;
            if (numaspectratio < heightLimit) {
                targetHeight = (int) numaspectratio;
            } else {
                targetWidth = (int) (heightLimit * (width / numaspectratio));
            }
            return new Point(targetWidth, targetHeight);
        }
        // Only reached when the height equals the target height and the width differs.
        float inverseRatio = numaspectratio / width;
        if (width < widthLimit) {
            targetWidth = (int) width;
        } else {
            targetHeight = (int) (widthLimit * inverseRatio);
        }
        return new Point(targetWidth, targetHeight);
    }
}
