/*
 * Robolectric tests that record solid-colour frames with ScreenRecorder2 into a temporary MP4 and
 * read it back with jcodec. Each test calls mixure with a music path or null, feeds frames through
 * record, calls finishRecording, and only then opens the file. MP4Demuxer checks the tracks, and
 * FrameGrab decodes frames for assertColor.
 */
package com.cyletia.ChristmasVideoMaker.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * NATIVE graphics make Canvas.drawColor really write pixels into the bitmap, which the decoded
 * colour checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ScreenRecorder2Test {

    /**
     * Opaque colours far enough apart in every channel that assertColor's tolerance of 6 cannot
     * take one for the other.
     */
    private static final int RED = 0xffcc2020, BLUE = 0xff2040cc;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Records frames of one reused bitmap, the first ones red and the rest blue, like the views
     * do from onDraw.
     */
    private static void record(ScreenRecorder2 recorder, Bitmap bitmap, int frames) {
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < frames; i++) {
            // Integer halving: with 10 frames, frames 0 to 4 are red and 5 to 9 blue; with 3, only
            // frame 0 is red.
            canvas.drawColor(i < frames / 2 ? RED : BLUE);
            // The tests expect each frame to keep the colour drawn at its own call, although the
            // same bitmap is redrawn before the next call.
            recorder.recordBitmap(bitmap);
        }
    }

    @Test
    public void framesAndTheMusicCutToLengthMakeAnMp4() throws Exception {
        File out = new File(folder.getRoot(), "music.mp4");
        File music = new File(getClass().getResource("tone.mp3").toURI()); // 2 s, mono, ID3v2 tag
        // An odd width is rounded down to an even one.
        ScreenRecorder2 recorder = new ScreenRecorder2(null, out, 101, 60, 10, 2000);
        // The 2 s tone is expected to come out 1 s long below, the same length as the 10 frames.
        recorder.mixure(music.getPath(), 1);
        record(recorder, Bitmap.createBitmap(101, 60, Bitmap.Config.ARGB_8888), 10);
        assertTrue(recorder.finishRecording());

        SeekableByteChannel in = NIOUtils.readableChannel(out);
        try {
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
            DemuxerTrackMeta video = demuxer.getVideoTracks().get(0).getMeta();
            assertEquals(Codec.H264, video.getCodec());
            assertEquals(10, video.getTotalFrames());
            assertEquals(1.0, video.getTotalDuration(), 0.001);
            assertEquals(100, video.getVideoCodecMeta().getSize().getWidth());
            assertEquals(60, video.getVideoCodecMeta().getSize().getHeight());

            assertEquals(1, demuxer.getAudioTracks().size());
            DemuxerTrackMeta audio = demuxer.getAudioTracks().get(0).getMeta();
            assertEquals(1.0, audio.getTotalDuration(), 0.001);

            // The demuxer has moved the channel's position, so it is rewound for FrameGrab to
            // parse the file from its start.
            in.setPosition(0);
            FrameGrab grab = FrameGrab.createFrameGrab(in);
            assertColor(RED, grab.getNativeFrame());
            // Frame 9 is the last one and was drawn blue.
            assertColor(BLUE, grab.seekToFramePrecise(9).getNativeFrame());
        } finally {
            in.close();
        }
    }

    @Test
    public void withoutMusicTheVideoHasNoSound() throws Exception {
        File out = new File(folder.getRoot(), "silent.mp4");
        ScreenRecorder2 recorder = new ScreenRecorder2(null, out, 32, 32, 15, 2000);
        // A null music path gives a video with no audio track, as asserted below.
        recorder.mixure(null, 18);
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        record(recorder, bitmap, 3);
        assertTrue(recorder.finishRecording());
        // Views may go on drawing: a frame or a finish after the end changes nothing.
        recorder.recordBitmap(bitmap);
        // Only the first finishRecording reports true.
        assertFalse(recorder.finishRecording());

        SeekableByteChannel in = NIOUtils.readableChannel(out);
        try {
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
            // The frame recorded after the finish is not in the file.
            assertEquals(3, demuxer.getVideoTracks().get(0).getMeta().getTotalFrames());
            assertEquals(0, demuxer.getAudioTracks().size());
        } finally {
            in.close();
        }
    }

    /** The centre pixel, converted back from studio-range YUV, is the drawn colour give or take a little. */
    private static void assertColor(int argb, Picture picture) {
        // For the 100 x 60 picture this samples (50, 30).
        int x = picture.getWidth() / 2, y = picture.getHeight() / 2;
        // Adding 128 undoes jcodec's signed plane storage, where a sample s is kept as s - 128;
        // subtracting 16 and scaling by 1.164 stretch studio-range luma, 16 to 235, onto 0 to 255.
        double luma = 1.164 * (picture.getPlaneData(0)[y * picture.getPlaneWidth(0) + x] + 128 - 16);
        // Chroma planes are half width and half height, so pixel (x, y) uses the chroma sample at
        // (x / 2, y / 2).
        int chroma = (y / 2) * picture.getPlaneWidth(1) + x / 2;
        // A stored chroma byte is already the zero-centred value the formulas need, so no 128 is
        // added here.
        int u = picture.getPlaneData(1)[chroma], v = picture.getPlaneData(2)[chroma];
        // BT.601 studio-range coefficients; each channel may be off by up to 6 levels after lossy
        // coding.
        assertEquals((argb >> 16) & 0xff, luma + 1.596 * v, 6);
        assertEquals((argb >> 8) & 0xff, luma - 0.392 * u - 0.813 * v, 6);
        assertEquals(argb & 0xff, luma + 2.017 * u, 6);
    }
}
