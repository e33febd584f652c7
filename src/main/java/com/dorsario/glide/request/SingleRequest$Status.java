package com.dorsario.glide.request;

public enum SingleRequest$Status {
    //挂起
    PENDING,
    // 运行中
    RUNNING,
    // 等待尺寸信息
    WAITING_FOR_SIZE,
    // 完成
    COMPLETE,
    // 失败
    FAILED,
    // 清空
    CLEARED
  }
