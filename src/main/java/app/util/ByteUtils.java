/*
 * Copies the first width*height bytes unchanged and rearranges the byte pairs that follow.
 * swapBytePairs splits the pairs into two runs with each pair's bytes reversed; with width 4 and
 * height 2, workBuf[8..11] becomes raw[9], raw[11], raw[8], raw[10].
 */
package app.util;

public class ByteUtils {

    public static void swapBytePairs(byte[] rawData, byte[] workBuf, int width, int height) {
        int numPixels = width * height;
        System.arraycopy(rawData, 0, workBuf, 0, numPixels);
        for (int i = 0; i < numPixels / 4; i++) {
            int idx = numPixels + (i * 2);
            workBuf[numPixels + i] = rawData[idx + 1];
            workBuf[numPixels + numPixels / 4 + i] = rawData[idx];
        }
    }

    /**
     * Here each pair is swapped in place instead: workBuf[8] and workBuf[9] become raw[9] and
     * raw[8].
     */
    public static void swapBytePairsLoop(byte[] rawData, byte[] workBuf, int width, int height) {
        int numPixels = width * height;
        System.arraycopy(rawData, 0, workBuf, 0, numPixels);
        for (int i = 0; i < numPixels / 4; i++) {

            int index = numPixels + (i * 2);

            workBuf[index] = rawData[index + 1];
            workBuf[index + 1] = rawData[index];
        }
    }
}
