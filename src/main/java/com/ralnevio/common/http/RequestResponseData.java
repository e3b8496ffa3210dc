package com.ralnevio.common.http;

import com.ralnevio.core.RequestResponse;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * A message between the core and the library: a command code, JSON text as bytes, and a buffer.
 */
public class RequestResponseData implements Serializable {
    public int command;
    public byte[] json;
    public byte[] buffer;

    public String getJson() {
        return json == null ? null : new String(json, StandardCharsets.UTF_8);
    }

    /**
     * Takes the fields of the core's message; anything else leaves this unchanged.
     */
    public void setRequestResponse(Object requestResponse) {
        if (requestResponse instanceof RequestResponse) {
            RequestResponse message = (RequestResponse) requestResponse;
            command = message.command;
            json = message.json;
            buffer = message.buffer;
        }
    }

    public Object getRequestResponse() {
        RequestResponse message = new RequestResponse();
        message.command = command;
        message.json = json;
        message.buffer = buffer;
        return message;
    }
}
