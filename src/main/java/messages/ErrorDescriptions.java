package messages;

import android.content.Context;

import com.ralnevio.documentreader.api.R;

/**
 * The text shown under an RFID reading error: the chip's result code.
 */
public class ErrorDescriptions {
    public static String describe(Context context, int code) {
        return context.getString(R.string.rfidErrorCode, String.format("%08X", code));
    }
}
