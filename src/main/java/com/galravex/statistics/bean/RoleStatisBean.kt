/*
 * Open statistics record adding a nullable task id and task name.
 */
package com.galravex.statistics.bean

open class RoleStatisBean : BaseStatisBean() {
    //任务ID
    var task_id: String? = null
    //任务名称
    var task_name: String? = null
}
