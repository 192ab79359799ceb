package com.cyletia.ChristmasVideoMaker.videorecord;

import android.content.Context;
import android.graphics.Bitmap;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.mpa.Mp3Decoder;
import org.jcodec.common.AudioDecoder;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Records the frames a view draws into an MP4 file: H.264 video encoded in pure Java by JCodec
 * while the frames arrive, and the chosen music's opening seconds as a PCM audio track. A frame
 * costs the UI thread a pixel copy; a recording runs at the encoder's pace (about 75 ms for a
 * 600x600 frame on a desktop JVM), so recordBitmap waits when the encoder is behind.
 */
public class ScreenRecorder2 {

    /** Opens the finished video; implemented by the slideshow preview. */
    public interface VideoPlay {
        void goToPlay();
    }

    private final File out;
    private final int width, height;
    /** The MP4 timescale: one frame lasts 1000 units, so 15 fps is 15000. */
    private final int timescale;

    /**
     * Pixel buffers between the UI thread and the encoder. Two are enough: one is filled while
     * the other is converted; when both are taken, recordBitmap waits for the encoder.
     */
    private final BlockingQueue<int[]> freeBuffers = new ArrayBlockingQueue<>(2);
    /** Runs one task at a time, in order; its thread ends when idle, so an abandoned recorder leaves none. */
    private final ExecutorService encoderThread = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Null when no music was given, which gives a video without an audio track.
     */
    private Future<AudioBuffer> music;
    /**
     * Not volatile: it is read and written only by the caller of recordBitmap and finishRecording.
     */
    private boolean finished;

    // Used on the encoder thread only.
    private SeekableByteChannel channel;
    private MP4Muxer muxer;
    private MuxerTrack videoTrack;
    private H264Encoder encoder;
    private Picture picture;
    private ByteBuffer encoded;
    private int frameNo;
    /**
     * The first encoder error; after it, frames are skipped and writeFile throws it.
     */
    private Exception failure;

    /**
     * Odd sizes are rounded down to even ones, as H.264 4:2:0 needs. JCodec's encoder keeps one
     * quality for the whole video, so bitRate is not used.
     */
    public ScreenRecorder2(Context context, File out, int width, int height, float fps, int bitRate) {
        this.out = out;
        // Clearing the lowest bit rounds down: 601 becomes 600.
        this.width = width & ~1;
        this.height = height & ~1;
        // 29.97 fps gives 29970, and each frame still lasts 1000 units.
        this.timescale = Math.round(fps * 1000);
        // Each buffer holds one frame: 600x600 is 360000 ints, about 1.4 MB.
        freeBuffers.add(new int[this.width * this.height]);
        freeBuffers.add(new int[this.width * this.height]);
    }

    /**
     * Starts decoding the first seconds of the music file (MP3, or AAC in an MP4 file) on its own
     * thread; null means a video with no sound.
     */
    public void mixure(final String musicPath, final int seconds) {
        if (musicPath == null) {
            return;
        }
        FutureTask<AudioBuffer> task = new FutureTask<>(new Callable<AudioBuffer>() {
            @Override
            public AudioBuffer call() throws IOException {
                return decodeMusic(new File(musicPath), seconds);
            }
        });
        // Decoding runs alongside the encoding; its errors come out of music.get() in writeFile.
        new Thread(task, "ScreenRecorder2 music").start();
        music = task;
    }

    /**
     * Adds one frame: copies the bitmap's pixels and hands them to the encoder thread, waiting
     * only when the encoder is two frames behind. Does nothing once the recording has finished.
     */
    public void recordBitmap(Bitmap bitmap) {
        if (finished) {
            return;
        }
        final int[] argb;
        try {
            // Blocks until the encoder hands a buffer back. An interrupt drops this frame and
            // keeps the thread's interrupt flag set.
            argb = freeBuffers.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        // Copies the top-left width x height pixels with a row stride of width, so the bitmap must
        // be at least the rounded size.
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // The executor has one thread, so frames are encoded in the order they were recorded.
        encoderThread.execute(new Runnable() {
            @Override
            public void run() {
                encodeFrame(argb);
            }
        });
    }

    /**
     * Waits for the last frames and the music, then writes the MP4's index. True when the file is
     * complete; on failure the partial file is deleted. Only the first call finishes: later ones
     * return false.
     */
    public boolean finishRecording() {
        if (finished) {
            return false;
        }
        // Set before submitting, so frames recorded from now on are dropped.
        finished = true;
        // Queued behind every pending frame, so the file is written only after the last frame is
        // encoded.
        Future<Boolean> written = encoderThread.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return writeFile();
            }
        });
        // Already queued tasks still run; no new ones are accepted.
        encoderThread.shutdown();
        try {
            // Blocks the caller until the file is written; any error arrives wrapped in an
            // ExecutionException.
            return written.get();
        } catch (Exception e) {
            e.printStackTrace();
            out.delete();
            return false;
        }
    }

    private void encodeFrame(int[] argb) {
        try {
            if (failure == null) {
                // The file is opened on the first frame. With no frames there is no muxer, and
                // finishRecording returns false.
                if (muxer == null) {
                    out.getParentFile().mkdirs();
                    channel = NIOUtils.writableChannel(out);
                    muxer = MP4Muxer.createMP4MuxerToChannel(channel);
                    videoTrack = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
                    encoder = H264Encoder.createH264Encoder();
                    picture = Picture.create(width, height, ColorSpace.YUV420J);
                    // Sized once from the encoder's estimate and reused for every frame.
                    encoded = ByteBuffer.allocate(encoder.estimateBufferSize(picture));
                }
                toYuv(argb, picture);
                // The buffer goes back as soon as it is converted, so the UI thread can fill it
                // during encoding. Setting argb to null stops the finally block from adding it a
                // second time, which a full queue would reject.
                freeBuffers.add(argb);
                argb = null;
                encoded.clear();
                VideoEncoder.EncodedFrame frame = encoder.encodeFrame(picture, encoded);
                // The data is cloned because encoded is reused. Frame n starts at n*1000 and lasts
                // 1000 units: at 29970, frame 30 starts at about 1.001 s.
                videoTrack.addFrame(Packet.createPacket(NIOUtils.clone(frame.getData()), frameNo * 1000L, timescale, 1000,
                        frameNo, frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
                frameNo++;
            }
        } catch (Exception e) {
            // After the first error later frames are skipped, but the finally block still returns
            // each buffer.
            failure = e;
        } finally {
            if (argb != null) {
                freeBuffers.add(argb);
            }
        }
    }

    private boolean writeFile() throws Exception {
        try {
            if (failure != null) {
                // Thrown again so that finishRecording deletes the partial file.
                throw failure;
            }
            if (music != null) {
                // Waits for the decode; a decode error fails the whole recording.
                AudioBuffer pcm = music.get();
                // The audio goes in after all video frames; both tracks start at time 0.
                muxer.addPCMAudioTrack(pcm.getFormat()).addSamples(pcm.getData());
            }
            muxer.finish();
            return true;
        } finally {
            // The channel is closed on success and on failure.
            NIOUtils.closeQuietly(channel);
        }
    }

    /**
     * BT.601 studio-range YUV 4:2:0 (what players assume for H.264 without colour info), chroma
     * averaged over each 2x2 block. JCodec keeps samples as value - 128.
     */
    private void toYuv(int[] argb, Picture picture) {
        byte[] y = picture.getPlaneData(0), u = picture.getPlaneData(1), v = picture.getPlaneData(2);
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // Black gives 16 and white 235, stored as -112 and 107 after subtracting 128.
            y[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16 - 128);
        }
        int chromaWidth = width / 2;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                // Index of the top-left pixel of the 2x2 block under chroma sample (row, col).
                int top = 2 * row * width + 2 * col;
                int c1 = argb[top], c2 = argb[top + 1], c3 = argb[top + width], c4 = argb[top + width + 1];
                int r = (((c1 >> 16) & 0xff) + ((c2 >> 16) & 0xff) + ((c3 >> 16) & 0xff) + ((c4 >> 16) & 0xff)) >> 2;
                int g = (((c1 >> 8) & 0xff) + ((c2 >> 8) & 0xff) + ((c3 >> 8) & 0xff) + ((c4 >> 8) & 0xff)) >> 2;
                int b = ((c1 & 0xff) + (c2 & 0xff) + (c3 & 0xff) + (c4 & 0xff)) >> 2;
                // No +128 here, since JCodec stores chroma minus 128: a grey pixel (r = g = b)
                // gives 0.
                u[row * chromaWidth + col] = (byte) ((-38 * r - 74 * g + 112 * b + 128) >> 8);
                v[row * chromaWidth + col] = (byte) ((112 * r - 94 * g - 18 * b + 128) >> 8);
            }
        }
    }

    /**
     * Decodes the first seconds of an MP3 file, or of the AAC track of an MP4 file, to 16-bit PCM;
     * the whole track when it is shorter. Which it is comes from the content, not the name: the
     * bundled MP3 tracks are copied to "temp.mp4".
     */
    private static AudioBuffer decodeMusic(File file, int seconds) throws IOException {
        SeekableByteChannel in = NIOUtils.readableChannel(file);
        try {
            // Ten bytes cover both "ftyp" at offset 4 and a whole ID3v2 header.
            ByteBuffer head = ByteBuffer.allocate(10);
            in.read(head);
            head.flip();
            DemuxerTrack track;
            AudioDecoder decoder;
            // Files shorter than ten bytes go the MP3 way, from position 0.
            if (head.limit() == 10 && "ftyp".equals(new String(head.array(), 4, 4, "ISO-8859-1"))) {
                in.setPosition(0);
                // A file with no audio track throws here, which fails the recording.
                track = MP4Demuxer.createMP4Demuxer(in).getAudioTracks().get(0);
                decoder = new AACDecoder(track.getMeta().getCodecPrivate());
            } else {
                // An ID3v2 tag (size in 7-bit bytes) may hold picture data that looks like MP3 frames.
                boolean id3 = head.limit() == 10 && "ID3".equals(new String(head.array(), 0, 3, "ISO-8859-1"));
                // Four 7-bit size bytes after the 10-byte header: 00 00 02 01 gives 257, so frames
                // are read from byte 267.
                in.setPosition(id3 ? 10 + ((head.get(6) & 0x7f) << 21 | (head.get(7) & 0x7f) << 14
                        | (head.get(8) & 0x7f) << 7 | (head.get(9) & 0x7f)) : 0);
                track = new MPEGAudioDemuxer(in);
                decoder = new Mp3Decoder();
            }
            // The output buffer for one decoded frame, cleared and reused for each frame.
            ByteBuffer frame = ByteBuffer.allocate(8192);
            AudioFormat format = null;
            ByteBuffer pcm = null;
            Packet packet;
            // Stops once the requested seconds are filled or the track runs out.
            while ((pcm == null || pcm.hasRemaining()) && (packet = track.nextFrame()) != null) {
                // A copy with its own position, taken before decoding reads the packet, for
                // getCodecMeta below.
                ByteBuffer header = packet.getData().duplicate();
                frame.clear();
                AudioBuffer decoded = decoder.decodeFrame(packet.getData(), frame);
                if (pcm == null) {
                    // Mp3Decoder leaves the format out of its buffers.
                    format = decoded.getFormat() != null ? decoded.getFormat() : decoder.getCodecMeta(header).getFormat();
                    // Sized from the first frame's format: 10 s of 44100 Hz 16-bit stereo is
                    // 441000 frames, or 1764000 bytes.
                    pcm = ByteBuffer.allocate(format.framesToBytes(seconds * format.getSampleRate()));
                }
                ByteBuffer samples = decoded.getData();
                // The last frame is cut off where the requested length ends.
                if (samples.remaining() > pcm.remaining()) {
                    samples.limit(samples.position() + pcm.remaining());
                }
                pcm.put(samples);
            }
            // A file with no frames leaves pcm null, which fails the recording; a short track
            // leaves fewer bytes.
            pcm.flip();
            return new AudioBuffer(pcm, format, format.bytesToFrames(pcm.remaining()));
        } finally {
            in.close();
        }
    }
}
