package com.dorsario.glide.load.engine;

public enum DecodeJob$Stage {
    // 初始化状态
    INITIALIZE,
    //资源缓存
    RESOURCE_CACHE,
    // 数据缓存.
    DATA_CACHE,
    // 从源数据中获取.
    SOURCE,
    // 编码的写入数据
    ENCODE,
    // 说明任务完成
    FINISHED
  }
