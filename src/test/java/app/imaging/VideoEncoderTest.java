/*
 * Runs VideoEncoder end to end against Robolectric's shadow codec list. An H.264 encoder that
 * copies input to output is registered, and three 4x2 frames are written. After finish(), the
 * file-ready listener must report status 0 and a non-empty file. The listener arrives
 * asynchronously, so the test pumps the main looper until it fires.
 */
package app.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoEncoderTest {

    @Test
    public void recordedFramesEndInAVideoFile() throws Exception {
        // The device's H.264 encoder: here one that takes semi-planar frames and passes them through.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(MediaFormat.MIMETYPE_VIDEO_AVC).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4, 2))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // The encoder gets 64-byte input and output buffers and a codec callback that copies each
        // input buffer to the output unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ProcessingVideo");
        // One-element arrays let the listener lambda write results back, because captured locals
        // must be effectively final; -1 means the listener has not been called yet.
        final int[] status = {-1};
        final String[] path = {null};
        VideoEncoder encoder = new VideoEncoder(RuntimeEnvironment.getApplication(), false, dir.getPath());
        encoder.setOnFileReadyListener((s, p) -> { status[0] = s; path[0] = p; });
        encoder.setFrameSize(4, 2);

        // Each frame is a 4x2 NV21 buffer: eight luma bytes, then two V,U pairs.
        for (int i = 0; i < 3; i++)
            encoder.writeFrame(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21}, 66, 0, false);
        encoder.finish();
        // Polls up to 100 times, 20 ms apart, for about two seconds in all. Each round runs
        // pending main-looper tasks so the listener can be delivered, and the loop stops as soon
        // as status leaves -1.
        for (int i = 0; i < 100 && status[0] == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(0, status[0]);
        assertTrue(new File(path[0]).length() > 0);
    }
}
