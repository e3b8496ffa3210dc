/*
 * Plain mutable holder that pairs a ByteBuffer with an offset and a length into it, a CropConfig
 * frame and an int mode. Each field is read and written through its own getter and setter. Setters
 * store the given references as they are and check nothing.
 */
package com.ralnevio.documentreader.api;

import java.nio.ByteBuffer;

import params.CropConfig;

class FrameData {
    private ByteBuffer buffer;
    private int offset;
    private int length;
    private CropConfig frame;
    private int mode;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public CropConfig getFrame() {
        return frame;
    }

    public void setFrame(CropConfig frame) {
        this.frame = frame;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
