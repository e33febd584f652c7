package com.galravex.lib.db.statistics

/** log_statis 表的一行：一条未发送成功的事件（JSON） */
class StatisticsBean(var info: String?)
