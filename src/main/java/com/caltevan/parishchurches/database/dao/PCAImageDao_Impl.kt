package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.PCAImage
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PCAImageDao_Impl(
  __db: RoomDatabase,
) : PCAImageDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPCAImage: EntityInsertAdapter<PCAImage>

  private val __deleteAdapterOfPCAImage: EntityDeleteOrUpdateAdapter<PCAImage>

  private val __updateAdapterOfPCAImage: EntityDeleteOrUpdateAdapter<PCAImage>
  init {
    this.__db = __db
    this.__insertAdapterOfPCAImage = object : EntityInsertAdapter<PCAImage>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pcaimage` (`pcaImageId`,`year`,`catRef`,`fileName`,`orientation`,`redacted`,`lastUpdateTime`,`q`,`folder`,`creationTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PCAImage) {
        statement.bindLong(1, entity.pcaImageId)
        statement.bindLong(2, entity.year.toLong())
        statement.bindText(3, entity.catRef)
        statement.bindText(4, entity.fileName)
        statement.bindLong(5, entity.orientation.toLong())
        val _tmp: Int = if (entity.redacted) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.lastUpdateTime)
        statement.bindText(8, entity.q)
        statement.bindText(9, entity.folder)
        statement.bindLong(10, entity.creationTime)
      }
    }
    this.__deleteAdapterOfPCAImage = object : EntityDeleteOrUpdateAdapter<PCAImage>() {
      protected override fun createQuery(): String =
          "DELETE FROM `pcaimage` WHERE `pcaImageId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PCAImage) {
        statement.bindLong(1, entity.pcaImageId)
      }
    }
    this.__updateAdapterOfPCAImage = object : EntityDeleteOrUpdateAdapter<PCAImage>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `pcaimage` SET `pcaImageId` = ?,`year` = ?,`catRef` = ?,`fileName` = ?,`orientation` = ?,`redacted` = ?,`lastUpdateTime` = ?,`q` = ?,`folder` = ?,`creationTime` = ? WHERE `pcaImageId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PCAImage) {
        statement.bindLong(1, entity.pcaImageId)
        statement.bindLong(2, entity.year.toLong())
        statement.bindText(3, entity.catRef)
        statement.bindText(4, entity.fileName)
        statement.bindLong(5, entity.orientation.toLong())
        val _tmp: Int = if (entity.redacted) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.lastUpdateTime)
        statement.bindText(8, entity.q)
        statement.bindText(9, entity.folder)
        statement.bindLong(10, entity.creationTime)
        statement.bindLong(11, entity.pcaImageId)
      }
    }
  }

  public override suspend fun insertAll(images: List<PCAImage>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfPCAImage.insert(_connection, images)
  }

  public override suspend fun insert(vararg entity: PCAImage): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfPCAImage.insert(_connection, entity)
  }

  public override suspend fun delete(vararg entity: PCAImage): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfPCAImage.handleMultiple(_connection, entity)
  }

  public override suspend fun update(vararg entity: PCAImage): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfPCAImage.handleMultiple(_connection, entity)
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM pcaimage"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<PCAImage> {
    val _sql: String = "SELECT * FROM pcaimage"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPcaImageId: Int = getColumnIndexOrThrow(_stmt, "pcaImageId")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfCatRef: Int = getColumnIndexOrThrow(_stmt, "catRef")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfOrientation: Int = getColumnIndexOrThrow(_stmt, "orientation")
        val _columnIndexOfRedacted: Int = getColumnIndexOrThrow(_stmt, "redacted")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfQ: Int = getColumnIndexOrThrow(_stmt, "q")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<PCAImage> = mutableListOf()
        while (_stmt.step()) {
          val _item: PCAImage
          val _tmpPcaImageId: Long
          _tmpPcaImageId = _stmt.getLong(_columnIndexOfPcaImageId)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpCatRef: String
          _tmpCatRef = _stmt.getText(_columnIndexOfCatRef)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpOrientation: Int
          _tmpOrientation = _stmt.getLong(_columnIndexOfOrientation).toInt()
          val _tmpRedacted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRedacted).toInt()
          _tmpRedacted = _tmp != 0
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpQ: String
          _tmpQ = _stmt.getText(_columnIndexOfQ)
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item =
              PCAImage(_tmpPcaImageId,_tmpYear,_tmpCatRef,_tmpFileName,_tmpOrientation,_tmpRedacted,_tmpLastUpdateTime,_tmpQ,_tmpFolder,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getImageCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM pcaimage"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPCAImage(id: Long): PCAImage? {
    val _sql: String = "SELECT * FROM pcaimage WHERE pcaImageId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfPcaImageId: Int = getColumnIndexOrThrow(_stmt, "pcaImageId")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfCatRef: Int = getColumnIndexOrThrow(_stmt, "catRef")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfOrientation: Int = getColumnIndexOrThrow(_stmt, "orientation")
        val _columnIndexOfRedacted: Int = getColumnIndexOrThrow(_stmt, "redacted")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfQ: Int = getColumnIndexOrThrow(_stmt, "q")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: PCAImage?
        if (_stmt.step()) {
          val _tmpPcaImageId: Long
          _tmpPcaImageId = _stmt.getLong(_columnIndexOfPcaImageId)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpCatRef: String
          _tmpCatRef = _stmt.getText(_columnIndexOfCatRef)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpOrientation: Int
          _tmpOrientation = _stmt.getLong(_columnIndexOfOrientation).toInt()
          val _tmpRedacted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRedacted).toInt()
          _tmpRedacted = _tmp != 0
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpQ: String
          _tmpQ = _stmt.getText(_columnIndexOfQ)
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result =
              PCAImage(_tmpPcaImageId,_tmpYear,_tmpCatRef,_tmpFileName,_tmpOrientation,_tmpRedacted,_tmpLastUpdateTime,_tmpQ,_tmpFolder,_tmpCreationTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getDefiningImage(
    targetType: Int,
    targetId: Long,
  ): PCAImage? {
    val _sql: String = """
        |
        |        SELECT i.pcaImageId, i.year, i.catRef, i.fileName, i.orientation, i.redacted, i.lastUpdateTime, i.q, i.folder, i.creationTime 
        |        FROM pcaimage AS i, targetimage AS t 
        |        WHERE i.pcaImageId = t.imageId 
        |        AND t.targetId = ? 
        |        AND t.targetType = ? 
        |        AND t.imageDescriptionId = 5
        |        LIMIT 1
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetType.toLong())
        val _columnIndexOfPcaImageId: Int = 0
        val _columnIndexOfYear: Int = 1
        val _columnIndexOfCatRef: Int = 2
        val _columnIndexOfFileName: Int = 3
        val _columnIndexOfOrientation: Int = 4
        val _columnIndexOfRedacted: Int = 5
        val _columnIndexOfLastUpdateTime: Int = 6
        val _columnIndexOfQ: Int = 7
        val _columnIndexOfFolder: Int = 8
        val _columnIndexOfCreationTime: Int = 9
        val _result: PCAImage?
        if (_stmt.step()) {
          val _tmpPcaImageId: Long
          _tmpPcaImageId = _stmt.getLong(_columnIndexOfPcaImageId)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpCatRef: String
          _tmpCatRef = _stmt.getText(_columnIndexOfCatRef)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpOrientation: Int
          _tmpOrientation = _stmt.getLong(_columnIndexOfOrientation).toInt()
          val _tmpRedacted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRedacted).toInt()
          _tmpRedacted = _tmp != 0
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpQ: String
          _tmpQ = _stmt.getText(_columnIndexOfQ)
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result =
              PCAImage(_tmpPcaImageId,_tmpYear,_tmpCatRef,_tmpFileName,_tmpOrientation,_tmpRedacted,_tmpLastUpdateTime,_tmpQ,_tmpFolder,_tmpCreationTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSingleGeneralImage(
    targetType: Int,
    targetId: Long,
  ): PCAImage? {
    val _sql: String = """
        |
        |        SELECT i.pcaImageId, i.year, i.catRef, i.fileName, i.orientation, i.redacted, i.lastUpdateTime, i.q, i.folder, i.creationTime
        |        FROM pcaimage AS i, targetimage AS t 
        |        WHERE i.pcaImageId = t.imageId 
        |        AND t.targetId = ? 
        |        AND t.targetType = ? 
        |        AND t.imageDescriptionId = 2
        |        LIMIT 1
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetType.toLong())
        val _columnIndexOfPcaImageId: Int = 0
        val _columnIndexOfYear: Int = 1
        val _columnIndexOfCatRef: Int = 2
        val _columnIndexOfFileName: Int = 3
        val _columnIndexOfOrientation: Int = 4
        val _columnIndexOfRedacted: Int = 5
        val _columnIndexOfLastUpdateTime: Int = 6
        val _columnIndexOfQ: Int = 7
        val _columnIndexOfFolder: Int = 8
        val _columnIndexOfCreationTime: Int = 9
        val _result: PCAImage?
        if (_stmt.step()) {
          val _tmpPcaImageId: Long
          _tmpPcaImageId = _stmt.getLong(_columnIndexOfPcaImageId)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpCatRef: String
          _tmpCatRef = _stmt.getText(_columnIndexOfCatRef)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpOrientation: Int
          _tmpOrientation = _stmt.getLong(_columnIndexOfOrientation).toInt()
          val _tmpRedacted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRedacted).toInt()
          _tmpRedacted = _tmp != 0
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpQ: String
          _tmpQ = _stmt.getText(_columnIndexOfQ)
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result =
              PCAImage(_tmpPcaImageId,_tmpYear,_tmpCatRef,_tmpFileName,_tmpOrientation,_tmpRedacted,_tmpLastUpdateTime,_tmpQ,_tmpFolder,_tmpCreationTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPCAImages(targetType: Int, targetId: Long): List<PCAImage> {
    val _sql: String = """
        |
        |        SELECT i.pcaImageId, i.year, i.catRef, i.fileName, i.orientation, i.redacted, i.lastUpdateTime, i.q, i.folder, i.creationTime
        |        FROM pcaimage AS i, targetimage AS t 
        |        WHERE i.pcaImageId = t.imageId 
        |        AND t.targetId = ? 
        |        AND t.targetType = ? 
        |        ORDER BY t.imageDescriptionId
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetType.toLong())
        val _columnIndexOfPcaImageId: Int = 0
        val _columnIndexOfYear: Int = 1
        val _columnIndexOfCatRef: Int = 2
        val _columnIndexOfFileName: Int = 3
        val _columnIndexOfOrientation: Int = 4
        val _columnIndexOfRedacted: Int = 5
        val _columnIndexOfLastUpdateTime: Int = 6
        val _columnIndexOfQ: Int = 7
        val _columnIndexOfFolder: Int = 8
        val _columnIndexOfCreationTime: Int = 9
        val _result: MutableList<PCAImage> = mutableListOf()
        while (_stmt.step()) {
          val _item: PCAImage
          val _tmpPcaImageId: Long
          _tmpPcaImageId = _stmt.getLong(_columnIndexOfPcaImageId)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpCatRef: String
          _tmpCatRef = _stmt.getText(_columnIndexOfCatRef)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpOrientation: Int
          _tmpOrientation = _stmt.getLong(_columnIndexOfOrientation).toInt()
          val _tmpRedacted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRedacted).toInt()
          _tmpRedacted = _tmp != 0
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpQ: String
          _tmpQ = _stmt.getText(_columnIndexOfQ)
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item =
              PCAImage(_tmpPcaImageId,_tmpYear,_tmpCatRef,_tmpFileName,_tmpOrientation,_tmpRedacted,_tmpLastUpdateTime,_tmpQ,_tmpFolder,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM pcaimage WHERE pcaImageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
