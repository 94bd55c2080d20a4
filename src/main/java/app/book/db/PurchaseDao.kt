/*
 * Marks an interface as a Room DAO; it declares no queries.
 */
package app.book.db

import androidx.room.Dao

@Dao
interface PurchaseDao
