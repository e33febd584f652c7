package com.sq.api.sign;

/**
 * Per-request options handed to a {@link Signer}; the signers here need none.
 */
public interface SignOptions {
}
