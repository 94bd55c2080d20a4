/*
 * Opens the SQLite file stat.db at version 1 and creates a single stat table with id, status and
 * data columns on first open.
 */
package com.galvadex.audiofun.statdb

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class StatDb(context: Context) :
    SQLiteOpenHelper(context, "stat.db", null, 1) {


    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS stat (id TEXT,status INTEGER,data TEXT)"
        )

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Dropping and recreating the table discards every stored row whenever the file on the device
     * has a version higher than 1.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(
            "DROP TABLE IF EXISTS stat"
        )
        onCreate(db)
    }

}
