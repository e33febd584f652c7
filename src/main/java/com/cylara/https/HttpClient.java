package com.cylara.https;

/** The name {@code IRequestV2} uses for {@link HttpHelper}: its requests are handed on to {@code IRequest}'s methods. */
public class HttpClient extends HttpHelper {
}
