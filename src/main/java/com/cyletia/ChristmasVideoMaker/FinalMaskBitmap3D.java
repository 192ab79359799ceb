package com.cyletia.ChristmasVideoMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * The transitions of the slideshow themes: each EFFECT draws the frame at one step of the change
 * from one photo to the next, step 0 being the first photo and step ANIMATED_FRAME the second.
 */
public class FinalMaskBitmap3D {
    /** The last step of a transition. */
    public static final int ANIMATED_FRAME = 16;

    /**
     * As enum constants, each effect's width, height, paint and matrix are shared by every caller.
     * initBitmaps for one pair changes them for all.
     */
    public enum EFFECT {
        /** Cross-fade through a white flash. */
        SHINE {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float f) {
                drawPhoto(canvas, from, 255);
                drawPhoto(canvas, to, Math.round(255 * f));
                // The flash is 0 at both ends and peaks at alpha 200 halfway through.
                canvas.drawColor(Color.argb(Math.round(200 * (float) Math.sin(Math.PI * f)), 255, 255, 255));
            }
        },
        /** The next photo opens in a growing circle from the centre. */
        CIRCLE_IN {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float f) {
                drawPhoto(canvas, from, 255);
                Path circle = new Path();
                // At f 1 the radius reaches the corners; for example 1080 by 1920 gives about 1101
                // px.
                circle.addCircle(width / 2f, height / 2f, f * (float) Math.hypot(width, height) / 2f, Path.Direction.CW);
                canvas.save();
                canvas.clipPath(circle);
                drawPhoto(canvas, to, 255);
                canvas.restore();
            }
        },
        /** The next photo pushes the first one out to the left. */
        SLIDE_LEFT {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float f) {
                canvas.save();
                // The first photo moves left by f widths, and the next is drawn one width to its
                // right.
                canvas.translate(-f * width, 0);
                drawPhoto(canvas, from, 255);
                canvas.translate(width, 0);
                drawPhoto(canvas, to, 255);
                canvas.restore();
            }
        },
        /** The next photo is uncovered from the top down. */
        WIPE_DOWN {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float f) {
                drawPhoto(canvas, from, 255);
                canvas.save();
                // The uncovered band grows to f times the height.
                canvas.clipRect(0, 0, width, f * height);
                drawPhoto(canvas, to, 255);
                canvas.restore();
            }
        },
        /** A cube turning upwards: the first photo tips away at the top, the next rises from below. */
        CUBE_BT {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float f) {
                // The shared cube edge climbs from the bottom (f 0) to the top (f 1). Each photo's
                // pivot edge is pinned to it.
                float edge = (1 - f) * height;
                drawTurned(canvas, from, false, -90 * f, width / 2f, height, width / 2f, edge);
                drawTurned(canvas, to, false, 90 * (1 - f), width / 2f, 0, width / 2f, edge);
            }
        },
        /** A card turning over about its horizontal middle, the next photo on its back. */
        FLIP_BT {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float f) {
                // The first photo turns edge-on by halfway; the next then turns from edge-on back
                // to flat.
                if (f < 0.5f) {
                    drawTurned(canvas, from, false, -180 * f, width / 2f, height / 2f, width / 2f, height / 2f);
                } else {
                    drawTurned(canvas, to, false, 180 * (1 - f), width / 2f, height / 2f, width / 2f, height / 2f);
                }
            }
        },
        /** A cube turning to the left: the first photo turns away, the next comes in from the right. */
        CUBE_RL {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float f) {
                // The shared cube edge moves from the right edge (f 0) to the left (f 1).
                float edge = (1 - f) * width;
                drawTurned(canvas, from, true, -90 * f, width, height / 2f, edge, height / 2f);
                drawTurned(canvas, to, true, 90 * (1 - f), 0, height / 2f, edge, height / 2f);
            }
        },
        /** A card turning over about its vertical middle, the next photo on its back. */
        FLIP_RL {
            @Override
            void draw(Canvas canvas, Bitmap from, Bitmap to, float f) {
                if (f < 0.5f) {
                    drawTurned(canvas, from, true, 180 * f, width / 2f, height / 2f, width / 2f, height / 2f);
                } else {
                    drawTurned(canvas, to, true, -180 * (1 - f), width / 2f, height / 2f, width / 2f, height / 2f);
                }
            }
        };

        /** The size of the frames of the current pair. */
        int width, height;
        /**
         * Bitmap filtering smooths the scaling and the turned drawing.
         */
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();

        /** Draws the transition at f, 0 (first photo) to 1 (second photo), over the background. */
        abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float f);

        /** Starts a pair: its frames take the first photo's size. */
        public void initBitmaps(Bitmap from, Bitmap to) {
            // Only the first photo sets the size; the second is stretched to it by drawPhoto.
            width = from.getWidth();
            height = from.getHeight();
        }

        /**
         * A new bitmap holding the whole frame at step (0..ANIMATED_FRAME, others clamped): the
         * background (black when null) with the two photos as far into the change as the step.
         */
        public Bitmap getMask(Bitmap from, Bitmap to, int step, Bitmap background) {
            // A width of 0 means initBitmaps never ran, so the frame size comes from this pair.
            if (width == 0) {
                initBitmaps(from, to);
            }
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            if (background != null) {
                // The background is stretched to fill the whole frame.
                canvas.drawBitmap(background, null, new Rect(0, 0, width, height), paint);
            } else {
                canvas.drawColor(Color.BLACK);
            }
            // For example, step -13 gives 0 and 20 gives 16.
            int s = Math.max(0, Math.min(ANIMATED_FRAME, step));
            if (s == 0) {
                drawPhoto(canvas, from, 255);
            } else if (s == ANIMATED_FRAME) {
                drawPhoto(canvas, to, 255);
            } else {
                // draw never sees 0 or 1; for example step 4 gives f 0.25.
                draw(canvas, from, to, s / (float) ANIMATED_FRAME);
            }
            return frame;
        }

        void drawPhoto(Canvas canvas, Bitmap photo, int alpha) {
            paint.setAlpha(alpha);
            canvas.drawBitmap(photo, null, new Rect(0, 0, width, height), paint);
            // Restored so that later draws with the shared paint are opaque.
            paint.setAlpha(255);
        }

        /**
         * Draws the photo turned by degrees in depth, about the vertical axis (aroundY) or the
         * horizontal one through its point (pivotX, pivotY), which lands on (atX, atY). Positive
         * degrees take the photo's side beyond the pivot (right, or bottom) away from the eye,
         * which stands twice the photo's size away; edge-on it draws nothing.
         */
        void drawTurned(Canvas canvas, Bitmap photo, boolean aroundY, float degrees, float pivotX, float pivotY, float atX, float atY) {
            double angle = Math.toRadians(degrees);
            // With |depth| at most the larger side and eye twice that, eye + depth stays positive.
            float eye = 2 * Math.max(width, height);
            float[] corners = {0, 0, width, 0, width, height, 0, height};
            float[] turned = new float[8];
            for (int i = 0; i < 8; i += 2) {
                float x = corners[i] - pivotX;
                float y = corners[i + 1] - pivotY;
                float depth;
                if (aroundY) {
                    // For example, a 1080 by 1920 photo turned 60 degrees: a corner 540 px from
                    // the pivot gets depth 468 and x 270. The scale 3840 / 4308 = 0.89 puts it at
                    // 241.
                    depth = (float) (x * Math.sin(angle));
                    x = (float) (x * Math.cos(angle));
                } else {
                    depth = (float) (y * Math.sin(angle));
                    y = (float) (y * Math.cos(angle));
                }
                float scale = eye / (eye + depth);
                turned[i] = atX + x * scale;
                turned[i + 1] = atY + y * scale;
            }
            // The mapping fails when the corners collapse onto a line, which happens edge-on.
            if (matrix.setPolyToPoly(corners, 0, turned, 0, 4)) {
                canvas.save();
                canvas.concat(matrix);
                drawPhoto(canvas, photo, 255);
                canvas.restore();
            }
        }
    }
}
