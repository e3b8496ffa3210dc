package app.http;

import okhttp3.Request;
import okhttp3.Response;

public interface Resolver {

  Request resolve(Response response, Request request);

  /**
   * A shared instance whose resolve always returns null and never a retry request.
   */
  Resolver NONE = new Resolver() {
    @Override
    public Request resolve(Response response, Request request) {
      return null;
    }
  };
}
