/*
 * Stores tracking event payloads as JSON strings in one SQLite table and reads or clears them in
 * bulk. Every method is synchronized on the object and opens the writable database through the
 * helper, so insert, delete and query never interleave within this process; query fills a shared
 * list that the caller receives directly.
 */
package com.galravex.lib.db.track

import android.content.ContentValues
import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper

/**
 * 统计事件业务层
 */
object TrackLogSql {
    /**
     * Reused by each query call: it is cleared, refilled and then returned, so a list a caller
     * kept from an earlier query changes when query runs again.
     */
    private val trackLogEntity = mutableListOf<TrackLogEntity>()
    const val TABLE_NAME = "track_log"
    const val COLUMN_PARAM_JSON = "paramJson"

    @Synchronized
    fun insert(paramJson: String?) {
        val db = GmDatabaseHelper.openWritableDatabase()
        val values = ContentValues().apply {
            put(COLUMN_PARAM_JSON, paramJson)
        }
        val rowId = db?.insert(TABLE_NAME, null, values)
        if (rowId != -1L) {
            Log.d("gmDatabase", "track_log insert success,rowId:$rowId")
        } else {
            Log.e("gmDatabase", "track_log insert fail")
        }
    }

    @Synchronized
    fun delete() {
        val db = GmDatabaseHelper.openWritableDatabase()
        // A null where clause deletes every row; an empty table returns 0 and takes the error log
        // branch.
        val deleteRows = db?.delete(TABLE_NAME, null, null)
        if (deleteRows != null && deleteRows > 0) {
            Log.d("gmDatabase", "track_log delete success,deleteRows:$deleteRows")
        } else {
            Log.e("gmDatabase", "track_log delete fail")
        }
    }

    @Synchronized
    fun query(): List<TrackLogEntity> {
        val db = GmDatabaseHelper.openWritableDatabase()
        trackLogEntity.clear()
        val cursor = db?.rawQuery("select * from $TABLE_NAME", null)
        try {
            if (cursor?.moveToFirst()!!) {
                do {
                    val paramJson = cursor.getString(cursor.getColumnIndex(COLUMN_PARAM_JSON))
                    trackLogEntity.add(TrackLogEntity(paramJson))
                    Log.d("gmDatabase", "track_log paramJson:$paramJson")
                } while (cursor.moveToNext())
            }
            Log.d("gmDatabase", "track_log query success")
        } finally {
            cursor?.close()
        }
        return trackLogEntity
    }
}
