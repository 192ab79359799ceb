/*
 * Tests the song trimmer. trim keeps the MP3 frames that start inside a time range and returns the
 * cut's length in milliseconds. mp3Frames lists each frame with its start time at index 2, and
 * songDuration reads a file's length back. The first test trims a bundled song and decodes both
 * files with jcodec to compare samples. The second drives the trimmer activity through save,
 * cancel and an unreadable file, checking that the app's music data object is never replaced.
 */
package com.cyletia.ChristmasVideoMaker.slideshow.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.MusicData;

import org.apache.commons.io.FileUtils;
import org.jcodec.codecs.mpa.Mp3Decoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingdroidEditActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * trim and the activity both take file paths, so the bundled asset is copied out to a real
     * file.
     */
    private File song(String asset) throws IOException {
        File file = new File(folder.getRoot(), asset);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ringtones/" + asset)) {
            FileUtils.copyInputStreamToFile(in, file);
        }
        return file;
    }

    /** The 16-bit samples of each frame, decoded from the first frame on as a player does. */
    private static List<byte[]> decode(File mp3) throws IOException {
        List<byte[]> frames = new ArrayList<>();
        SeekableByteChannel in = NIOUtils.readableChannel(mp3);
        try {
            MPEGAudioDemuxer demuxer = new MPEGAudioDemuxer(in);
            Mp3Decoder decoder = new Mp3Decoder();
            Packet packet;
            // nextFrame returns null at the end of the stream, which ends the loop.
            while ((packet = demuxer.nextFrame()) != null) {
                // Each frame gets its own 8192-byte buffer. A 1152-sample frame of 16-bit stereo
                // needs 4608 bytes, so it fits, and copying the samples out keeps the list entries
                // apart.
                ByteBuffer pcm = decoder.decodeFrame(packet.getData(), ByteBuffer.allocate(8192)).getData();
                byte[] samples = new byte[pcm.remaining()];
                pcm.get(samples);
                frames.add(samples);
            }
        } finally {
            // The channel is closed even when decoding throws.
            in.close();
        }
        return frames;
    }

    @Test
    public void aCutHoldsTheFramesStartingInThePartAndSoundsLikeThemFromItsStart() throws Exception {
        File song = song("organ_chords.mp3");
        File cut = folder.newFile("cut.mp3");

        // The part is 1000 to 2500 ms, and the returned length is compared below with the frame
        // start times.
        long length = RingdroidEditActivity.trim(song, cut, 1000, 2500);

        // Frames of 1152 samples at 44.1 kHz (26.1 ms): the 57 starting from 1018.8 ms to 2481.6 ms.
        List<long[]> frames = RingdroidEditActivity.mp3Frames(FileUtils.readFileToByteArray(song));
        // 39 × 26.12 ms = 1018.8 ms is the first frame start at or after 1000, since frame 38
        // starts at 992.7 ms.
        int first = 39;
        assertEquals(1019, frames.get(first)[2]);
        assertEquals(57, RingdroidEditActivity.mp3Frames(FileUtils.readFileToByteArray(cut)).size());
        // The expected length runs from the first kept frame's start to the start of frame 96, the
        // first frame left out: 96 × 26.12 = 2507.8 ms, which is past 2500.
        assertEquals(frames.get(first + 57)[2] - frames.get(first)[2], length);
        // songDuration of the cut file must agree with the length trim returned.
        assertEquals(length, RingdroidEditActivity.songDuration(cut));

        // Every frame of the cut decodes, its first ones silent where their sound lay before the
        // cut, and from the third frame after those on the samples are the song's own.
        List<byte[]> cutSound = decode(cut);
        List<byte[]> songSound = decode(song);
        // The first decoded frame of the cut must equal an all-zero array of the same length,
        // which is pure silence.
        assertArrayEquals(new byte[cutSound.get(0).length], cutSound.get(0));
        // Cut frames 0 to 9 are not compared. From 10 on, cut frame i must match song frame 39 + i
        // byte for byte.
        for (int i = 10; i < cutSound.size(); i++) {
            assertArrayEquals("frame " + i, songSound.get(first + i), cutSound.get(i));
        }

        // No frame starts in an empty part.
        assertEquals(0, RingdroidEditActivity.trim(song, folder.newFile("none.mp3"), 2500, 2500));
    }

    @Test
    public void anEmptyPartCancelOrAnUnreadableSongLeaveTheMusicAsItWas() throws Exception {
        // assertSame below proves that this exact object is still in place, not merely an equal
        // one.
        MusicData before = new MusicData();
        MyApplication.getInstance().setMusicData(before);
        Intent intent = new Intent().putExtra("music", song("organ_chords.mp3").getPath());
        // setup takes the activity through create, start and resume, with the song's path in the
        // "music" extra.
        Activity trimmer = Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
        SeekBar start = trimmer.findViewById(R.id.start_bar);
        SeekBar end = trimmer.findViewById(R.id.end_bar);

        // The start follows an end moved before it: an empty part, which is not saved.
        start.setProgress(3000);
        // Moving the end below the start drags the start down with it, so both stand at 2000 and
        // the part is empty.
        end.setProgress(2000);
        assertEquals(2000, start.getProgress());
        trimmer.findViewById(R.id.save_button).performClick();
        assertEquals("Choose a longer part", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the trimmer open.
        assertFalse(trimmer.isFinishing());
        assertSame(before, MyApplication.getInstance().getMusicData());

        trimmer.findViewById(R.id.cancel_button).performClick();
        assertTrue(trimmer.isFinishing());
        // Cancel finishes with RESULT_CANCELED, so the caller receives no new music.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
        assertSame(before, MyApplication.getInstance().getMusicData());

        File notes = folder.newFile("notes.mp3");
        // An .mp3 file that holds only text must be refused while the trimmer is being set up.
        FileUtils.writeStringToFile(notes, "not a song", "UTF-8");
        trimmer = Robolectric.buildActivity(RingdroidEditActivity.class, new Intent().putExtra("music", notes.getPath())).setup().get();
        assertEquals("Cannot read this song", ShadowToast.getTextOfLatestToast());
        // The trimmer finishes at once instead of showing its bars.
        assertTrue(trimmer.isFinishing());
        assertSame(before, MyApplication.getInstance().getMusicData());
    }
}
