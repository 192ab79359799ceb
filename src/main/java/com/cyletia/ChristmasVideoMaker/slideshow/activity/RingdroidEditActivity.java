package com.cyletia.ChristmasVideoMaker.slideshow.activity;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.MusicData;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.codecs.aac.AACUtils;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Trims a device song (extra "music", its path): two bars choose the start and end, the play
 * button previews that part, and Save writes it to the temp audio folder and makes it the chosen
 * music. MP3 songs are cut at frame boundaries; the AAC track of an MP4 file is cut at packet
 * boundaries into a new MP4. Cancel or back leaves the music as it was.
 */
public class RingdroidEditActivity extends AppCompatActivity {

    private File song;
    private String title;
    private SeekBar startBar, endBar;
    private TextView startText, endText, lengthText;
    private ImageView playButton;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler();
    private boolean playing;

    /** Ends the preview when it reaches the end of the chosen part. */
    private final Runnable previewWatcher = new Runnable() {
        @Override
        public void run() {
            // Checked every 100 ms, so the preview can run up to about 100 ms past the end.
            if (playing && mediaPlayer.getCurrentPosition() >= endBar.getProgress()) {
                stopPreview();
            } else if (playing) {
                // Re-posted only while playing; stopPreview also removes it.
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        // The extra must be present: new File(null) throws.
        song = new File(getIntent().getStringExtra("music"));
        title = songTitle(song.getPath());

        startBar = findViewById(R.id.start_bar);
        endBar = findViewById(R.id.end_bar);
        startText = findViewById(R.id.start_time);
        endText = findViewById(R.id.end_time);
        lengthText = findViewById(R.id.part_length);
        playButton = findViewById(R.id.play_button);
        ((TextView) findViewById(R.id.song_title)).setText(title);

        long duration;
        try {
            duration = songDuration(song);
        } catch (IOException e) {
            Toast.makeText(this, "Cannot read this song", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Bars count in ms. An int holds about 24.8 days, far past any song.
        startBar.setMax((int) duration);
        endBar.setMax((int) duration);
        // The whole song is chosen until a bar moves.
        endBar.setProgress((int) duration);
        showTimes();

        startBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The end follows when the start passes it.
                if (progress > endBar.getProgress()) {
                    endBar.setProgress(progress);
                }
                super.onProgressChanged(seekBar, progress, fromUser);
            }
        });
        endBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < startBar.getProgress()) {
                    startBar.setProgress(progress);
                }
                super.onProgressChanged(seekBar, progress, fromUser);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    stopPreview();
                } else {
                    startPreview();
                }
            }
        });
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Shows the times and stops a preview of the former part. */
    private class BarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            showTimes();
            // A bar moved by the other bar's listener is not fromUser. The bar the user moved
            // stops the preview.
            if (fromUser) {
                stopPreview();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private void showTimes() {
        startText.setText("Start " + formatTime(startBar.getProgress()));
        endText.setText("End " + formatTime(endBar.getProgress()));
        lengthText.setText("Part " + formatTime(endBar.getProgress() - startBar.getProgress())
                + " of " + formatTime(endBar.getMax()));
    }

    private void startPreview() {
        try {
            // reset lets a new source be set on the same player. prepare is synchronous, so seekTo
            // and start can follow at once.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(song.getPath());
            mediaPlayer.prepare();
            mediaPlayer.seekTo(startBar.getProgress());
            mediaPlayer.start();
        } catch (Exception e) {
            // Back to idle, so a later preview can set a source again.
            mediaPlayer.reset();
            Toast.makeText(this, "Cannot play this song", Toast.LENGTH_SHORT).show();
            return;
        }
        playing = true;
        playButton.setImageResource(R.drawable.pause);
        handler.postDelayed(previewWatcher, 100);
    }

    private void stopPreview() {
        if (playing) {
            playing = false;
            // reset rather than stop, as startPreview sets the source again each time.
            mediaPlayer.reset();
            handler.removeCallbacks(previewWatcher);
            playButton.setImageResource(R.drawable.play);
        }
    }

    /** Writes the chosen part and makes it the music of the video, then closes. */
    private void save() {
        stopPreview();
        boolean mp4;
        long length;
        File out;
        try {
            mp4 = isMp4(song);
            Constants.TEMP_DIRECTORY_AUDIO.mkdirs();
            // One fixed name per type, so each save replaces the last trimmed file.
            out = new File(Constants.TEMP_DIRECTORY_AUDIO, mp4 ? "trimmed.mp4" : "trimmed.mp3");
            // A new file, not the old one rewritten: a player may still be reading the old one.
            out.delete();
            length = trim(song, out, startBar.getProgress(), endBar.getProgress());
        } catch (IOException e) {
            Toast.makeText(this, "Cannot trim this song", Toast.LENGTH_SHORT).show();
            return;
        }
        // No piece starts inside the part, for example when start and end are closer than one MP3
        // frame (1152 samples at 44100 Hz, about 26 ms).
        if (length == 0) {
            out.delete();
            Toast.makeText(this, "Choose a longer part", Toast.LENGTH_SHORT).show();
            return;
        }
        MusicData musicData = new MusicData();
        musicData.track_data = out.getAbsolutePath();
        musicData.track_Title = title;
        musicData.track_displayName = out.getName();
        // The sum of the pieces written. It can differ from end minus start by up to a frame.
        musicData.track_duration = length;
        MyApplication.getInstance().setMusicData(musicData);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release, the player cannot be used again, so no watcher may be left to run.
        handler.removeCallbacks(previewWatcher);
        mediaPlayer.release();
    }

    /** The song's title in the media store, else its file name without the extension. */
    private String songTitle(String path) {
        // Matched by file path in the DATA column. A song not in the media store gives no row, and
        // the file name is used.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.TITLE}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return FilenameUtils.getBaseName(path);
    }

    /** m:ss.t, e.g. 65300 ms gives 1:05.3. */
    private static String formatTime(long millis) {
        // Tenths are cut, not rounded: 999 ms shows as 0:00.9.
        return String.format(Locale.US, "%d:%02d.%d", millis / 60000, millis / 1000 % 60, millis / 100 % 10);
    }

    /** Whether the file is an MP4 container (else it is taken for an MP3 stream). */
    static boolean isMp4(File file) throws IOException {
        // An MP4 file begins with a 4-byte box size and then the box type, ftyp for the first box.
        // A file under 8 bytes counts as MP3.
        byte[] head = new byte[8];
        InputStream in = new FileInputStream(file);
        try {
            return in.read(head) == 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p';
        } finally {
            in.close();
        }
    }

    /** Length of the song in ms. */
    static long songDuration(File song) throws IOException {
        if (isMp4(song)) {
            SeekableByteChannel in = NIOUtils.readableChannel(song);
            try {
                // The duration is in seconds; times 1000 gives ms, as in trimMp4.
                return Math.round(audioTrack(in).getMeta().getTotalDuration() * 1000);
            } finally {
                in.close();
            }
        }
        List<long[]> frames = mp3Frames(FileUtils.readFileToByteArray(song));
        if (frames.isEmpty()) {
            throw new IOException("No MP3 frames in " + song);
        }
        // The end time of the last frame.
        return frames.get(frames.size() - 1)[3];
    }

    /**
     * Writes the pieces of the song (MP3 frames or AAC packets) that start in [startMs, endMs) to
     * out and returns their length in ms (0 when none starts there).
     */
    static long trim(File song, File out, long startMs, long endMs) throws IOException {
        // The type is checked again here, so trim does not rely on the caller's check.
        return isMp4(song) ? trimMp4(song, out, startMs, endMs) : trimMp3(song, out, startMs, endMs);
    }

    /**
     * A frame's sound may begin in the frames before it (the bit reservoir): main_data_begin bytes
     * back. The first frames of the cut whose data lies before the cut are made silent (their side
     * information zeroed: no data, no sound), so every decoder can play the cut from its start. A
     * silent frame's empty data still begins as far back as the bytes written allow, so a decoder
     * that drops the data before it keeps what the next frames refer back to.
     */
    private static long trimMp3(File song, File out, long startMs, long endMs) throws IOException {
        byte[] data = FileUtils.readFileToByteArray(song);
        long length = 0;
        // Bytes of sound data written so far, which later frames may refer back to.
        int reservoir = 0;
        OutputStream stream = new FileOutputStream(out);
        try {
            for (long[] frame : mp3Frames(data)) {
                // A frame belongs to the cut by its start time only, so the last one may end past
                // endMs.
                if (frame[2] >= startMs && frame[2] < endMs) {
                    int pos = (int) frame[0];
                    byte[] bytes = Arrays.copyOfRange(data, pos, pos + (int) frame[1]);
                    // The version bit is 1 for MPEG-1 and 0 for MPEG-2 and 2.5.
                    boolean mpeg1 = (bytes[1] >> 3 & 1) == 1;
                    // Channel mode 3, the top two bits of byte 3, is single channel.
                    boolean mono = (bytes[3] & 0xc0) == 0xc0;
                    // The side information follows the header and its CRC, if any.
                    int sideStart = (bytes[1] & 1) == 0 ? 6 : 4;
                    // Layer III side information is 17 or 32 bytes for MPEG-1 mono or stereo, and
                    // 9 or 17 for MPEG-2 and 2.5.
                    int sideLength = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
                    // main_data_begin has 9 bits in MPEG-1 (the first byte and the top bit of the
                    // next) and 8 bits otherwise. Bytes 0x01, 0x80 give 3.
                    int mainDataBegin = mpeg1 ? (bytes[sideStart] & 0xff) << 1 | (bytes[sideStart + 1] & 0xff) >> 7
                            : bytes[sideStart] & 0xff;
                    // The frame reaches back further than this cut has written, so it is made
                    // silent.
                    if (mainDataBegin > reservoir) {
                        Arrays.fill(bytes, sideStart, sideStart + sideLength, (byte) 0);
                        // Limited to the field's range: 511 for 9 bits, 255 for 8.
                        int begin = Math.min(reservoir, mpeg1 ? 511 : 255);
                        // Written back in the same bit layout; the rest of the side information
                        // stays zero.
                        bytes[sideStart] = (byte) (mpeg1 ? begin >> 1 : begin);
                        bytes[sideStart + 1] = (byte) (mpeg1 ? begin << 7 : 0);
                    }
                    stream.write(bytes);
                    // Only the bytes after the side information are data that later frames can
                    // reach back into. A silent frame's bytes count too, as they are written.
                    reservoir += bytes.length - sideStart - sideLength;
                    length += frame[3] - frame[2];
                }
            }
        } finally {
            stream.close();
        }
        return length;
    }

    /**
     * Bitrates in kbit/s by header index. Indexes 0 and 15 are rejected before use.
     */
    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * MPEG-1 sample rates by header index. MPEG-2 halves them and MPEG-2.5 quarters them, by the
     * shift below.
     */
    private static final int[] MPEG1_RATES = {44100, 48000, 32000};

    /**
     * The Layer III frames of an MP3 file as {offset, length, start ms, end ms}, after any ID3v2
     * tag; a leading Xing/Info/VBRI header frame (it holds no sound) is left out.
     */
    static List<long[]> mp3Frames(byte[] data) {
        List<long[]> frames = new ArrayList<>();
        int pos = 0;
        // The size leaves out the 10-byte header. Size bytes 00 00 02 01 give 257, so the search
        // starts at 267, and anything after the tag that is not a frame header is skipped by it.
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag size is stored in 7-bit bytes.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        boolean first = true;
        double time = 0;
        // A header needs 4 bytes. A frame cut short at the end of the file ends the scan.
        while (pos + 4 <= data.length) {
            int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
            int version = header >> 19 & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int layer = header >> 17 & 3; // 1 Layer III
            int bitrateIndex = header >> 12 & 15;
            int rateIndex = header >> 10 & 3;
            // An 11-bit sync is needed. Version 1 and rate index 3 are reserved, and bitrate
            // indexes 0 and 15 have no entry in the tables.
            if ((header & 0xFFE00000) != 0xFFE00000 || version == 1 || layer != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                // Not a frame header: look for the next one.
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int bitrate = (mpeg1 ? MPEG1_KBPS : MPEG2_KBPS)[bitrateIndex] * 1000;
            // Index 0 gives 44100 for MPEG-1, 22050 for MPEG-2 and 11025 for MPEG-2.5.
            int rate = MPEG1_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int samples = mpeg1 ? 1152 : 576;
            // MPEG-1 at 128 kbit/s and 44100 Hz gives 144 * 128000 / 44100 = 417 bytes (integer
            // division), or 418 with the padding bit.
            int length = samples / 8 * bitrate / rate + (header >> 9 & 1);
            if (pos + length > data.length) {
                break;
            }
            // Only the first frame found can be the info frame. It takes no time, so the sound
            // frames start at 0.
            if (!(first && isInfoFrame(data, pos, length))) {
                // Kept in double and rounded per frame, so rounding does not add up: 26.12 ms
                // frames give 0, 26, 52, 78.
                double end = time + samples * 1000.0 / rate;
                frames.add(new long[]{pos, length, Math.round(time), Math.round(end)});
                time = end;
            }
            first = false;
            pos += length;
        }
        return frames;
    }

    private static boolean isInfoFrame(byte[] data, int pos, int length) {
        // ISO-8859-1 maps each byte to one char, so the raw bytes are searched, but only the first
        // 40.
        String head = new String(data, pos, Math.min(length, 40), StandardCharsets.ISO_8859_1);
        return head.contains("Xing") || head.contains("Info") || head.contains("VBRI");
    }

    /**
     * Only the first audio track is used. Any other codec throws, and save shows that as a failed
     * trim.
     */
    private static DemuxerTrack audioTrack(SeekableByteChannel in) throws IOException {
        List<DemuxerTrack> tracks = MP4Demuxer.createMP4Demuxer(in).getAudioTracks();
        if (tracks.isEmpty() || tracks.get(0).getMeta().getCodec() != Codec.AAC) {
            throw new IOException("No AAC track");
        }
        return tracks.get(0);
    }

    private static long trimMp4(File song, File out, long startMs, long endMs) throws IOException {
        SeekableByteChannel in = NIOUtils.readableChannel(song);
        SeekableByteChannel channel = null;
        try {
            DemuxerTrack track = audioTrack(in);
            // The track's decoder configuration, from which each ADTS header is built.
            ByteBuffer config = track.getMeta().getCodecPrivate();
            channel = NIOUtils.writableChannel(out);
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            MuxerTrack outTrack = muxer.addAudioTrack(Codec.AAC, track.getMeta().getAudioCodecMeta());
            long firstPts = -1;
            double first = 0, last = 0;
            Packet packet;
            while ((packet = track.nextFrame()) != null) {
                double start = packet.getPtsD() * 1000;
                if (start < startMs || start >= endMs) {
                    continue;
                }
                // The muxer takes ADTS frames: it reads the stream settings from the header.
                ByteBuffer data = packet.getData();
                // Room for the packet plus a 7-byte ADTS header, the size of a header without a
                // CRC.
                ByteBuffer framed = ByteBuffer.allocate(data.remaining() + 7);
                // duplicate keeps the shared config's position unmoved for the next packet.
                ADTSParser.write(AACUtils.streamInfoToADTS(config.duplicate(), true, 1, data.remaining()), framed);
                // duplicate leaves the packet's own buffer position unchanged.
                framed.put(data.duplicate());
                // Makes the written bytes readable from the start.
                framed.flip();
                // The first packet kept is the zero point of the output.
                if (firstPts < 0) {
                    firstPts = packet.getPts();
                    first = packet.getPtsD();
                }
                // The length runs from the start of the first kept packet to the end of the last
                // one.
                last = packet.getPtsD() + packet.getDurationD();
                // Shifted so the cut starts at 0 in the track's time units.
                packet.setPts(packet.getPts() - firstPts);
                outTrack.addFrame(Packet.createPacketWithData(packet, framed));
            }
            // Nothing in range: the muxer is not finished, and save deletes the file on a 0
            // result.
            if (firstPts < 0) {
                return 0;
            }
            // finish writes the movie header; the file does not play without it.
            muxer.finish();
            return Math.round((last - first) * 1000);
        } finally {
            in.close();
            if (channel != null) {
                channel.close();
            }
        }
    }
}
