package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * A message between the native core and Java: a command code, JSON text as bytes, and a buffer.
 */
@Keep
public class RequestResponse {
    public int command;
    public byte[] json;
    public byte[] buffer;
}
