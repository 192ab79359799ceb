/*
 * Computes the output size, as an android Point, for a source of width by height fitted into a
 * target box while keeping the source's shape. The single static method sorts the source into
 * cases (larger on one axis only, smaller on both, exact match, larger on both, one side equal)
 * and returns at the first case that matches. Scaled sides are truncated to int, and a zero width
 * or height makes the float ratios divide by zero.
 */
package com.cyletia.ChristmasVideoMaker;

import android.graphics.Point;

public final class AspectRatio {
    public static Point checkAspectRatio(float width, float height, int targetWidth, int targetHeight) {
        float widthLimit = targetWidth;
        // The comparisons are strict, so a side equal to the target falls through to the later
        // checks.
        if (width > widthLimit && height < targetHeight || width < widthLimit && height > targetHeight) {
            // Reached only when the source is larger than the target on one axis and smaller on
            // the other; width and height are the source's.
            float ratio = width / height;
            if (width > height) {
                // A landscape source keeps the target width and scales the height, e.g. a
                // 1920x1000 source into 1280x1280 gives (1280, 666).
                return new Point(targetWidth, (int) (widthLimit * (height / width)));
            }
            if (width > widthLimit) {
                // Here height is always greater than width, so the ternary always takes
                // height / width.
                targetHeight = (int) (widthLimit * (height > width ? height / width : ratio));
            } else {
                // Source narrower than the target but taller: keep the target height and scale the
                // width by the source's width-to-height ratio.
                targetWidth = (int) (targetHeight * ratio);
            }
            return new Point(targetWidth, targetHeight);
        }
        if (width < widthLimit) {
            float heightLimit = targetHeight;
            if (height < heightLimit) {
                float widthScale = width / widthLimit;
                float heightScale = height / heightLimit;
                // The axis with the larger scale fills its target side, e.g. 600x300 into 1280x720
                // has scales 0.47 and 0.42, so the result is (1280, 640).
                if (widthScale > heightScale) {
                    targetHeight = (int) (widthLimit * (height / width));
                } else if (heightScale > widthScale) {
                    targetWidth = (int) (heightLimit * (width / height));
                } else if (targetWidth < targetHeight) {
                    targetHeight = targetWidth;
                } else {
                    targetWidth = targetHeight;
                }
                return new Point(targetWidth, targetHeight);
            }
        }
        if (width == widthLimit && height == targetHeight) {
            return new Point(targetWidth, targetHeight);
        }
        if (width != widthLimit) {
            float heightLimit = targetHeight;
            if (height != heightLimit) {
                if (width > widthLimit && height > heightLimit) {
                    float widthScale = widthLimit / width;
                    float heightScale = heightLimit / height;
                    // The smaller scale is the binding axis, e.g. 3840x2000 into 1280x720 has
                    // scales 0.33 and 0.36, so the height becomes 1280*2000/3840, truncated to
                    // 666.
                    if (widthScale < heightScale) {
                        targetHeight = (int) (widthLimit * (height / width));
                    } else if (heightScale < widthScale) {
                        targetWidth = (int) (heightLimit * (width / height));
                    } else if (targetWidth < targetHeight) {
                        targetHeight = targetWidth;
                    } else {
                        targetWidth = targetHeight;
                    }
                    return new Point(targetWidth, targetHeight);
                }
                if (width < height) {
                    if (targetWidth < targetHeight) {
                        targetHeight = (int) (widthLimit * (height / width));
                    } else {
                        targetWidth = (int) (heightLimit * (height / width));
                    }
                    return new Point(targetWidth, targetHeight);
                }
                if (width > height) {
                    if (targetWidth < targetHeight) {
                        targetHeight = (int) (widthLimit * (height / width));
                    } else {
                        targetWidth = (int) (heightLimit * (height / width));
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
        if (width == widthLimit) {
            float heightLimit = targetHeight;
            // Width matches but height is short: the source's own size is returned.
            if (height < heightLimit) {
                targetHeight = (int) height;
            } else {
                // Taller than the target at full width, e.g. 1280x1440 into 1280x720 gives (640,
                // 720).
                targetWidth = (int) (heightLimit * (width / height));
            }
            return new Point(targetWidth, targetHeight);
        }
        // Reached only when height equals the target height and width does not; a narrower source
        // keeps its own size, and a wider one is scaled to the target width.
        float inverseRatio = height / width;
        if (width < widthLimit) {
            targetWidth = (int) width;
        } else {
            targetHeight = (int) (widthLimit * inverseRatio);
        }
        return new Point(targetWidth, targetHeight);
    }
}
