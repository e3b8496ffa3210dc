/*
 * Models a request body as a media type, a byte length and a method that writes the bytes to an
 * Okio sink. The static factories return anonymous subclasses that wrap either a slice of a byte
 * array or a ByteString, so their length is known exactly.
 */
package app.http;

import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.ByteString;

public abstract class ContentPayload {
  public abstract MediaType contentType();

  /**
   * Returns -1 by default, meaning the length is unknown; both factories override it with the real
   * size.
   */
  public long contentLength() {
    return -1;
  }

  public abstract void writeTo(BufferedSink sink) throws IOException;

  public static ContentPayload fromBytesRange(
      final MediaType contentType,
      final byte[] content,
      final int offset,
      final int byteCount) {
    Objects.requireNonNull(content, "content == null");
    // Rejects an offset or count outside the array here rather than later in writeTo; for example,
    // an array of length 10 with offset 8 and count 5 fails at this point.
    Util.checkOffsetAndCount(content.length, offset, byteCount);
    return new ContentPayload() {
      @Override
      public MediaType contentType() {
        return contentType;
      }

      @Override
      public long contentLength() {
        return byteCount;
      }

      @Override
      public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content, offset, byteCount);
      }
    };
  }

  public static ContentPayload fromSource(
      final MediaType contentType,
      final ByteString content) {
    return new ContentPayload() {
      @Override
      public MediaType contentType() {
        return contentType;
      }

      @Override
      public long contentLength() {
        return content.size();
      }

      @Override
      public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
      }
    };
  }

  public static ContentPayload fromBytes(MediaType contentType, byte[] content) {
    return fromBytesRange(contentType, content, 0, content.length);
  }
}
