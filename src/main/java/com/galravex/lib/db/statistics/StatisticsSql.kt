/*
 * Buffers statistics info strings in the log_statis table: insert appends one row, query returns
 * them all as StatisticsBean objects, and delete empties the table. Calls on this object are
 * @Synchronized and each opens the database through GmDatabaseHelper.
 */
package com.galravex.lib.db.statistics

import android.content.ContentValues
import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper

object StatisticsSql {
    const val TABLE_NAME = "log_statis"
    const val COLUMN_INFO = "info"

    private val statisticsBean = mutableListOf<StatisticsBean>()

    @Synchronized
    fun insert(info: String?) {
        val db = GmDatabaseHelper.openWritableDatabase()
        val values = ContentValues()
        values.put(COLUMN_INFO, info)
        val rowId = db?.insert(TABLE_NAME, null, values)
        if (rowId != null && rowId == -1L) {
            Log.e("gmDatabase", "log_statis insert fail")
        } else {
            Log.d("gmDatabase", "log_statis insert success,rowId:"+rowId)
        }

    }

    @Synchronized
    fun delete() {
        val db = GmDatabaseHelper.openWritableDatabase()
        // A null where clause deletes every row; an already empty table deletes 0 rows and is
        // logged as a failure.
        val deleteRows = db?.delete(TABLE_NAME, null, null)
        if (deleteRows != null && deleteRows > 0) {
            Log.d("gmDatabase", "log_statis delete success,deleteRows:"+deleteRows)
        } else {
            Log.e("gmDatabase", "log_statis delete fail")
        }
    }

    @Synchronized
    fun query(): List<StatisticsBean> {
        val db = GmDatabaseHelper.openWritableDatabase()

        // The returned list is this shared buffer, which the next query clears.
        statisticsBean.clear()
        val cursor = db?.rawQuery("select * from $TABLE_NAME", null)
        try {
            // A null cursor, when the database could not be opened, makes the !! throw; finally
            // still runs close.
            if (cursor!!.moveToFirst()) {
                do {
                    //遍历Cursor对象，取出数据并打印
                    val info = cursor.getString(cursor.getColumnIndex(COLUMN_INFO))
                    statisticsBean.add(StatisticsBean(info))

                    Log.d("gmDatabase", "log_statis info:" + info)
                } while (cursor.moveToNext())
            }
        } finally {
            cursor?.close()
        }
        Log.d("gmDatabase", "log_statis query success")
        return statisticsBean
    }
}
