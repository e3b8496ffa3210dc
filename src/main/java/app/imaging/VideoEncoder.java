/*
 * Frames reach the encoder thread in call order. setFrameSize must come before the first frame,
 * since frames are dropped while the size is zero. The codec and muxer are created lazily from the
 * first frame's size and orientation, and are fixed after that. finish is queued behind pending
 * frames and then quits the thread, so one instance records one file. Width, height and the
 * rotated flag are set from the caller's thread and read on the encoder thread.
 */
package app.imaging;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.nio.ByteBuffer;

import app.util.Logger;

/**
 * Records the camera's NV21 preview frames into an H.264 MP4 file in the video folder. Each frame
 * is turned and repacked for the encoder by ImageFrame; the work runs on a thread of its own. When
 * the file is closed the listener gets the status given to finish (0 done, 1 closed by the user)
 * or 2 when nothing could be written, and the file's path.
 */
public class VideoEncoder {
    /**
     * Called on the encoder thread, not the main thread.
     */
    public interface OnFileReadyListener {
        void onFileReady(int status, String path);
    }

    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private final boolean mirrored;
    private final File file;
    private final HandlerThread thread;
    private final Handler handler;
    private OnFileReadyListener listener;
    private int width;
    private int height;
    private boolean rotated;
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the codec reports its output format; the muxer is started only then, and
     * release stops it only in that case.
     */
    private int track = -1;
    /**
     * The default is replaced by the first YUV 4:2:0 planar, semi-planar or flexible format the
     * codec lists.
     */
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    /**
     * Sum of all frame deltas in microseconds; it sets each frame's timestamp and the
     * end-of-stream timestamp.
     */
    private long presentationUs;
    /**
     * Once set by any exception, later frames are ignored and finish reports status 2.
     */
    private boolean failed;

    public VideoEncoder(Context context, boolean mirrored, String videoDir) {
        this.mirrored = mirrored;
        // Without a given folder, files go to ProcessingVideo under the app's files dir.
        File dir = videoDir != null ? new File(videoDir) : new File(context.getFilesDir(), "ProcessingVideo");
        dir.mkdirs();
        file = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        thread = new HandlerThread("video_encoder");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setOnFileReadyListener(OnFileReadyListener listener) {
        this.listener = listener;
    }

    public void setFrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    /**
     * Queues one frame; deltaMs is the time since the previous frame.
     */
    public void writeFrame(final byte[] data, final long deltaMs, final int orientation, final boolean portrait) {
        // The copy keeps the frame intact if the caller reuses its buffer before the encoder
        // thread gets to it.
        final byte[] copy = data.clone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                encode(copy, deltaMs, orientation, portrait);
            }
        });
    }

    private void start(int frameWidth, int frameHeight) throws Exception {
        codec = MediaCodec.createEncoderByType(MIME);
        for (int format : codec.getCodecInfo().getCapabilitiesForType(MIME).colorFormats) {
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                colorFormat = format;
                break;
            }
        }
        MediaFormat format = MediaFormat.createVideoFormat(MIME, frameWidth, frameHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // The bit rate grows with the frame size: 640×480 gives 640×480×4 = 1,228,800 bits per
        // second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, frameWidth * frameHeight * 4);
        // The nominal rate only configures the codec; real timing comes from the summed deltas.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        // Requests a key frame about every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // The muxer is created here but started only in drain, once the output format is known.
        muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    private void encode(byte[] data, long deltaMs, int orientation, boolean portrait) {
        if (failed || width == 0 || height == 0)
            return;
        // A portrait frame is turned a quarter (mode 0), a frame upside down half a turn (1),
        // a landscape frame is kept (2).
        int mode = portrait || rotated ? 0 : orientation == 2 ? 1 : 2;
        boolean turned = mode == 0;
        try {
            if (codec == null)
                start(turned ? height : width, turned ? width : height);
            byte[] frame = new ImageFrame(data, presentationUs, mode, mirrored, width, height, colorFormat).convert();
            // The timestamp is advanced before queueing, so a first delta of 66 ms stamps the
            // first frame at 66,000 µs.
            presentationUs += deltaMs * 1000;
            // Waits up to 10 ms for an input buffer; if none frees up, this frame is dropped
            // without error.
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                // A frame larger than the buffer is cut to the space left.
                int length = Math.min(frame.length, input.remaining());
                input.put(frame, 0, length);
                codec.queueInputBuffer(index, 0, length, presentationUs, 0);
            }
            // Non-blocking here, so only output that is already ready is written.
            drain(false);
        } catch (Exception e) {
            Logger.debugException(e);
            failed = true;
        }
    }

    /**
     * With endOfStream false it returns at the first status that is not a buffer. With true it
     * waits up to 10 ms per poll and stops only on the end-of-stream flag or a timeout, looping
     * past other statuses.
     */
    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec config buffers are skipped because the muxer gets them through the track
                // format; samples that arrive before the track exists are released unwritten.
                if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
                    muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    return;
            } else if (!endOfStream || index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
        }
    }

    public void finish() {
        finish(0);
    }

    /**
     * Closes the file after the frames already queued and reports it with this status.
     */
    public void finish(final int outputMode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int status = outputMode;
                try {
                    // No frame ever started the codec, or encoding failed, so there is nothing
                    // usable to close.
                    if (codec == null || failed) {
                        status = 2;
                    } else {
                        int index = codec.dequeueInputBuffer(10000);
                        // If no input buffer frees up within 10 ms, no end-of-stream marker is
                        // queued, and drain(true) then ends on its next timeout.
                        if (index >= 0)
                            codec.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        drain(true);
                    }
                } catch (Exception e) {
                    Logger.debugException(e);
                    status = 2;
                }
                // Released before reporting, so the file is closed when the listener gets the
                // path.
                release();
                if (listener != null)
                    listener.onFileReady(status, file.getPath());
                // Quitting after the pending work means later writeFrame or finish posts are not
                // run.
                thread.quitSafely();
            }
        });
    }

    private void release() {
        try {
            if (codec != null) {
                try {
                    codec.stop();
                } finally {
                    codec.release();
                }
            }
        } catch (Exception e) {
            Logger.debugException(e);
        }
        try {
            if (muxer != null) {
                try {
                    // stop is called only on a started muxer; release runs in either case.
                    if (track >= 0)
                        muxer.stop();
                } finally {
                    muxer.release();
                }
            }
        } catch (Exception e) {
            Logger.debugException(e);
        }
        // Cleared even after a failed release, so a second release does nothing.
        codec = null;
        muxer = null;
    }
}
