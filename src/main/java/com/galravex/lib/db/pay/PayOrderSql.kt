/*
 * Keeps payment orders in the pay_order table: insert adds one row, delete removes rows by order
 * id, and query reads every row back as PayOrderBean objects. Every method opens the database
 * through GmDatabaseHelper and is @Synchronized on this object. Apart from query's list, outcomes
 * are only logged.
 */
package com.galravex.lib.db.pay

import android.content.ContentValues
import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper

object PayOrderSql {
    const val TABLE_NAME = "pay_order"
    const val COLUMN_ORDER = "order"
    /**
     * order is an SQL keyword, so insert and the delete filter quote it in brackets; cursor column
     * names come back unquoted, so query reads it as COLUMN_ORDER.
     */
    const val COLUMN_ORDER_ = "[order]"
    const val COLUMN_TIME = "time"
    const val COLUMN_PRODID = "prodid"
    const val COLUMN_PRICE = "price"

    /**
     * Shared buffer cleared and refilled by each query and returned as is.
     */
    private val payOrderBean = mutableListOf<PayOrderBean>()

    @Synchronized
    fun insert(orderId: String?,time: String?,prodId: String?,price: String?) {
        val db = GmDatabaseHelper.openWritableDatabase()
        val values = ContentValues()
        values.put(COLUMN_ORDER_, orderId)
        values.put(COLUMN_TIME, time)
        values.put(COLUMN_PRODID, prodId)
        values.put(COLUMN_PRICE, price)

        val rowId = db?.insert(TABLE_NAME, null, values)
        if (rowId != null && rowId == -1L) {
            Log.e("gmDatabase", "pay_order insert fail:" + orderId)
        } else {
            Log.d("gmDatabase", "pay_order insert success:" + orderId+",rowId:"+rowId)
        }

    }

    @Synchronized
    fun delete(orderId: String?) {
        val db = GmDatabaseHelper.openWritableDatabase()
        val deleteRows = db?.delete(TABLE_NAME, "[order]=?", arrayOf(orderId))
        if (deleteRows != null && deleteRows > 0) {
            Log.d("gmDatabase", "pay_order delete success:" + orderId+",deleteRows:"+deleteRows)
        } else {
            Log.e("gmDatabase", "pay_order delete fail:" + orderId)
        }
    }

    @Synchronized
    fun query(): List<PayOrderBean> {
        val db = GmDatabaseHelper.openWritableDatabase()

        payOrderBean.clear()
        // No ORDER BY, so rows arrive in whatever order SQLite scans them.
        val cursor = db?.rawQuery("select * from $TABLE_NAME", null)
        try {
            val columnNames = cursor?.columnNames
            Log.d("gmDatabase", "pay_order query: name"+columnNames.contentToString())
            // If the database could not be opened the cursor is null and the !! throws; finally
            // still runs close.
            if (cursor!!.moveToFirst()) {
                do {
                    //遍历Cursor对象，取出数据并打印
                    val order = cursor.getString(cursor.getColumnIndex(COLUMN_ORDER))
                    val time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME))
                    val price = cursor.getString(cursor.getColumnIndex(COLUMN_PRICE))
                    // older tables may lack the prodid column
                    val prodid: String = if (-1 == cursor.getColumnIndex(COLUMN_PRODID)) "0" else cursor.getString(
                        cursor.getColumnIndex(COLUMN_PRODID)
                    )
                    payOrderBean.add(PayOrderBean(order, price, prodid, time))


                    Log.d("gmDatabase","order:" + order + " time:" + time+" prodid:" + prodid+" price:" + price+" ")
                } while (cursor.moveToNext())
            }
        } finally {
            cursor?.close()
        }
        Log.d("gmDatabase", "pay_order query success")
        return payOrderBean
    }
}
