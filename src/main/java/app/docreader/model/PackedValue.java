/*
 * Extracts bit fields from two packed ints without shifting them.
 */
package app.docreader.model;

public class PackedValue {
    public int value;
    public int extra;

    public int getLowWord() {
        return this.value & 0xffff;
    }

    public int getHighWord() {
        // Keeps the upper bits in place: 0x12345678 gives 0x12340000.
        return this.value & 0xffff0000;
    }

    /**
     * Clears the low four bits: 37 gives 32.
     */
    public int getExtraAligned() { return this.extra & ~0xf; }
}
