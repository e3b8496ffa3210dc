package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * A certificate as the native core takes it.
 */
@Keep
public class PKDCertificate {
    public byte[] binaryData;
    public byte[] privateKey;
}
