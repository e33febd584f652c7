/*
 * Three reasons a decode job can be run, one per constant.
 */
package com.dorsario.glide.load.engine;

public enum DecodeJob$RunReason {

    // 初始化.
    INITIALIZE,
    // 切换到源数据服务.
    SWITCH_TO_SOURCE_SERVICE,
    // 解析数据.
    DECODE_DATA
  }
