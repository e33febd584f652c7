package com.sq.api;

/**
 * The request of the cloud phone API calls: an {@link ApiRequest} built from a path and a JSON body.
 */
public class HttpRequest extends ApiRequest {

  public HttpRequest(Builder builder) {
    super(builder);
  }

  public static class Builder extends ApiRequest.Builder {

    public Builder path(String path) {
      setUrl(path);
      return this;
    }

    public Builder body(String body) {
      setBody(body);
      return this;
    }

    @Override
    public HttpRequest build() {
      return new HttpRequest(this);
    }
  }
}
