/*
 * Byte, bitmap, file and view-geometry helpers that share no state. Bitmaps become raw ARGB_8888
 * pixel bytes or an unpadded Base64 PNG string. Files can be moved, deleted one at a time or
 * deleted as trees. A rectangle can be shifted from one view's coordinates to another's, and a
 * long can be written as eight big-endian bytes.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;

import app.util.Logger;

import scan.result.ScenarioCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class MediaUtils {

    /**
     * Writes the first array and then the second into one new array. The catch only covers the
     * checked IOException declared by OutputStream.write; a null argument throws
     * NullPointerException.
     */
    public static byte[] concatBytes(byte[] array1, byte[] array2) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            byteStream.write(array1);
            byteStream.write(array2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteStream.toByteArray();
    }

    public static byte[] bitmapToBytes(Bitmap input) {
        if(input == null)
            return null;
        // Pixels are always returned as ARGB_8888
        if(input.getConfig() != Bitmap.Config.ARGB_8888)
            input = input.copy(Bitmap.Config.ARGB_8888, false);
        // The buffer length is the bitmap's byte count, four bytes per pixel here, so 100 by 50
        // pixels give 20000 bytes. The buffer's backing array is returned.
        ByteBuffer byteBuffer = ByteBuffer.allocate(input.getByteCount());
        input.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }

    /**
     * Shifts the rectangle by the view's screen position relative to the parent, turning view
     * coordinates into parent coordinates. With alignBottom, the vertical shift is instead the gap
     * between the view's bottom and the parent's bottom. For example, a parent at y 0 with height
     * 1000 and a view at y 100 with height 500 give 400 rather than 100.
     */
    public static Rect offsetRectBetweenViews(Rect rectToMove, View view, View parent, boolean alignBottom) {
        int[] locView = new int[2];
        int[] locParent = new int[2];

        view.getLocationOnScreen(locView);
        parent.getLocationOnScreen(locParent);

        int transX = locView[0] - locParent[0];
        int transY = locView[1] - locParent[1];

        if (alignBottom) {
            transY = locParent[1] + parent.getMeasuredHeight() - (locView[1] + view.getMeasuredHeight());
        }

        return new Rect(rectToMove.left + transX, rectToMove.top + transY, rectToMove.right + transX, rectToMove.bottom + transY);
    }

    /**
     * Deletes children depth first and then the path itself. Failures on children are not reported
     * and show only as the final delete failing on a non-empty directory. A missing path returns
     * false.
     */
    public static boolean deleteRecursively(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] entries = file.listFiles();
            if (entries != null) {
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].isDirectory()) {
                        deleteRecursively(entries[i].getPath());
                    } else {
                        entries[i].delete();
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * A missing file counts as success. Exceptions from the check or delete are logged and then
     * rethrown.
     */
    public static boolean deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return file.delete();
            } else {
                return true;
            }
        } catch (Exception e) {
            Logger.debugException(e);
            throw e;
        }
    }

    /**
     * Moves sFile from sPath into dPath and adds a trailing "/" to both directories. The source is
     * deleted only after the copy finishes; a failure is logged and a partly written copy deleted.
     */
    public static void copyFile(String sPath, String sFile, String dPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File destination = new File(dPath);
            if(!destination.exists())
                destination.mkdirs();

            if (sPath.lastIndexOf("/") != sPath.length() - 1) {
                sPath += "/";
            }

            // The destination gets a trailing "/" only if it lacks one, so "dir" and "dir/" name
            // the same target file.
            String destinationDirectory = dPath.lastIndexOf("/") != dPath.length() - 1 ? dPath + "/" : dPath;

            //create input stream
            in = new FileInputStream(sPath + sFile);
            //create output stream
            out = new FileOutputStream(destinationDirectory + sFile);

            //read and write file
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The input is closed before the source is deleted. The finally block closes both
            // streams again, which has no further effect on already closed file streams.
            in.close();

            out.flush();
            out.close();
            //delete input file
            File fileToDelete = new File(sPath + sFile);
            fileToDelete.delete();

        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
            // Callers get no return value or exception telling them the move failed. If the
            // failure happens before the output stream opens, nothing is deleted.
            if (out != null)
                new File(dPath, sFile).delete();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null)
                    out.close();
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * Encodes the bitmap as lossless PNG, for which the quality value is ignored, then as Base64
     * without "=" padding or line breaks. Any failure, such as a null bitmap, is logged and
     * returns null.
     */
    public static String bitmapToBase64(Bitmap bitmap, ScenarioCallback scenarioCallback) {
        String result = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] imageBytes = byteArrayOutputStream.toByteArray();
            result = Base64.encodeToString(imageBytes, Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.debugException(e);
        }
       return result;
    }

    /**
     * Writes the most significant byte first, so 258 gives six zero bytes followed by 1 and 2.
     * Negative values keep their sign bits, so -1 gives eight bytes of -1.
     */
    public static byte[] longToBytes(long input) {
        byte[] buffer = new byte[8];
        buffer[7] = (byte) (input & 0xFF);
        buffer[6] = (byte) ((input >> 8) & 0xFF);
        buffer[5] = (byte) ((input >> 16) & 0xFF);
        buffer[4] = (byte) ((input >> 24) & 0xFF);
        buffer[3] = (byte) ((input >> 32) & 0xFF);
        buffer[2] = (byte) ((input >> 40) & 0xFF);
        buffer[1] = (byte) ((input >> 48) & 0xFF);
        buffer[0] = (byte) ((input >> 56) & 0xFF);
        return buffer;
    }
}
