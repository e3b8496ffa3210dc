/*
 * Exposes a body as a buffered Okio source with a media type and length, and reads it either as
 * one decoded string or through a Reader that is built once and cached. The charset comes from the
 * content type's charset parameter and falls back to UTF-8, but a byte order mark at the start of
 * the source overrides it. string() reads the source to the end and then closes it, and close()
 * closes the source as well.
 */
package app.http;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;

public abstract class StreamBody implements Closeable {
  private Reader reader;

  private Charset detectCharset() {
    MediaType contentType = contentType();
    // charset(UTF_8) supplies UTF-8 when the type has no charset parameter, so "text/plain" yields
    // UTF-8 while "text/plain; charset=ISO-8859-1" yields ISO-8859-1.
    return contentType != null ? contentType.charset(UTF_8) : UTF_8;
  }

  public abstract MediaType contentType();

  public abstract long contentLength();

  public abstract BufferedSource source();

  static final class CharsetStreamReader extends Reader {
    private final BufferedSource source;
    private final Charset charset;
    private boolean closed;
    private Reader delegate;

    CharsetStreamReader(BufferedSource source, Charset charset) {
      this.source = source;
      this.charset = charset;
    }

    @Override
    public void close() throws IOException {
      closed = true;
      Reader localReader = delegate;
      if (localReader != null) {
        localReader.close();
      } else {
        source.close();
      }
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
      if (closed) {
        throw new IOException("Stream closed");
      }
      Reader localReader = delegate;

      // The delegate is built on the first read rather than in the constructor, so the byte order
      // mark is checked only when text is actually read. A close() before any read closes the
      // source directly.
      if (localReader == null) {
        Charset charset = Util.bomAwareCharset(source, this.charset);
        localReader = delegate = new InputStreamReader(source.inputStream(), charset);
      }
      return localReader.read(cbuf, off, len);
    }
  }

  public final Reader getReader() {
    Reader reader = this.reader;
    if (reader == null) {
      // The reader is cached in the field, so repeated calls return the same instance and share
      // its position in the stream.
      reader = new CharsetStreamReader(source(), detectCharset());
      this.reader = reader;
    }
    return reader;
  }

  public final String string() throws IOException {
    BufferedSource source = source();
    try {
      Charset charset = Util.bomAwareCharset(source, detectCharset());
      return source.readString(charset);
    } finally {
      Util.closeQuietly(source);
    }
  }

  @Override
  public void close() {
    Util.closeQuietly(source());
  }

  public static StreamBody create(final MediaType contentType, final long contentLength,
      final BufferedSource source) {
    Objects.requireNonNull(source, "source == null");
    return new StreamBody() {
      @Override
      public MediaType contentType() {
        return contentType;
      }

      @Override
      public long contentLength() {
        return contentLength;
      }

      @Override
      public BufferedSource source() {
        return source;
      }
    };
  }

  public static StreamBody createFromBytes(MediaType contentType, byte[] content) {
    Buffer buffer = new Buffer()
        .write(content);
    return create(contentType, content.length, buffer);
  }
}
