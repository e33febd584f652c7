/*
 * Rounding choice for downsample sample sizes: favour memory or favour quality.
 */
package com.dorsario.glide.load.resource.bitmap;

public enum DownsampleStrategy$SampleSizeRounding {
    // 内存优先
    MEMORY,
    // 质量优先
    QUALITY
  }
