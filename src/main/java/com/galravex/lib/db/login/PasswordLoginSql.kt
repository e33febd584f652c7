/*
 * Stores, replaces, removes and lists saved account/password pairs in the PasswordLogin table,
 * opening the database through GmDatabaseHelper on every call, so no call order is needed.
 * @Synchronized makes calls on this object run one at a time. Results reach the caller only as
 * delete's Boolean and query's list; all other outcomes are only logged.
 */
package com.galravex.lib.db.login

import android.content.ContentValues
import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper

object PasswordLoginSql {
    const val TABLE_NAME = "PasswordLogin"
    const val COLUMN_ACCOUNT = "account"
    const val COLUMN_PASSWORD = "password"
    const val COLUMN_TIME = "time"

    /**
     * Reused result buffer: query clears and refills it, then returns this same list, so a list a
     * caller keeps changes on the next query.
     */
    private val passwordLoginBean = mutableListOf<PasswordLoginBean>()

    @Synchronized
    fun insert(passwordLoginBean: PasswordLoginBean) {
        val db = GmDatabaseHelper.openWritableDatabase()
        val values = ContentValues()
        values.put(COLUMN_ACCOUNT, passwordLoginBean.account)
        values.put(COLUMN_PASSWORD, passwordLoginBean.password)
        values.put(COLUMN_TIME, passwordLoginBean.time)
        // SQLiteDatabase.insert returns -1 on failure, otherwise the new row id.
        val rowId = db?.insert(TABLE_NAME, null, values)
        if (rowId != null && rowId == -1L) {
            Log.e("gmDatabase", "PasswordLogin insert fail:" + passwordLoginBean.account)
        } else {
            Log.d("gmDatabase", "PasswordLogin insert success:" + passwordLoginBean.account+",rowId:"+rowId)
        }

    }

    @Synchronized
    fun delete(account: String?): Boolean {
        val db = GmDatabaseHelper.openWritableDatabase()

        // Removes every row whose account equals the argument; an account never stored deletes 0
        // rows, so the method returns false.
        val deleteRows = db?.delete(TABLE_NAME, "$COLUMN_ACCOUNT=?", arrayOf(account))
        if (deleteRows != null && deleteRows > 0) {
            Log.d("gmDatabase", "PasswordLogin delete success:" + account+",deleteRows:"+deleteRows)
            return true
        } else {
            Log.e("gmDatabase", "PasswordLogin delete fail:" + account)
        }
        return false
    }

    @Synchronized
    fun update(passwordLoginBean: PasswordLoginBean) {
        val db = GmDatabaseHelper.openWritableDatabase()
        val values = ContentValues()
        values.put(COLUMN_PASSWORD, passwordLoginBean.password)
        values.put(COLUMN_TIME, passwordLoginBean.time)

        // The account only selects rows and is never changed; password and time are overwritten,
        // and an unknown account matches 0 rows and is logged as a failure.
        val updateRows = db?.update(TABLE_NAME, values, "$COLUMN_ACCOUNT=?", arrayOf(passwordLoginBean.account))

        if (updateRows != null && updateRows > 0) {
        Log.d("gmDatabase", "PasswordLogin update success:" + passwordLoginBean.account+",updateRows:"+updateRows)
        } else {
        Log.e("gmDatabase", "PasswordLogin update fail:" + passwordLoginBean.account)
        }
    }

    @Synchronized
    fun query(): List<PasswordLoginBean> {
        val db = GmDatabaseHelper.openWritableDatabase()

        passwordLoginBean.clear()
        // Sorting by time descending puts the most recent login first.
        val cursor = db?.rawQuery("select * from $TABLE_NAME order by $COLUMN_TIME desc", null)
        cursor.use { cursor ->
            if (cursor!!.moveToFirst()) {
                do {
                    //遍历Cursor对象，取出数据
                    val account = cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT))
                    val time = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME))
                    val password = cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD))
                    passwordLoginBean.add(PasswordLoginBean(account, password, time))
                } while (cursor.moveToNext())
            }
        }
        Log.d("gmDatabase", "PasswordLogin query success")
        return passwordLoginBean
    }
}
