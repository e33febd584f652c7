package com.galravex.lib.oaid;

/** 获取 OAID 的方式：移动安全联盟 SDK 的版本段，NONE 为设备 id 库自取 */
public enum OaidVar {
    V13_V21, V22_V25, V26_, NONE
}
