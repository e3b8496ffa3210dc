package com.ralnevio.documentreader.api.params.rfid;

/**
 * A certificate for the chip's authentication, with its private key where one is needed.
 */
public class PKDCertificate {
    public byte[] binaryData;
    public byte[] privateKey;
}
