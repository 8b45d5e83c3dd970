package com.caltevan.parishchurches.database.dao

import androidx.room.Dao

/**
 * Data Access Object for the databaseinfo table; the table is emptied through ClearDao.
 */
@Dao
interface DatabaseInfoDao
