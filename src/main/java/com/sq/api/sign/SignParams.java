package com.sq.api.sign;

/**
 * The sign options an {@link com.sq.api.ApiRequest} carries.
 */
public class SignParams implements SignOptions {
}
