package com.galravex.yidun.util

/**
 * HTProtect.ioctl 的命令号
 */
enum class RequestCmdID(val value: Int) {
    Cmd_SetConfigData(1)
}
