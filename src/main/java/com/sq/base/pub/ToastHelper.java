package com.sq.base.pub;

/**
 * The name the cloud player uses for {@link ToastUtil}.
 */
public class ToastHelper extends ToastUtil {
}
