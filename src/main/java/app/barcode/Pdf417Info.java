package app.barcode;

/**
 * PDF417 details of a decoded barcode: error correction level and the symbol's columns and rows.
 */
public class Pdf417Info {
    public int errorLevel;
    public int column;
    public int row;
}
