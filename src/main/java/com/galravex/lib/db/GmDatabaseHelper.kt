/*
 * Singleton helper for the SDK's SQLite database at schema version 6, holding the pay_order,
 * PasswordLogin, log_statis and track_log tables. Fresh installs get every table from onCreate,
 * while onUpgrade runs a chain of version steps. The object also shares one writable handle among
 * callers, with a counter under the object's lock tracking how many callers hold it, so each
 * openWritableDatabase call should be paired with one closeDatabase call.
 */
package com.galravex.lib.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.galravex.lib.SDKContextHolder
import java.util.concurrent.atomic.AtomicInteger

internal object GmDatabaseHelper : SQLiteOpenHelper(
  SDKContextHolder.getApplicationContext(),
  "xqhy_sdk_database",
  null,
  6
) {
  /**
   * Counts callers that have opened the shared handle and not yet closed it; the handle is closed
   * only when this drops back to zero.
   */
  private val mAtomicInteger = AtomicInteger()
  private var mDatabase: SQLiteDatabase? = null
  const val TAG = "gmDatabase"

  private const val createPayOrder =
    " create table if not exists pay_order (id integer primary key autoincrement,[order] text,time text,price text,prodid text)"

  private const val createPasswordLogin =
    " create table if not exists PasswordLogin (id integer primary key autoincrement,account text,password text,time integer)"

  private const val createStatistics =
    "create table if not exists log_statis (id integer primary key autoincrement,info text)"

  private const val createTrackLog =
    "create table if not exists track_log (id integer primary key autoincrement,paramJson text)"

  override fun onCreate(db: SQLiteDatabase?) {
    db?.execSQL(createPayOrder)
    db?.execSQL(createPasswordLogin)
    db?.execSQL(createStatistics)
    db?.execSQL(createTrackLog)
  }

  override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    super.onDowngrade(db, oldVersion, newVersion)
  }

  override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    Log.d(TAG, "oldVersion: $oldVersion   newVersion：$newVersion")
    // Dispatch goes on newVersion only, but each step first calls the one before it. The
    // oldVersion guards then skip work already done. For example, going from 3 to 6 runs steps 2
    // through 6: steps 2 and 3 do nothing, step 4 checks prodid, and steps 5 and 6 create
    // track_log and PasswordLogin.
    when (newVersion) {
      2 -> onUpgrade2(db, oldVersion)
      3 -> onUpgrade3(db, oldVersion)
      4 -> onUpgrade4(db, oldVersion)
      5 -> onUpgrade5(db, oldVersion)
      6 -> onUpgrade6(db, oldVersion)
    }
  }

  private fun onUpgrade2(db: SQLiteDatabase?, oldVersion: Int) {
    if (oldVersion <= 1) db?.execSQL(createStatistics)
  }

  private fun onUpgrade3(db: SQLiteDatabase?, oldVersion: Int) {
    onUpgrade2(db, oldVersion)
    if (oldVersion <= 2) db?.execSQL(createPayOrder)
  }

  private fun onUpgrade4(db: SQLiteDatabase?, oldVersion: Int) {
    onUpgrade3(db, oldVersion)
    if (oldVersion <= 3) {
      // older pay_order tables may lack the prodid column
      var cursor = db?.query("pay_order", null, null, null, null, null, null, null)
      // getColumnIndex gives -1 when the column is absent; null here only means there was no db or
      // cursor, so nothing is altered.
      val columnIndex = if (db != null && cursor != null) cursor.getColumnIndex("prodid") else null
      if (columnIndex != null) {
        if (-1 == columnIndex) {
          // Existing rows get prodid 0 through the column default.
          db?.execSQL("ALTER TABLE pay_order ADD COLUMN prodid text DEFAULT 0")
          Log.d(TAG, "Successfully added field ")
        }
      }
    }
  }

  private fun onUpgrade5(db: SQLiteDatabase?, oldVersion: Int) {
    onUpgrade4(db, oldVersion)
    if (oldVersion <= 4) {
      db?.execSQL(createTrackLog)
    }
  }

  private fun onUpgrade6(db: SQLiteDatabase?, oldVersion: Int) {
    onUpgrade5(db, oldVersion)
    if (oldVersion <= 5) {
      // Repeating track_log creation after step 5 is harmless because the statement uses "if not
      // exists".
      db?.execSQL(createTrackLog)
      db?.execSQL(createPasswordLogin)
    }
  }

  @Synchronized
  fun openWritableDatabase(): SQLiteDatabase? {
    if (mDatabase != null && mDatabase!!.isOpen) {
      Log.d(TAG, "Database is already opened! ${mAtomicInteger.incrementAndGet()}")
      return mDatabase
    }
    try {
      // Only the first opener, when the count goes from 0 to 1, fetches writableDatabase; later
      // callers reuse that handle.
      val addAndGet = mAtomicInteger.incrementAndGet()
      if (addAndGet == 1) {
        mDatabase = writableDatabase
      }
      if (mDatabase != null) {
        if (mDatabase!!.isReadOnly) {
          Log.w(TAG, "Your memory is not enough!")
        } else {
          Log.d(TAG, "Database is open. ${mAtomicInteger.get()}")
        }
      } else {
        Log.e(TAG, "Database is null.")
      }
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    return mDatabase
  }

  @Synchronized
  fun closeDatabase() {
    try {
      if (mDatabase != null && mDatabase!!.isOpen) {
        // Only the last holder's close releases the handle; while it is null or already closed,
        // the count is left unchanged.
        if (0 == mAtomicInteger.decrementAndGet()) {
          mDatabase!!.close()
        }
      }
      Log.d(TAG, "Database is closed! ${mAtomicInteger.get()}")
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }
}
