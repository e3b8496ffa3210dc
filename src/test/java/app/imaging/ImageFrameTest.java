/*
 * Checks how ImageFrame.convert rearranges an NV21 camera frame for an encoder's color format. The
 * luma bytes stay in place. The interleaved chroma bytes are swapped pairwise, split into two
 * planes, or, for a turned frame, reordered together with the luma.
 */
package app.imaging;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFrameTest {
    // A 4x2 NV21 frame: eight luma bytes, then one V,U pair per 2x2 block.
    private static final byte[] NV21 = {1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21};

    @Test
    public void semiPlanarAndFlexibleEncodersGetTheChromaPairsSwapped() {
        // Each V,U pair becomes U,V, so 10,11 turns into 11,10 and 20,21 turns into 21,20.
        byte[] expected = {1, 2, 3, 4, 5, 6, 7, 8, 11, 10, 21, 20};
        assertArrayEquals(expected, new ImageFrame(NV21.clone(), 0, 2, false, 4, 2, 21).convert());
        assertArrayEquals(expected, new ImageFrame(NV21.clone(), 0, 2, false, 4, 2, 2135033992).convert());
    }

    @Test
    public void planarEncodersGetTheUPlaneThenTheVPlaneAndUpsideDownFramesAreTurned() {
        // The U bytes 11 and 21 come first as one plane, then the V bytes 10 and 20.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 11, 21, 10, 20},
                new ImageFrame(NV21.clone(), 0, 2, false, 4, 2, 19).convert());
        // The turned frame's luma reads backwards from 8 to 1, and the two chroma pairs trade
        // places while each keeps its V,U order.
        assertArrayEquals(new byte[]{8, 7, 6, 5, 4, 3, 2, 1, 20, 21, 10, 11},
                new ImageFrame(NV21.clone(), 0, 1, false, 4, 2, 0).convert());
    }
}
