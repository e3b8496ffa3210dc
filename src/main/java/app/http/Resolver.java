package app.http;

public interface Resolver {

  RetryRequest resolve(Response response, Request request);

  /**
   * A shared instance whose resolve always returns null and never a RetryRequest.
   */
  Resolver NONE = new Resolver() {
    @Override
    public RetryRequest resolve(Response response, Request request) {
      return null;
    }
  };
}
