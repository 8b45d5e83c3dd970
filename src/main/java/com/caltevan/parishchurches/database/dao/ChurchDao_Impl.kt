/*
 * Reads and writes rows of the `church` table as Church objects for the ChurchDao interface, and
 * also answers grouped questions that return strings, counts, keys, PlaceCountyName pairs and
 * PlaceAndCounty summaries. Writes go through three adapters built once in init, and each adapter
 * binds an entity's fields to placeholders by fixed index. Reads prepare SQL on the connection
 * that performSuspending supplies, bind any arguments, resolve column positions, step through the
 * rows and copy each column into a local before building the result. Apart from the RoomDatabase
 * handle and the three adapters, the class holds no state, so calls carry nothing over from one to
 * the next. Six methods map a full Church row field by field, and they must stay in step with each
 * other and with both write adapters.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.dao.ChurchDao.PlaceCountyName
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.model.PlaceAndCounty
import kotlin.reflect.KClass

/**
 * Data access for the `church` table. Each method opens its own connection scope through
 * performSuspending and closes every prepared statement in a finally block, so a failure while
 * reading a row still releases the statement. Writes run with isReadOnly false and inTransaction
 * true. Reads run with isReadOnly true and no transaction.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class ChurchDao_Impl(
  __db: RoomDatabase,
) : ChurchDao {
  /**
   * The only database handle. Every query and adapter call goes through it by way of
   * performSuspending, never through a connection kept on the instance.
   */
  private val db: RoomDatabase

  /**
   * Built once in init and reused for every insert call. It holds the SQL text and the per-row
   * binding, so the two must change together.
   */
  private val insertAdapterOfChurch: EntityInsertAdapter<Church>

  /**
   * Deletes by churchId alone. Every other field of the passed entity is ignored.
   */
  private val deleteAdapterOfChurch: EntityDeleteOrUpdateAdapter<Church>

  /**
   * Rewrites every column of the row whose churchId matches the entity.
   */
  private val updateAdapterOfChurch: EntityDeleteOrUpdateAdapter<Church>
  /**
   * Runs once per DAO instance. The adapters are handed no database handle when they are built, so
   * none of them opens a connection here. Each one only receives a connection when insert or
   * handleMultiple is called inside performSuspending.
   */
  init {
    // Must be assigned before any method runs, because every method passes db to
    // performSuspending. It is a val, so the handle stays the same for the life of the DAO.
    this.db = __db
    // The insert SQL lists 35 columns and has 35 placeholders, and bind fills them by position.
    // Adding, removing or reordering a column means changing the column list, the placeholder
    // count and the bind indexes together, or values land in the wrong columns.
    this.insertAdapterOfChurch = object : EntityInsertAdapter<Church>() {
      // OR REPLACE means a row that clashes on a unique constraint is deleted and the new one
      // written in its place. Re-inserting a church whose key already exists therefore overwrites
      // the stored row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `church` (`churchId`,`lastUpdateTime`,`dedication`,`placeName`,`countyName`,`diocese`,`ngrE`,`ngrN`,`lat`,`lng`,`averageLockingStatus`,`averageStarRating`,`averageGlassStarRating`,`averageMonumentStarRating`,`exterior`,`interior`,`imageLocation`,`insertedUserId`,`listedBuildingId`,`lastModifiedByUserId`,`acnyUrl`,`cvmaUrl`,`crsbiUrl`,`cctUrl`,`skNorfolkUrl`,`skSuffolkUrl`,`nottsUrl`,`fofcUrl`,`bhUrl`,`exploreChurchesUrl`,`essexUrl`,`hasPhotos`,`hasPcpaImages`,`description`,`createdTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indexes are 1-based and follow the column order in the INSERT text: churchId
      // is 1, lastUpdateTime is 2, and so on up to createdTime at 35.
      protected override fun bind(statement: SQLiteStatement, entity: Church) {
        // churchId is bound exactly as the caller set it, so the caller chooses the key. The same
        // number is what the delete and update adapters, delete(id) and getChurch(id) match on
        // later.
        statement.bindLong(1, entity.churchId)
        // lastUpdateTime is already a Long on the entity and goes in unchanged. createdTime at
        // index 35 is handled the same way.
        statement.bindLong(2, entity.lastUpdateTime)
        // Indexes 3 to 6 are the four non-null text fields. They are always bound with bindText,
        // so the adapters never write NULL into these columns, and the readers call getText on
        // them with no isNull check.
        statement.bindText(3, entity.dedication)
        // placeName at index 4 is the value that the place lookups compare with `=` or LIKE. What
        // is stored here is exactly what those queries later compare against.
        statement.bindText(4, entity.placeName)
        // countyName at index 5 is matched with `=` by most county queries and with LIKE by
        // getCountyNames(filter). It is also one of the two GROUP BY keys in the place summaries.
        statement.bindText(5, entity.countyName)
        // diocese is stored, but no query in this class filters, groups or sorts on it. It only
        // comes back inside full Church rows.
        statement.bindText(6, entity.diocese)
        // The Int fields are widened to Long because SQLite integers are 64-bit. Every Int value
        // fits, so nothing is lost on the way in. The readers narrow them back with toInt.
        statement.bindLong(7, entity.ngrE.toLong())
        // ngrN at index 8 follows ngrE at index 7. The readers find columns by name, so only this
        // bind order and the column list in the INSERT text need to agree.
        statement.bindLong(8, entity.ngrN.toLong())
        // lat and lng are Int on the entity, so the column only ever receives whole numbers from
        // this adapter. No fractional value passes through here.
        statement.bindLong(9, entity.lat.toLong())
        // lng at index 10 goes through the same Int-to-Long widening as lat.
        statement.bindLong(10, entity.lng.toLong())
        // Indexes 11 to 14 are four Int fields that are widened like the grid and position values,
        // and the readers narrow them back to Int in the same order.
        statement.bindLong(11, entity.averageLockingStatus.toLong())
        // averageStarRating at index 12 is stored as whatever whole number the entity holds. No
        // range check happens here.
        statement.bindLong(12, entity.averageStarRating.toLong())
        // averageGlassStarRating at index 13 goes through the same widening.
        statement.bindLong(13, entity.averageGlassStarRating.toLong())
        // averageMonumentStarRating at index 14 goes through the same widening.
        statement.bindLong(14, entity.averageMonumentStarRating.toLong())
        // exterior at index 15 is one of the two values that the CASE in getAllPlaceAndCounty and
        // getPlacesForCounty tests against 1, 2 and 3. Nothing here limits it to that range. A
        // value outside 1 to 3 counts for nothing in either WHEN test there.
        statement.bindLong(15, entity.exterior.toLong())
        // interior at index 16 is the other value tested by that CASE. For example, with exterior
        // 2, interior 2 is needed to reach status 2, while interior 1 gives status 1.
        statement.bindLong(16, entity.interior.toLong())
        // The nullable field is read once into a local so the null test and the bind see the same
        // value. A null becomes SQL NULL, which the readers turn back into null rather than an
        // empty string.
        val _tmpImageLocation: String? = entity.imageLocation
        // The local is tested, not the property. This picks bindNull or bindText for index 17 from
        // a single read.
        if (_tmpImageLocation == null) {
          statement.bindNull(17)
        } else {
          // Text is bound as given. An empty string is stored as an empty string, not as NULL, and
          // the readers return it as empty text rather than null.
          statement.bindText(17, _tmpImageLocation)
        }
        // insertedUserId and lastModifiedByUserId are Long on the entity and are bound without
        // conversion. listedBuildingId, bound next, is an Int that is widened.
        statement.bindLong(18, entity.insertedUserId)
        // listedBuildingId is a non-null Int, so this column always receives a number from the
        // adapter and never NULL.
        statement.bindLong(19, entity.listedBuildingId.toLong())
        // lastModifiedByUserId at index 20 is a Long and is bound without conversion, like
        // insertedUserId at index 18.
        statement.bindLong(20, entity.lastModifiedByUserId)
        // Columns 21 to 31 are the optional URL columns. Each uses the same pattern: SQL NULL when
        // the field is null, otherwise the text as given.
        val _tmpAcnyUrl: String? = entity.acnyUrl
        // acnyUrl uses index 21, the first URL placeholder. Each later URL field takes the next
        // index up to essexUrl at 31, and the update adapter repeats this numbering.
        if (_tmpAcnyUrl == null) {
          // SQL NULL is what the readers test with isNull to give back a null URL.
          statement.bindNull(21)
        } else {
          // A non-null URL is stored as given, with no trimming or checking.
          statement.bindText(21, _tmpAcnyUrl)
        }
        // cvmaUrl uses index 22.
        val _tmpCvmaUrl: String? = entity.cvmaUrl
        if (_tmpCvmaUrl == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpCvmaUrl)
        }
        // crsbiUrl uses index 23.
        val _tmpCrsbiUrl: String? = entity.crsbiUrl
        if (_tmpCrsbiUrl == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpCrsbiUrl)
        }
        // cctUrl uses index 24.
        val _tmpCctUrl: String? = entity.cctUrl
        if (_tmpCctUrl == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpCctUrl)
        }
        // skNorfolkUrl uses index 25.
        val _tmpSkNorfolkUrl: String? = entity.skNorfolkUrl
        if (_tmpSkNorfolkUrl == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmpSkNorfolkUrl)
        }
        // skSuffolkUrl uses index 26.
        val _tmpSkSuffolkUrl: String? = entity.skSuffolkUrl
        if (_tmpSkSuffolkUrl == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpSkSuffolkUrl)
        }
        // nottsUrl uses index 27.
        val _tmpNottsUrl: String? = entity.nottsUrl
        if (_tmpNottsUrl == null) {
          statement.bindNull(27)
        } else {
          statement.bindText(27, _tmpNottsUrl)
        }
        // fofcUrl uses index 28.
        val _tmpFofcUrl: String? = entity.fofcUrl
        if (_tmpFofcUrl == null) {
          statement.bindNull(28)
        } else {
          statement.bindText(28, _tmpFofcUrl)
        }
        // bhUrl uses index 29.
        val _tmpBhUrl: String? = entity.bhUrl
        if (_tmpBhUrl == null) {
          statement.bindNull(29)
        } else {
          statement.bindText(29, _tmpBhUrl)
        }
        // exploreChurchesUrl uses index 30.
        val _tmpExploreChurchesUrl: String? = entity.exploreChurchesUrl
        if (_tmpExploreChurchesUrl == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, _tmpExploreChurchesUrl)
        }
        // essexUrl uses index 31, the last URL placeholder. The two flags follow at 32 and 33.
        val _tmpEssexUrl: String? = entity.essexUrl
        if (_tmpEssexUrl == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmpEssexUrl)
        }
        // Booleans are stored as 1 for true and 0 for false. The readers treat any nonzero value
        // as true.
        val _tmp: Int = if (entity.hasPhotos) 1 else 0
        // The 0 or 1 is widened to Long because bindLong is the only integer binder this class
        // calls.
        statement.bindLong(32, _tmp.toLong())
        // hasPcpaImages goes through the same 1-or-0 conversion.
        val _tmp_1: Int = if (entity.hasPcpaImages) 1 else 0
        // Because only 0 or 1 is written here, MAX(hasPcpaImages) in the place summaries is itself
        // 0 or 1 over rows written by these adapters.
        statement.bindLong(33, _tmp_1.toLong())
        // description is non-null on the entity, so it is always bound as text. An empty
        // description is stored as an empty string, not as NULL.
        statement.bindText(34, entity.description)
        // createdTime at index 35 is the last placeholder. The count of bound indexes, 35, must
        // equal the count of question marks in the INSERT text.
        statement.bindLong(35, entity.createdTime)
      }
    }
    // Only the key is bound. Two Church objects with the same churchId delete the same row.
    this.deleteAdapterOfChurch = object : EntityDeleteOrUpdateAdapter<Church>() {
      // The WHERE clause matches the one in delete(id) further down, apart from the backtick
      // quoting. The two paths differ only in where the key comes from.
      protected override fun createQuery(): String = "DELETE FROM `church` WHERE `churchId` = ?"

      // Called for each entity that handleMultiple is given. It reads only the key from the
      // entity, so the other fields may hold anything.
      protected override fun bind(statement: SQLiteStatement, entity: Church) {
        // The single placeholder takes churchId.
        statement.bindLong(1, entity.churchId)
      }
    }
    // The UPDATE text has no conflict clause, unlike the insert. A constraint failure therefore
    // raises an error instead of replacing another row, and the write transaction around update is
    // then not kept.
    this.updateAdapterOfChurch = object : EntityDeleteOrUpdateAdapter<Church>() {
      // The SET list has 35 placeholders and the WHERE clause adds a 36th, so the binding has one
      // more index than the insert does.
      protected override fun createQuery(): String = "UPDATE `church` SET `churchId` = ?,`lastUpdateTime` = ?,`dedication` = ?,`placeName` = ?,`countyName` = ?,`diocese` = ?,`ngrE` = ?,`ngrN` = ?,`lat` = ?,`lng` = ?,`averageLockingStatus` = ?,`averageStarRating` = ?,`averageGlassStarRating` = ?,`averageMonumentStarRating` = ?,`exterior` = ?,`interior` = ?,`imageLocation` = ?,`insertedUserId` = ?,`listedBuildingId` = ?,`lastModifiedByUserId` = ?,`acnyUrl` = ?,`cvmaUrl` = ?,`crsbiUrl` = ?,`cctUrl` = ?,`skNorfolkUrl` = ?,`skSuffolkUrl` = ?,`nottsUrl` = ?,`fofcUrl` = ?,`bhUrl` = ?,`exploreChurchesUrl` = ?,`essexUrl` = ?,`hasPhotos` = ?,`hasPcpaImages` = ?,`description` = ?,`createdTime` = ? WHERE `churchId` = ?"

      // Indexes 1 to 35 follow the SET order, which matches the insert column order. Index 36 is
      // the key in the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: Church) {
        // churchId is also written back to itself at index 1. Because index 36 uses the same
        // value, an update never moves a row to a different key.
        statement.bindLong(1, entity.churchId)
        // From here the binding mirrors the insert adapter index for index. A column change has to
        // be made in both adapters, both SQL strings and every reader.
        statement.bindLong(2, entity.lastUpdateTime)
        statement.bindText(3, entity.dedication)
        statement.bindText(4, entity.placeName)
        statement.bindText(5, entity.countyName)
        statement.bindText(6, entity.diocese)
        statement.bindLong(7, entity.ngrE.toLong())
        statement.bindLong(8, entity.ngrN.toLong())
        statement.bindLong(9, entity.lat.toLong())
        statement.bindLong(10, entity.lng.toLong())
        statement.bindLong(11, entity.averageLockingStatus.toLong())
        statement.bindLong(12, entity.averageStarRating.toLong())
        statement.bindLong(13, entity.averageGlassStarRating.toLong())
        statement.bindLong(14, entity.averageMonumentStarRating.toLong())
        statement.bindLong(15, entity.exterior.toLong())
        statement.bindLong(16, entity.interior.toLong())
        // Every column is always set, so an entity with a null imageLocation clears a stored
        // value. No column can be left as it was during an update.
        val _tmpImageLocation: String? = entity.imageLocation
        if (_tmpImageLocation == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpImageLocation)
        }
        // The user ids keep the same indexes and conversions as in the insert: 18 and 20 are bound
        // as Long, and 19 is widened from Int.
        statement.bindLong(18, entity.insertedUserId)
        statement.bindLong(19, entity.listedBuildingId.toLong())
        statement.bindLong(20, entity.lastModifiedByUserId)
        // URLs keep their insert indexes, 21 to 31. Passing an entity whose URL field is null
        // erases the stored URL for that row.
        val _tmpAcnyUrl: String? = entity.acnyUrl
        if (_tmpAcnyUrl == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpAcnyUrl)
        }
        val _tmpCvmaUrl: String? = entity.cvmaUrl
        if (_tmpCvmaUrl == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpCvmaUrl)
        }
        val _tmpCrsbiUrl: String? = entity.crsbiUrl
        if (_tmpCrsbiUrl == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpCrsbiUrl)
        }
        val _tmpCctUrl: String? = entity.cctUrl
        if (_tmpCctUrl == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpCctUrl)
        }
        val _tmpSkNorfolkUrl: String? = entity.skNorfolkUrl
        if (_tmpSkNorfolkUrl == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmpSkNorfolkUrl)
        }
        val _tmpSkSuffolkUrl: String? = entity.skSuffolkUrl
        if (_tmpSkSuffolkUrl == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpSkSuffolkUrl)
        }
        val _tmpNottsUrl: String? = entity.nottsUrl
        if (_tmpNottsUrl == null) {
          statement.bindNull(27)
        } else {
          statement.bindText(27, _tmpNottsUrl)
        }
        val _tmpFofcUrl: String? = entity.fofcUrl
        if (_tmpFofcUrl == null) {
          statement.bindNull(28)
        } else {
          statement.bindText(28, _tmpFofcUrl)
        }
        val _tmpBhUrl: String? = entity.bhUrl
        if (_tmpBhUrl == null) {
          statement.bindNull(29)
        } else {
          statement.bindText(29, _tmpBhUrl)
        }
        val _tmpExploreChurchesUrl: String? = entity.exploreChurchesUrl
        if (_tmpExploreChurchesUrl == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, _tmpExploreChurchesUrl)
        }
        val _tmpEssexUrl: String? = entity.essexUrl
        if (_tmpEssexUrl == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmpEssexUrl)
        }
        // The flags are written again as 1 or 0, so an update with false stores 0 even if the row
        // held another nonzero value.
        val _tmp: Int = if (entity.hasPhotos) 1 else 0
        statement.bindLong(32, _tmp.toLong())
        val _tmp_1: Int = if (entity.hasPcpaImages) 1 else 0
        statement.bindLong(33, _tmp_1.toLong())
        // description overwrites the stored text even when it is empty.
        statement.bindText(34, entity.description)
        // createdTime is rewritten from the entity too. A caller that builds a fresh Church for an
        // update must carry the stored creation time forward, or the stored value changes.
        statement.bindLong(35, entity.createdTime)
        // The WHERE key comes from the entity's own churchId. If no row has that key, nothing is
        // changed and nothing is inserted.
        statement.bindLong(36, entity.churchId)
      }
    }
  }

  /**
   * The whole list is written inside one transaction. If any row fails, none of the list is kept.
   * An empty list writes nothing. Rows whose key already exists are replaced, as set by the INSERT
   * OR REPLACE text.
   */
  public override suspend fun insertAll(churches: List<Church>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfChurch.insert(_connection, churches)
  }

  /**
   * Same behaviour as insertAll, but for an array. All entities go in one transaction.
   */
  public override suspend fun insert(vararg entity: Church): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfChurch.insert(_connection, entity)
  }

  /**
   * Runs the delete once per entity inside one transaction. Entities whose churchId has no row are
   * passed over without error. The count of deleted rows is not returned to the caller.
   */
  public override suspend fun delete(vararg entity: Church): Unit = performSuspending(db, false, true) { _connection ->
    deleteAdapterOfChurch.handleMultiple(_connection, entity)
  }

  /**
   * Runs the update once per entity inside one transaction. A churchId with no stored row changes
   * nothing. The count of updated rows is not returned.
   */
  public override suspend fun update(vararg entity: Church): Unit = performSuspending(db, false, true) { _connection ->
    updateAdapterOfChurch.handleMultiple(_connection, entity)
  }

  /**
   * Loads every row into memory at once. With no ORDER BY, the list order is whatever SQLite
   * yields and is not guaranteed to be stable.
   */
  public override suspend fun getAll(): List<Church> {
    // The read queries name the table without backticks. SQLite treats that as the same table as
    // the quoted form in the adapters.
    val _sql: String = "SELECT * FROM church"
    // Read-only and outside a transaction. Each read method below uses the same flags.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Column lookup, stepping and list building all sit inside try, so the finally below runs on
      // success and on any exception.
      try {
        // With SELECT *, columns are found by name, not by position, so the mapping does not
        // depend on the table's column order. A column missing from the table throws here, before
        // any row is read.
        val _columnIndexOfChurchId: Int = getColumnIndexOrThrow(_stmt, "churchId")
        // Each position is resolved once per call, not once per row. The loop below reuses the
        // same 35 positions for every row.
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfDedication: Int = getColumnIndexOrThrow(_stmt, "dedication")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfCountyName: Int = getColumnIndexOrThrow(_stmt, "countyName")
        val _columnIndexOfDiocese: Int = getColumnIndexOrThrow(_stmt, "diocese")
        val _columnIndexOfNgrE: Int = getColumnIndexOrThrow(_stmt, "ngrE")
        val _columnIndexOfNgrN: Int = getColumnIndexOrThrow(_stmt, "ngrN")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfAverageLockingStatus: Int = getColumnIndexOrThrow(_stmt, "averageLockingStatus")
        val _columnIndexOfAverageStarRating: Int = getColumnIndexOrThrow(_stmt, "averageStarRating")
        val _columnIndexOfAverageGlassStarRating: Int = getColumnIndexOrThrow(_stmt, "averageGlassStarRating")
        val _columnIndexOfAverageMonumentStarRating: Int = getColumnIndexOrThrow(_stmt, "averageMonumentStarRating")
        val _columnIndexOfExterior: Int = getColumnIndexOrThrow(_stmt, "exterior")
        val _columnIndexOfInterior: Int = getColumnIndexOrThrow(_stmt, "interior")
        // imageLocation is looked up like any other column. Its nullability is handled only when
        // the value is read inside the loop.
        val _columnIndexOfImageLocation: Int = getColumnIndexOrThrow(_stmt, "imageLocation")
        val _columnIndexOfInsertedUserId: Int = getColumnIndexOrThrow(_stmt, "insertedUserId")
        val _columnIndexOfListedBuildingId: Int = getColumnIndexOrThrow(_stmt, "listedBuildingId")
        val _columnIndexOfLastModifiedByUserId: Int = getColumnIndexOrThrow(_stmt, "lastModifiedByUserId")
        val _columnIndexOfAcnyUrl: Int = getColumnIndexOrThrow(_stmt, "acnyUrl")
        val _columnIndexOfCvmaUrl: Int = getColumnIndexOrThrow(_stmt, "cvmaUrl")
        val _columnIndexOfCrsbiUrl: Int = getColumnIndexOrThrow(_stmt, "crsbiUrl")
        val _columnIndexOfCctUrl: Int = getColumnIndexOrThrow(_stmt, "cctUrl")
        val _columnIndexOfSkNorfolkUrl: Int = getColumnIndexOrThrow(_stmt, "skNorfolkUrl")
        val _columnIndexOfSkSuffolkUrl: Int = getColumnIndexOrThrow(_stmt, "skSuffolkUrl")
        val _columnIndexOfNottsUrl: Int = getColumnIndexOrThrow(_stmt, "nottsUrl")
        val _columnIndexOfFofcUrl: Int = getColumnIndexOrThrow(_stmt, "fofcUrl")
        val _columnIndexOfBhUrl: Int = getColumnIndexOrThrow(_stmt, "bhUrl")
        val _columnIndexOfExploreChurchesUrl: Int = getColumnIndexOrThrow(_stmt, "exploreChurchesUrl")
        val _columnIndexOfEssexUrl: Int = getColumnIndexOrThrow(_stmt, "essexUrl")
        val _columnIndexOfHasPhotos: Int = getColumnIndexOrThrow(_stmt, "hasPhotos")
        val _columnIndexOfHasPcpaImages: Int = getColumnIndexOrThrow(_stmt, "hasPcpaImages")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        // createdTime is the last of the 35 lookups. A column in the table that is left out of
        // this list is simply never read.
        val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        // An empty table gives an empty list, not null.
        val _result: MutableList<Church> = mutableListOf()
        // step returns true while a row is available and false after the last one, which ends the
        // loop. If step throws, the list built so far is never returned.
        while (_stmt.step()) {
          // Declared without a value and assigned once at the constructor call, so every field is
          // read into a local before the object exists.
          val _item: Church
          val _tmpChurchId: Long
          // Each column is first copied into its own typed local. The Church is built only after
          // all 35 have been read.
          _tmpChurchId = _stmt.getLong(_columnIndexOfChurchId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpDedication: String
          // The four name columns are read with getText and no isNull check. This matches the
          // adapters, which always bind text for them.
          _tmpDedication = _stmt.getText(_columnIndexOfDedication)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpCountyName: String
          _tmpCountyName = _stmt.getText(_columnIndexOfCountyName)
          val _tmpDiocese: String
          _tmpDiocese = _stmt.getText(_columnIndexOfDiocese)
          val _tmpNgrE: Int
          // The stored 64-bit value is narrowed to Int, keeping only its low 32 bits. Values
          // written through this DAO came from Int, so they read back unchanged.
          _tmpNgrE = _stmt.getLong(_columnIndexOfNgrE).toInt()
          val _tmpNgrN: Int
          // ngrN, lat, lng and the six rating and status fields below all go through the same
          // Long-to-Int narrowing as ngrE.
          _tmpNgrN = _stmt.getLong(_columnIndexOfNgrN).toInt()
          val _tmpLat: Int
          _tmpLat = _stmt.getLong(_columnIndexOfLat).toInt()
          val _tmpLng: Int
          _tmpLng = _stmt.getLong(_columnIndexOfLng).toInt()
          val _tmpAverageLockingStatus: Int
          _tmpAverageLockingStatus = _stmt.getLong(_columnIndexOfAverageLockingStatus).toInt()
          val _tmpAverageStarRating: Int
          _tmpAverageStarRating = _stmt.getLong(_columnIndexOfAverageStarRating).toInt()
          val _tmpAverageGlassStarRating: Int
          _tmpAverageGlassStarRating = _stmt.getLong(_columnIndexOfAverageGlassStarRating).toInt()
          val _tmpAverageMonumentStarRating: Int
          _tmpAverageMonumentStarRating = _stmt.getLong(_columnIndexOfAverageMonumentStarRating).toInt()
          val _tmpExterior: Int
          _tmpExterior = _stmt.getLong(_columnIndexOfExterior).toInt()
          val _tmpInterior: Int
          _tmpInterior = _stmt.getLong(_columnIndexOfInterior).toInt()
          val _tmpImageLocation: String?
          if (_stmt.isNull(_columnIndexOfImageLocation)) {
            // isNull decides before any text is read. It gives null for SQL NULL and the stored
            // string otherwise, which reverses the bindNull or bindText choice made by the
            // adapters.
            _tmpImageLocation = null
          } else {
            // Reached only for a non-NULL value, so the local holds real text, which may be empty.
            _tmpImageLocation = _stmt.getText(_columnIndexOfImageLocation)
          }
          val _tmpInsertedUserId: Long
          // User ids are Long on both sides and come back without narrowing.
          _tmpInsertedUserId = _stmt.getLong(_columnIndexOfInsertedUserId)
          val _tmpListedBuildingId: Int
          // listedBuildingId is narrowed to Int like the other Int fields.
          _tmpListedBuildingId = _stmt.getLong(_columnIndexOfListedBuildingId).toInt()
          val _tmpLastModifiedByUserId: Long
          _tmpLastModifiedByUserId = _stmt.getLong(_columnIndexOfLastModifiedByUserId)
          val _tmpAcnyUrl: String?
          if (_stmt.isNull(_columnIndexOfAcnyUrl)) {
            // The same isNull test is repeated for each of the eleven URL columns, in the same
            // order as their bind indexes 21 to 31.
            _tmpAcnyUrl = null
          } else {
            _tmpAcnyUrl = _stmt.getText(_columnIndexOfAcnyUrl)
          }
          val _tmpCvmaUrl: String?
          if (_stmt.isNull(_columnIndexOfCvmaUrl)) {
            _tmpCvmaUrl = null
          } else {
            _tmpCvmaUrl = _stmt.getText(_columnIndexOfCvmaUrl)
          }
          val _tmpCrsbiUrl: String?
          if (_stmt.isNull(_columnIndexOfCrsbiUrl)) {
            _tmpCrsbiUrl = null
          } else {
            _tmpCrsbiUrl = _stmt.getText(_columnIndexOfCrsbiUrl)
          }
          val _tmpCctUrl: String?
          if (_stmt.isNull(_columnIndexOfCctUrl)) {
            _tmpCctUrl = null
          } else {
            _tmpCctUrl = _stmt.getText(_columnIndexOfCctUrl)
          }
          val _tmpSkNorfolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkNorfolkUrl)) {
            _tmpSkNorfolkUrl = null
          } else {
            _tmpSkNorfolkUrl = _stmt.getText(_columnIndexOfSkNorfolkUrl)
          }
          val _tmpSkSuffolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkSuffolkUrl)) {
            _tmpSkSuffolkUrl = null
          } else {
            _tmpSkSuffolkUrl = _stmt.getText(_columnIndexOfSkSuffolkUrl)
          }
          val _tmpNottsUrl: String?
          if (_stmt.isNull(_columnIndexOfNottsUrl)) {
            _tmpNottsUrl = null
          } else {
            _tmpNottsUrl = _stmt.getText(_columnIndexOfNottsUrl)
          }
          val _tmpFofcUrl: String?
          if (_stmt.isNull(_columnIndexOfFofcUrl)) {
            _tmpFofcUrl = null
          } else {
            _tmpFofcUrl = _stmt.getText(_columnIndexOfFofcUrl)
          }
          val _tmpBhUrl: String?
          if (_stmt.isNull(_columnIndexOfBhUrl)) {
            _tmpBhUrl = null
          } else {
            _tmpBhUrl = _stmt.getText(_columnIndexOfBhUrl)
          }
          val _tmpExploreChurchesUrl: String?
          if (_stmt.isNull(_columnIndexOfExploreChurchesUrl)) {
            _tmpExploreChurchesUrl = null
          } else {
            _tmpExploreChurchesUrl = _stmt.getText(_columnIndexOfExploreChurchesUrl)
          }
          val _tmpEssexUrl: String?
          if (_stmt.isNull(_columnIndexOfEssexUrl)) {
            _tmpEssexUrl = null
          } else {
            _tmpEssexUrl = _stmt.getText(_columnIndexOfEssexUrl)
          }
          val _tmpHasPhotos: Boolean
          val _tmp: Int
          // The flag is read as an integer and compared with zero, so 1, 2 or -1 in the column all
          // read as true.
          _tmp = _stmt.getLong(_columnIndexOfHasPhotos).toInt()
          // The Boolean comes from comparing with zero. For example, a stored 0 gives false, and a
          // stored 1 written by the adapters gives true.
          _tmpHasPhotos = _tmp != 0
          val _tmpHasPcpaImages: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasPcpaImages).toInt()
          // hasPcpaImages uses the same nonzero test.
          _tmpHasPcpaImages = _tmp_1 != 0
          val _tmpDescription: String
          // description is read without an isNull check, matching the adapters, which always bind
          // text for it.
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTime: Long
          // createdTime is the last column read and the last constructor argument.
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          // The arguments are positional and follow Church's constructor order exactly. Reordering
          // the entity's constructor parameters without changing this call would swap fields that
          // share a type.
          _item = Church(_tmpChurchId,_tmpLastUpdateTime,_tmpDedication,_tmpPlaceName,_tmpCountyName,_tmpDiocese,_tmpNgrE,_tmpNgrN,_tmpLat,_tmpLng,_tmpAverageLockingStatus,_tmpAverageStarRating,_tmpAverageGlassStarRating,_tmpAverageMonumentStarRating,_tmpExterior,_tmpInterior,_tmpImageLocation,_tmpInsertedUserId,_tmpListedBuildingId,_tmpLastModifiedByUserId,_tmpAcnyUrl,_tmpCvmaUrl,_tmpCrsbiUrl,_tmpCctUrl,_tmpSkNorfolkUrl,_tmpSkSuffolkUrl,_tmpNottsUrl,_tmpFofcUrl,_tmpBhUrl,_tmpExploreChurchesUrl,_tmpEssexUrl,_tmpHasPhotos,_tmpHasPcpaImages,_tmpDescription,_tmpCreatedTime)
          // Rows are appended in the order step yields them, and no sorting happens afterwards.
          _result.add(_item)
        }
        // The list is the last expression in the lambda. It becomes performSuspending's result,
        // and so the method's return value, after finally has closed the statement.
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or a row mapping
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) always returns exactly one row, so an empty table yields 0 from that row. The else
   * branch only guards against step producing no row.
   */
  public override suspend fun count(): Int {
    // COUNT(*) counts rows, not values, so rows with NULL in optional columns are counted too.
    val _sql: String = "SELECT COUNT(*) FROM church"
    // No transaction is opened, so two calls can return different values if a write lands between
    // them.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The count is narrowed from Long to Int.
          _tmp = _stmt.getLong(0).toInt()
          // Only one value is read, from position 0, since the query returns a single unnamed
          // column.
          _result = _tmp
        } else {
          // Reached only if step reports no row at all.
          _result = 0
        }
        // The Int from either branch is the lambda's result.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query as count and returns the same value.
   */
  public override suspend fun getChurchCount(): Int {
    // Same SQL and mapping as count. Changing one without the other would make the two methods
    // disagree.
    val _sql: String = "SELECT COUNT(*) FROM church"
    // Read-only and outside a transaction, like count.
    return performSuspending(db, true, false) { _connection ->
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

  /**
   * Looks up one church by key. Returns null when no row has that churchId.
   */
  public override suspend fun getChurch(id: Long): Church? {
    // With the key comparison and LIMIT 1, step runs at most once below, and only one Church can
    // come back.
    val _sql: String = "SELECT * FROM church WHERE churchId = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // _argIndex stays 1 here because there is only one placeholder.
        var _argIndex: Int = 1
        // The id must be bound before the first step. Placeholders start at index 1.
        _stmt.bindLong(_argIndex, id)
        // Column positions are resolved after binding and before stepping, in the same order as in
        // getAll.
        val _columnIndexOfChurchId: Int = getColumnIndexOrThrow(_stmt, "churchId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfDedication: Int = getColumnIndexOrThrow(_stmt, "dedication")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfCountyName: Int = getColumnIndexOrThrow(_stmt, "countyName")
        val _columnIndexOfDiocese: Int = getColumnIndexOrThrow(_stmt, "diocese")
        val _columnIndexOfNgrE: Int = getColumnIndexOrThrow(_stmt, "ngrE")
        val _columnIndexOfNgrN: Int = getColumnIndexOrThrow(_stmt, "ngrN")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfAverageLockingStatus: Int = getColumnIndexOrThrow(_stmt, "averageLockingStatus")
        val _columnIndexOfAverageStarRating: Int = getColumnIndexOrThrow(_stmt, "averageStarRating")
        val _columnIndexOfAverageGlassStarRating: Int = getColumnIndexOrThrow(_stmt, "averageGlassStarRating")
        val _columnIndexOfAverageMonumentStarRating: Int = getColumnIndexOrThrow(_stmt, "averageMonumentStarRating")
        val _columnIndexOfExterior: Int = getColumnIndexOrThrow(_stmt, "exterior")
        val _columnIndexOfInterior: Int = getColumnIndexOrThrow(_stmt, "interior")
        val _columnIndexOfImageLocation: Int = getColumnIndexOrThrow(_stmt, "imageLocation")
        val _columnIndexOfInsertedUserId: Int = getColumnIndexOrThrow(_stmt, "insertedUserId")
        val _columnIndexOfListedBuildingId: Int = getColumnIndexOrThrow(_stmt, "listedBuildingId")
        val _columnIndexOfLastModifiedByUserId: Int = getColumnIndexOrThrow(_stmt, "lastModifiedByUserId")
        val _columnIndexOfAcnyUrl: Int = getColumnIndexOrThrow(_stmt, "acnyUrl")
        val _columnIndexOfCvmaUrl: Int = getColumnIndexOrThrow(_stmt, "cvmaUrl")
        val _columnIndexOfCrsbiUrl: Int = getColumnIndexOrThrow(_stmt, "crsbiUrl")
        val _columnIndexOfCctUrl: Int = getColumnIndexOrThrow(_stmt, "cctUrl")
        val _columnIndexOfSkNorfolkUrl: Int = getColumnIndexOrThrow(_stmt, "skNorfolkUrl")
        val _columnIndexOfSkSuffolkUrl: Int = getColumnIndexOrThrow(_stmt, "skSuffolkUrl")
        val _columnIndexOfNottsUrl: Int = getColumnIndexOrThrow(_stmt, "nottsUrl")
        val _columnIndexOfFofcUrl: Int = getColumnIndexOrThrow(_stmt, "fofcUrl")
        val _columnIndexOfBhUrl: Int = getColumnIndexOrThrow(_stmt, "bhUrl")
        val _columnIndexOfExploreChurchesUrl: Int = getColumnIndexOrThrow(_stmt, "exploreChurchesUrl")
        val _columnIndexOfEssexUrl: Int = getColumnIndexOrThrow(_stmt, "essexUrl")
        val _columnIndexOfHasPhotos: Int = getColumnIndexOrThrow(_stmt, "hasPhotos")
        val _columnIndexOfHasPcpaImages: Int = getColumnIndexOrThrow(_stmt, "hasPcpaImages")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        // Only the first row is read. LIMIT 1 means there is at most one anyway.
        val _result: Church?
        if (_stmt.step()) {
          // From here the mapping is the same field-by-field copy as in getAll. A change to one
          // column's handling must be made in all six full-row readers: getAll, both getChurch
          // overloads, getChurchesChunk, getChurchesForCounty and getChurchForPlace.
          val _tmpChurchId: Long
          _tmpChurchId = _stmt.getLong(_columnIndexOfChurchId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpDedication: String
          _tmpDedication = _stmt.getText(_columnIndexOfDedication)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpCountyName: String
          _tmpCountyName = _stmt.getText(_columnIndexOfCountyName)
          val _tmpDiocese: String
          _tmpDiocese = _stmt.getText(_columnIndexOfDiocese)
          val _tmpNgrE: Int
          _tmpNgrE = _stmt.getLong(_columnIndexOfNgrE).toInt()
          val _tmpNgrN: Int
          _tmpNgrN = _stmt.getLong(_columnIndexOfNgrN).toInt()
          val _tmpLat: Int
          _tmpLat = _stmt.getLong(_columnIndexOfLat).toInt()
          val _tmpLng: Int
          _tmpLng = _stmt.getLong(_columnIndexOfLng).toInt()
          val _tmpAverageLockingStatus: Int
          _tmpAverageLockingStatus = _stmt.getLong(_columnIndexOfAverageLockingStatus).toInt()
          val _tmpAverageStarRating: Int
          _tmpAverageStarRating = _stmt.getLong(_columnIndexOfAverageStarRating).toInt()
          val _tmpAverageGlassStarRating: Int
          _tmpAverageGlassStarRating = _stmt.getLong(_columnIndexOfAverageGlassStarRating).toInt()
          val _tmpAverageMonumentStarRating: Int
          _tmpAverageMonumentStarRating = _stmt.getLong(_columnIndexOfAverageMonumentStarRating).toInt()
          val _tmpExterior: Int
          _tmpExterior = _stmt.getLong(_columnIndexOfExterior).toInt()
          val _tmpInterior: Int
          _tmpInterior = _stmt.getLong(_columnIndexOfInterior).toInt()
          val _tmpImageLocation: String?
          if (_stmt.isNull(_columnIndexOfImageLocation)) {
            _tmpImageLocation = null
          } else {
            _tmpImageLocation = _stmt.getText(_columnIndexOfImageLocation)
          }
          val _tmpInsertedUserId: Long
          _tmpInsertedUserId = _stmt.getLong(_columnIndexOfInsertedUserId)
          val _tmpListedBuildingId: Int
          _tmpListedBuildingId = _stmt.getLong(_columnIndexOfListedBuildingId).toInt()
          val _tmpLastModifiedByUserId: Long
          _tmpLastModifiedByUserId = _stmt.getLong(_columnIndexOfLastModifiedByUserId)
          val _tmpAcnyUrl: String?
          if (_stmt.isNull(_columnIndexOfAcnyUrl)) {
            _tmpAcnyUrl = null
          } else {
            _tmpAcnyUrl = _stmt.getText(_columnIndexOfAcnyUrl)
          }
          val _tmpCvmaUrl: String?
          if (_stmt.isNull(_columnIndexOfCvmaUrl)) {
            _tmpCvmaUrl = null
          } else {
            _tmpCvmaUrl = _stmt.getText(_columnIndexOfCvmaUrl)
          }
          val _tmpCrsbiUrl: String?
          if (_stmt.isNull(_columnIndexOfCrsbiUrl)) {
            _tmpCrsbiUrl = null
          } else {
            _tmpCrsbiUrl = _stmt.getText(_columnIndexOfCrsbiUrl)
          }
          val _tmpCctUrl: String?
          if (_stmt.isNull(_columnIndexOfCctUrl)) {
            _tmpCctUrl = null
          } else {
            _tmpCctUrl = _stmt.getText(_columnIndexOfCctUrl)
          }
          val _tmpSkNorfolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkNorfolkUrl)) {
            _tmpSkNorfolkUrl = null
          } else {
            _tmpSkNorfolkUrl = _stmt.getText(_columnIndexOfSkNorfolkUrl)
          }
          val _tmpSkSuffolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkSuffolkUrl)) {
            _tmpSkSuffolkUrl = null
          } else {
            _tmpSkSuffolkUrl = _stmt.getText(_columnIndexOfSkSuffolkUrl)
          }
          val _tmpNottsUrl: String?
          if (_stmt.isNull(_columnIndexOfNottsUrl)) {
            _tmpNottsUrl = null
          } else {
            _tmpNottsUrl = _stmt.getText(_columnIndexOfNottsUrl)
          }
          val _tmpFofcUrl: String?
          if (_stmt.isNull(_columnIndexOfFofcUrl)) {
            _tmpFofcUrl = null
          } else {
            _tmpFofcUrl = _stmt.getText(_columnIndexOfFofcUrl)
          }
          val _tmpBhUrl: String?
          if (_stmt.isNull(_columnIndexOfBhUrl)) {
            _tmpBhUrl = null
          } else {
            _tmpBhUrl = _stmt.getText(_columnIndexOfBhUrl)
          }
          val _tmpExploreChurchesUrl: String?
          if (_stmt.isNull(_columnIndexOfExploreChurchesUrl)) {
            _tmpExploreChurchesUrl = null
          } else {
            _tmpExploreChurchesUrl = _stmt.getText(_columnIndexOfExploreChurchesUrl)
          }
          val _tmpEssexUrl: String?
          if (_stmt.isNull(_columnIndexOfEssexUrl)) {
            _tmpEssexUrl = null
          } else {
            _tmpEssexUrl = _stmt.getText(_columnIndexOfEssexUrl)
          }
          val _tmpHasPhotos: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasPhotos).toInt()
          _tmpHasPhotos = _tmp != 0
          val _tmpHasPcpaImages: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasPcpaImages).toInt()
          _tmpHasPcpaImages = _tmp_1 != 0
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          // Built only when step found a row. Otherwise the else branch sets the result to null.
          _result = Church(_tmpChurchId,_tmpLastUpdateTime,_tmpDedication,_tmpPlaceName,_tmpCountyName,_tmpDiocese,_tmpNgrE,_tmpNgrN,_tmpLat,_tmpLng,_tmpAverageLockingStatus,_tmpAverageStarRating,_tmpAverageGlassStarRating,_tmpAverageMonumentStarRating,_tmpExterior,_tmpInterior,_tmpImageLocation,_tmpInsertedUserId,_tmpListedBuildingId,_tmpLastModifiedByUserId,_tmpAcnyUrl,_tmpCvmaUrl,_tmpCrsbiUrl,_tmpCctUrl,_tmpSkNorfolkUrl,_tmpSkSuffolkUrl,_tmpNottsUrl,_tmpFofcUrl,_tmpBhUrl,_tmpExploreChurchesUrl,_tmpEssexUrl,_tmpHasPhotos,_tmpHasPcpaImages,_tmpDescription,_tmpCreatedTime)
        } else {
          // A missing key gives null and no exception, unlike the getFirstPlace methods, which
          // throw on an empty result.
          _result = null
        }
        // The nullable result is returned after finally closes the statement.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds a church by county, place and dedication. All three must match with `=`. If several rows
   * share all three values, LIMIT 1 returns one of them, and the query does not fix which.
   */
  public override suspend fun getChurch(
    countyName: String,
    placeName: String,
    dedication: String,
  ): Church? {
    // The three text placeholders are compared with `=`, so no wildcards apply. A % in any
    // argument is matched as a literal character.
    val _sql: String = "SELECT * FROM church WHERE countyName = ? AND placeName = ? AND dedication = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bind order follows the placeholder order in the SQL, county then place then dedication,
        // which here is also the parameter order.
        _stmt.bindText(_argIndex, countyName)
        // _argIndex is moved on by explicit assignment rather than by increment. The numbers 1, 2
        // and 3 must follow the placeholder order in the SQL.
        _argIndex = 2
        _stmt.bindText(_argIndex, placeName)
        _argIndex = 3
        _stmt.bindText(_argIndex, dedication)
        // The lookups happen after all three binds. The same 35 names are resolved as in getAll.
        val _columnIndexOfChurchId: Int = getColumnIndexOrThrow(_stmt, "churchId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfDedication: Int = getColumnIndexOrThrow(_stmt, "dedication")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfCountyName: Int = getColumnIndexOrThrow(_stmt, "countyName")
        val _columnIndexOfDiocese: Int = getColumnIndexOrThrow(_stmt, "diocese")
        val _columnIndexOfNgrE: Int = getColumnIndexOrThrow(_stmt, "ngrE")
        val _columnIndexOfNgrN: Int = getColumnIndexOrThrow(_stmt, "ngrN")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfAverageLockingStatus: Int = getColumnIndexOrThrow(_stmt, "averageLockingStatus")
        val _columnIndexOfAverageStarRating: Int = getColumnIndexOrThrow(_stmt, "averageStarRating")
        val _columnIndexOfAverageGlassStarRating: Int = getColumnIndexOrThrow(_stmt, "averageGlassStarRating")
        val _columnIndexOfAverageMonumentStarRating: Int = getColumnIndexOrThrow(_stmt, "averageMonumentStarRating")
        val _columnIndexOfExterior: Int = getColumnIndexOrThrow(_stmt, "exterior")
        val _columnIndexOfInterior: Int = getColumnIndexOrThrow(_stmt, "interior")
        val _columnIndexOfImageLocation: Int = getColumnIndexOrThrow(_stmt, "imageLocation")
        val _columnIndexOfInsertedUserId: Int = getColumnIndexOrThrow(_stmt, "insertedUserId")
        val _columnIndexOfListedBuildingId: Int = getColumnIndexOrThrow(_stmt, "listedBuildingId")
        val _columnIndexOfLastModifiedByUserId: Int = getColumnIndexOrThrow(_stmt, "lastModifiedByUserId")
        val _columnIndexOfAcnyUrl: Int = getColumnIndexOrThrow(_stmt, "acnyUrl")
        val _columnIndexOfCvmaUrl: Int = getColumnIndexOrThrow(_stmt, "cvmaUrl")
        val _columnIndexOfCrsbiUrl: Int = getColumnIndexOrThrow(_stmt, "crsbiUrl")
        val _columnIndexOfCctUrl: Int = getColumnIndexOrThrow(_stmt, "cctUrl")
        val _columnIndexOfSkNorfolkUrl: Int = getColumnIndexOrThrow(_stmt, "skNorfolkUrl")
        val _columnIndexOfSkSuffolkUrl: Int = getColumnIndexOrThrow(_stmt, "skSuffolkUrl")
        val _columnIndexOfNottsUrl: Int = getColumnIndexOrThrow(_stmt, "nottsUrl")
        val _columnIndexOfFofcUrl: Int = getColumnIndexOrThrow(_stmt, "fofcUrl")
        val _columnIndexOfBhUrl: Int = getColumnIndexOrThrow(_stmt, "bhUrl")
        val _columnIndexOfExploreChurchesUrl: Int = getColumnIndexOrThrow(_stmt, "exploreChurchesUrl")
        val _columnIndexOfEssexUrl: Int = getColumnIndexOrThrow(_stmt, "essexUrl")
        val _columnIndexOfHasPhotos: Int = getColumnIndexOrThrow(_stmt, "hasPhotos")
        val _columnIndexOfHasPcpaImages: Int = getColumnIndexOrThrow(_stmt, "hasPcpaImages")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        // Null when no church matches all three values.
        val _result: Church?
        if (_stmt.step()) {
          // The mapping below matches getAll and getChurch(id) field for field.
          val _tmpChurchId: Long
          _tmpChurchId = _stmt.getLong(_columnIndexOfChurchId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpDedication: String
          _tmpDedication = _stmt.getText(_columnIndexOfDedication)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpCountyName: String
          _tmpCountyName = _stmt.getText(_columnIndexOfCountyName)
          val _tmpDiocese: String
          _tmpDiocese = _stmt.getText(_columnIndexOfDiocese)
          val _tmpNgrE: Int
          _tmpNgrE = _stmt.getLong(_columnIndexOfNgrE).toInt()
          val _tmpNgrN: Int
          _tmpNgrN = _stmt.getLong(_columnIndexOfNgrN).toInt()
          val _tmpLat: Int
          _tmpLat = _stmt.getLong(_columnIndexOfLat).toInt()
          val _tmpLng: Int
          _tmpLng = _stmt.getLong(_columnIndexOfLng).toInt()
          val _tmpAverageLockingStatus: Int
          _tmpAverageLockingStatus = _stmt.getLong(_columnIndexOfAverageLockingStatus).toInt()
          val _tmpAverageStarRating: Int
          _tmpAverageStarRating = _stmt.getLong(_columnIndexOfAverageStarRating).toInt()
          val _tmpAverageGlassStarRating: Int
          _tmpAverageGlassStarRating = _stmt.getLong(_columnIndexOfAverageGlassStarRating).toInt()
          val _tmpAverageMonumentStarRating: Int
          _tmpAverageMonumentStarRating = _stmt.getLong(_columnIndexOfAverageMonumentStarRating).toInt()
          val _tmpExterior: Int
          _tmpExterior = _stmt.getLong(_columnIndexOfExterior).toInt()
          val _tmpInterior: Int
          _tmpInterior = _stmt.getLong(_columnIndexOfInterior).toInt()
          val _tmpImageLocation: String?
          if (_stmt.isNull(_columnIndexOfImageLocation)) {
            _tmpImageLocation = null
          } else {
            _tmpImageLocation = _stmt.getText(_columnIndexOfImageLocation)
          }
          val _tmpInsertedUserId: Long
          _tmpInsertedUserId = _stmt.getLong(_columnIndexOfInsertedUserId)
          val _tmpListedBuildingId: Int
          _tmpListedBuildingId = _stmt.getLong(_columnIndexOfListedBuildingId).toInt()
          val _tmpLastModifiedByUserId: Long
          _tmpLastModifiedByUserId = _stmt.getLong(_columnIndexOfLastModifiedByUserId)
          val _tmpAcnyUrl: String?
          if (_stmt.isNull(_columnIndexOfAcnyUrl)) {
            _tmpAcnyUrl = null
          } else {
            _tmpAcnyUrl = _stmt.getText(_columnIndexOfAcnyUrl)
          }
          val _tmpCvmaUrl: String?
          if (_stmt.isNull(_columnIndexOfCvmaUrl)) {
            _tmpCvmaUrl = null
          } else {
            _tmpCvmaUrl = _stmt.getText(_columnIndexOfCvmaUrl)
          }
          val _tmpCrsbiUrl: String?
          if (_stmt.isNull(_columnIndexOfCrsbiUrl)) {
            _tmpCrsbiUrl = null
          } else {
            _tmpCrsbiUrl = _stmt.getText(_columnIndexOfCrsbiUrl)
          }
          val _tmpCctUrl: String?
          if (_stmt.isNull(_columnIndexOfCctUrl)) {
            _tmpCctUrl = null
          } else {
            _tmpCctUrl = _stmt.getText(_columnIndexOfCctUrl)
          }
          val _tmpSkNorfolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkNorfolkUrl)) {
            _tmpSkNorfolkUrl = null
          } else {
            _tmpSkNorfolkUrl = _stmt.getText(_columnIndexOfSkNorfolkUrl)
          }
          val _tmpSkSuffolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkSuffolkUrl)) {
            _tmpSkSuffolkUrl = null
          } else {
            _tmpSkSuffolkUrl = _stmt.getText(_columnIndexOfSkSuffolkUrl)
          }
          val _tmpNottsUrl: String?
          if (_stmt.isNull(_columnIndexOfNottsUrl)) {
            _tmpNottsUrl = null
          } else {
            _tmpNottsUrl = _stmt.getText(_columnIndexOfNottsUrl)
          }
          val _tmpFofcUrl: String?
          if (_stmt.isNull(_columnIndexOfFofcUrl)) {
            _tmpFofcUrl = null
          } else {
            _tmpFofcUrl = _stmt.getText(_columnIndexOfFofcUrl)
          }
          val _tmpBhUrl: String?
          if (_stmt.isNull(_columnIndexOfBhUrl)) {
            _tmpBhUrl = null
          } else {
            _tmpBhUrl = _stmt.getText(_columnIndexOfBhUrl)
          }
          val _tmpExploreChurchesUrl: String?
          if (_stmt.isNull(_columnIndexOfExploreChurchesUrl)) {
            _tmpExploreChurchesUrl = null
          } else {
            _tmpExploreChurchesUrl = _stmt.getText(_columnIndexOfExploreChurchesUrl)
          }
          val _tmpEssexUrl: String?
          if (_stmt.isNull(_columnIndexOfEssexUrl)) {
            _tmpEssexUrl = null
          } else {
            _tmpEssexUrl = _stmt.getText(_columnIndexOfEssexUrl)
          }
          val _tmpHasPhotos: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasPhotos).toInt()
          _tmpHasPhotos = _tmp != 0
          val _tmpHasPcpaImages: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasPcpaImages).toInt()
          _tmpHasPcpaImages = _tmp_1 != 0
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          // Only the first row step returned is mapped. Any further matching rows are never
          // stepped to.
          _result = Church(_tmpChurchId,_tmpLastUpdateTime,_tmpDedication,_tmpPlaceName,_tmpCountyName,_tmpDiocese,_tmpNgrE,_tmpNgrN,_tmpLat,_tmpLng,_tmpAverageLockingStatus,_tmpAverageStarRating,_tmpAverageGlassStarRating,_tmpAverageMonumentStarRating,_tmpExterior,_tmpInterior,_tmpImageLocation,_tmpInsertedUserId,_tmpListedBuildingId,_tmpLastModifiedByUserId,_tmpAcnyUrl,_tmpCvmaUrl,_tmpCrsbiUrl,_tmpCctUrl,_tmpSkNorfolkUrl,_tmpSkSuffolkUrl,_tmpNottsUrl,_tmpFofcUrl,_tmpBhUrl,_tmpExploreChurchesUrl,_tmpEssexUrl,_tmpHasPhotos,_tmpHasPcpaImages,_tmpDescription,_tmpCreatedTime)
        } else {
          // No row matched all three values.
          _result = null
        }
        // The statement is closed in finally before this value leaves the lambda.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the rows for a list of keys in one query. One placeholder is made per id.
   */
  public override suspend fun getChurchesChunk(churchIds: List<Long>): List<Church> {
    // The SQL is assembled on each call because the number of placeholders depends on the list
    // size, so this query has no fixed text.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM church WHERE churchId IN (")
    // _inputSize is read once and sets the number of placeholders. The bind loop below walks the
    // same list, so both follow its length.
    val _inputSize: Int = churchIds.size
    // Worked example: three ids give "IN (?,?,?)". An empty list gives "IN ()", which SQLite
    // accepts and which matches no rows. SQLite caps the number of bound parameters per statement,
    // so callers keep each list within that cap.
    appendPlaceholders(_stringBuilder, _inputSize)
    // Closes the IN list opened in the first append. Without it the SQL would not parse.
    _stringBuilder.append(")")
    // The finished text is prepared below. For two ids it reads "SELECT * FROM church WHERE
    // churchId IN (?,?)".
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The ids are bound in list order starting at index 1, matching the placeholders just
        // built.
        var _argIndex: Int = 1
        // Each id goes to the next index. With ids [10, 20, 30], the binds are 1 to 10, 2 to 20
        // and 3 to 30.
        for (_item: Long in churchIds) {
          _stmt.bindLong(_argIndex, _item)
          // After the loop, _argIndex is one past the last placeholder, so every appended question
          // mark has a value.
          _argIndex++
        }
        // Lookups happen after the ids are bound, as in the other readers.
        val _columnIndexOfChurchId: Int = getColumnIndexOrThrow(_stmt, "churchId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfDedication: Int = getColumnIndexOrThrow(_stmt, "dedication")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfCountyName: Int = getColumnIndexOrThrow(_stmt, "countyName")
        val _columnIndexOfDiocese: Int = getColumnIndexOrThrow(_stmt, "diocese")
        val _columnIndexOfNgrE: Int = getColumnIndexOrThrow(_stmt, "ngrE")
        val _columnIndexOfNgrN: Int = getColumnIndexOrThrow(_stmt, "ngrN")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfAverageLockingStatus: Int = getColumnIndexOrThrow(_stmt, "averageLockingStatus")
        val _columnIndexOfAverageStarRating: Int = getColumnIndexOrThrow(_stmt, "averageStarRating")
        val _columnIndexOfAverageGlassStarRating: Int = getColumnIndexOrThrow(_stmt, "averageGlassStarRating")
        val _columnIndexOfAverageMonumentStarRating: Int = getColumnIndexOrThrow(_stmt, "averageMonumentStarRating")
        val _columnIndexOfExterior: Int = getColumnIndexOrThrow(_stmt, "exterior")
        val _columnIndexOfInterior: Int = getColumnIndexOrThrow(_stmt, "interior")
        val _columnIndexOfImageLocation: Int = getColumnIndexOrThrow(_stmt, "imageLocation")
        val _columnIndexOfInsertedUserId: Int = getColumnIndexOrThrow(_stmt, "insertedUserId")
        val _columnIndexOfListedBuildingId: Int = getColumnIndexOrThrow(_stmt, "listedBuildingId")
        val _columnIndexOfLastModifiedByUserId: Int = getColumnIndexOrThrow(_stmt, "lastModifiedByUserId")
        val _columnIndexOfAcnyUrl: Int = getColumnIndexOrThrow(_stmt, "acnyUrl")
        val _columnIndexOfCvmaUrl: Int = getColumnIndexOrThrow(_stmt, "cvmaUrl")
        val _columnIndexOfCrsbiUrl: Int = getColumnIndexOrThrow(_stmt, "crsbiUrl")
        val _columnIndexOfCctUrl: Int = getColumnIndexOrThrow(_stmt, "cctUrl")
        val _columnIndexOfSkNorfolkUrl: Int = getColumnIndexOrThrow(_stmt, "skNorfolkUrl")
        val _columnIndexOfSkSuffolkUrl: Int = getColumnIndexOrThrow(_stmt, "skSuffolkUrl")
        val _columnIndexOfNottsUrl: Int = getColumnIndexOrThrow(_stmt, "nottsUrl")
        val _columnIndexOfFofcUrl: Int = getColumnIndexOrThrow(_stmt, "fofcUrl")
        val _columnIndexOfBhUrl: Int = getColumnIndexOrThrow(_stmt, "bhUrl")
        val _columnIndexOfExploreChurchesUrl: Int = getColumnIndexOrThrow(_stmt, "exploreChurchesUrl")
        val _columnIndexOfEssexUrl: Int = getColumnIndexOrThrow(_stmt, "essexUrl")
        val _columnIndexOfHasPhotos: Int = getColumnIndexOrThrow(_stmt, "hasPhotos")
        val _columnIndexOfHasPcpaImages: Int = getColumnIndexOrThrow(_stmt, "hasPcpaImages")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        // The result follows no particular order, not the order of churchIds. An id listed twice
        // still yields its row once, and ids with no row are left out.
        val _result: MutableList<Church> = mutableListOf()
        // Each matching row yields one Church. The list can be shorter than churchIds when some
        // ids have no row.
        while (_stmt.step()) {
          // Named _item_1 so it does not clash with the loop variable _item used for the ids
          // above.
          val _item_1: Church
          val _tmpChurchId: Long
          _tmpChurchId = _stmt.getLong(_columnIndexOfChurchId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpDedication: String
          _tmpDedication = _stmt.getText(_columnIndexOfDedication)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpCountyName: String
          _tmpCountyName = _stmt.getText(_columnIndexOfCountyName)
          val _tmpDiocese: String
          _tmpDiocese = _stmt.getText(_columnIndexOfDiocese)
          val _tmpNgrE: Int
          _tmpNgrE = _stmt.getLong(_columnIndexOfNgrE).toInt()
          val _tmpNgrN: Int
          _tmpNgrN = _stmt.getLong(_columnIndexOfNgrN).toInt()
          val _tmpLat: Int
          _tmpLat = _stmt.getLong(_columnIndexOfLat).toInt()
          val _tmpLng: Int
          _tmpLng = _stmt.getLong(_columnIndexOfLng).toInt()
          val _tmpAverageLockingStatus: Int
          _tmpAverageLockingStatus = _stmt.getLong(_columnIndexOfAverageLockingStatus).toInt()
          val _tmpAverageStarRating: Int
          _tmpAverageStarRating = _stmt.getLong(_columnIndexOfAverageStarRating).toInt()
          val _tmpAverageGlassStarRating: Int
          _tmpAverageGlassStarRating = _stmt.getLong(_columnIndexOfAverageGlassStarRating).toInt()
          val _tmpAverageMonumentStarRating: Int
          _tmpAverageMonumentStarRating = _stmt.getLong(_columnIndexOfAverageMonumentStarRating).toInt()
          val _tmpExterior: Int
          _tmpExterior = _stmt.getLong(_columnIndexOfExterior).toInt()
          val _tmpInterior: Int
          _tmpInterior = _stmt.getLong(_columnIndexOfInterior).toInt()
          val _tmpImageLocation: String?
          if (_stmt.isNull(_columnIndexOfImageLocation)) {
            _tmpImageLocation = null
          } else {
            _tmpImageLocation = _stmt.getText(_columnIndexOfImageLocation)
          }
          val _tmpInsertedUserId: Long
          _tmpInsertedUserId = _stmt.getLong(_columnIndexOfInsertedUserId)
          val _tmpListedBuildingId: Int
          _tmpListedBuildingId = _stmt.getLong(_columnIndexOfListedBuildingId).toInt()
          val _tmpLastModifiedByUserId: Long
          _tmpLastModifiedByUserId = _stmt.getLong(_columnIndexOfLastModifiedByUserId)
          val _tmpAcnyUrl: String?
          if (_stmt.isNull(_columnIndexOfAcnyUrl)) {
            _tmpAcnyUrl = null
          } else {
            _tmpAcnyUrl = _stmt.getText(_columnIndexOfAcnyUrl)
          }
          val _tmpCvmaUrl: String?
          if (_stmt.isNull(_columnIndexOfCvmaUrl)) {
            _tmpCvmaUrl = null
          } else {
            _tmpCvmaUrl = _stmt.getText(_columnIndexOfCvmaUrl)
          }
          val _tmpCrsbiUrl: String?
          if (_stmt.isNull(_columnIndexOfCrsbiUrl)) {
            _tmpCrsbiUrl = null
          } else {
            _tmpCrsbiUrl = _stmt.getText(_columnIndexOfCrsbiUrl)
          }
          val _tmpCctUrl: String?
          if (_stmt.isNull(_columnIndexOfCctUrl)) {
            _tmpCctUrl = null
          } else {
            _tmpCctUrl = _stmt.getText(_columnIndexOfCctUrl)
          }
          val _tmpSkNorfolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkNorfolkUrl)) {
            _tmpSkNorfolkUrl = null
          } else {
            _tmpSkNorfolkUrl = _stmt.getText(_columnIndexOfSkNorfolkUrl)
          }
          val _tmpSkSuffolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkSuffolkUrl)) {
            _tmpSkSuffolkUrl = null
          } else {
            _tmpSkSuffolkUrl = _stmt.getText(_columnIndexOfSkSuffolkUrl)
          }
          val _tmpNottsUrl: String?
          if (_stmt.isNull(_columnIndexOfNottsUrl)) {
            _tmpNottsUrl = null
          } else {
            _tmpNottsUrl = _stmt.getText(_columnIndexOfNottsUrl)
          }
          val _tmpFofcUrl: String?
          if (_stmt.isNull(_columnIndexOfFofcUrl)) {
            _tmpFofcUrl = null
          } else {
            _tmpFofcUrl = _stmt.getText(_columnIndexOfFofcUrl)
          }
          val _tmpBhUrl: String?
          if (_stmt.isNull(_columnIndexOfBhUrl)) {
            _tmpBhUrl = null
          } else {
            _tmpBhUrl = _stmt.getText(_columnIndexOfBhUrl)
          }
          val _tmpExploreChurchesUrl: String?
          if (_stmt.isNull(_columnIndexOfExploreChurchesUrl)) {
            _tmpExploreChurchesUrl = null
          } else {
            _tmpExploreChurchesUrl = _stmt.getText(_columnIndexOfExploreChurchesUrl)
          }
          val _tmpEssexUrl: String?
          if (_stmt.isNull(_columnIndexOfEssexUrl)) {
            _tmpEssexUrl = null
          } else {
            _tmpEssexUrl = _stmt.getText(_columnIndexOfEssexUrl)
          }
          val _tmpHasPhotos: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasPhotos).toInt()
          _tmpHasPhotos = _tmp != 0
          val _tmpHasPcpaImages: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasPcpaImages).toInt()
          _tmpHasPcpaImages = _tmp_1 != 0
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          // Same positional constructor call as in getAll, so it shares the same dependence on
          // Church's parameter order.
          _item_1 = Church(_tmpChurchId,_tmpLastUpdateTime,_tmpDedication,_tmpPlaceName,_tmpCountyName,_tmpDiocese,_tmpNgrE,_tmpNgrN,_tmpLat,_tmpLng,_tmpAverageLockingStatus,_tmpAverageStarRating,_tmpAverageGlassStarRating,_tmpAverageMonumentStarRating,_tmpExterior,_tmpInterior,_tmpImageLocation,_tmpInsertedUserId,_tmpListedBuildingId,_tmpLastModifiedByUserId,_tmpAcnyUrl,_tmpCvmaUrl,_tmpCrsbiUrl,_tmpCctUrl,_tmpSkNorfolkUrl,_tmpSkSuffolkUrl,_tmpNottsUrl,_tmpFofcUrl,_tmpBhUrl,_tmpExploreChurchesUrl,_tmpEssexUrl,_tmpHasPhotos,_tmpHasPcpaImages,_tmpDescription,_tmpCreatedTime)
          // Rows are appended as step returns them.
          _result.add(_item_1)
        }
        // Returned after finally closes the statement.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every church whose countyName equals the argument exactly. No ordering. An unknown county
   * gives an empty list.
   */
  public override suspend fun getChurchesForCounty(county: String): List<Church> {
    // Exact match on countyName, so wildcards have no effect. getCountyNames(filter) is the
    // LIKE-based lookup.
    val _sql: String = "SELECT * FROM church WHERE countyName = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single county argument goes to placeholder 1.
        _stmt.bindText(_argIndex, county)
        // Column positions are resolved once per call, as in getAll.
        val _columnIndexOfChurchId: Int = getColumnIndexOrThrow(_stmt, "churchId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfDedication: Int = getColumnIndexOrThrow(_stmt, "dedication")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfCountyName: Int = getColumnIndexOrThrow(_stmt, "countyName")
        val _columnIndexOfDiocese: Int = getColumnIndexOrThrow(_stmt, "diocese")
        val _columnIndexOfNgrE: Int = getColumnIndexOrThrow(_stmt, "ngrE")
        val _columnIndexOfNgrN: Int = getColumnIndexOrThrow(_stmt, "ngrN")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfAverageLockingStatus: Int = getColumnIndexOrThrow(_stmt, "averageLockingStatus")
        val _columnIndexOfAverageStarRating: Int = getColumnIndexOrThrow(_stmt, "averageStarRating")
        val _columnIndexOfAverageGlassStarRating: Int = getColumnIndexOrThrow(_stmt, "averageGlassStarRating")
        val _columnIndexOfAverageMonumentStarRating: Int = getColumnIndexOrThrow(_stmt, "averageMonumentStarRating")
        val _columnIndexOfExterior: Int = getColumnIndexOrThrow(_stmt, "exterior")
        val _columnIndexOfInterior: Int = getColumnIndexOrThrow(_stmt, "interior")
        val _columnIndexOfImageLocation: Int = getColumnIndexOrThrow(_stmt, "imageLocation")
        val _columnIndexOfInsertedUserId: Int = getColumnIndexOrThrow(_stmt, "insertedUserId")
        val _columnIndexOfListedBuildingId: Int = getColumnIndexOrThrow(_stmt, "listedBuildingId")
        val _columnIndexOfLastModifiedByUserId: Int = getColumnIndexOrThrow(_stmt, "lastModifiedByUserId")
        val _columnIndexOfAcnyUrl: Int = getColumnIndexOrThrow(_stmt, "acnyUrl")
        val _columnIndexOfCvmaUrl: Int = getColumnIndexOrThrow(_stmt, "cvmaUrl")
        val _columnIndexOfCrsbiUrl: Int = getColumnIndexOrThrow(_stmt, "crsbiUrl")
        val _columnIndexOfCctUrl: Int = getColumnIndexOrThrow(_stmt, "cctUrl")
        val _columnIndexOfSkNorfolkUrl: Int = getColumnIndexOrThrow(_stmt, "skNorfolkUrl")
        val _columnIndexOfSkSuffolkUrl: Int = getColumnIndexOrThrow(_stmt, "skSuffolkUrl")
        val _columnIndexOfNottsUrl: Int = getColumnIndexOrThrow(_stmt, "nottsUrl")
        val _columnIndexOfFofcUrl: Int = getColumnIndexOrThrow(_stmt, "fofcUrl")
        val _columnIndexOfBhUrl: Int = getColumnIndexOrThrow(_stmt, "bhUrl")
        val _columnIndexOfExploreChurchesUrl: Int = getColumnIndexOrThrow(_stmt, "exploreChurchesUrl")
        val _columnIndexOfEssexUrl: Int = getColumnIndexOrThrow(_stmt, "essexUrl")
        val _columnIndexOfHasPhotos: Int = getColumnIndexOrThrow(_stmt, "hasPhotos")
        val _columnIndexOfHasPcpaImages: Int = getColumnIndexOrThrow(_stmt, "hasPcpaImages")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        val _result: MutableList<Church> = mutableListOf()
        // Each row in the county is mapped like a getAll row.
        while (_stmt.step()) {
          val _item: Church
          val _tmpChurchId: Long
          _tmpChurchId = _stmt.getLong(_columnIndexOfChurchId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpDedication: String
          _tmpDedication = _stmt.getText(_columnIndexOfDedication)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpCountyName: String
          _tmpCountyName = _stmt.getText(_columnIndexOfCountyName)
          val _tmpDiocese: String
          _tmpDiocese = _stmt.getText(_columnIndexOfDiocese)
          val _tmpNgrE: Int
          _tmpNgrE = _stmt.getLong(_columnIndexOfNgrE).toInt()
          val _tmpNgrN: Int
          _tmpNgrN = _stmt.getLong(_columnIndexOfNgrN).toInt()
          val _tmpLat: Int
          _tmpLat = _stmt.getLong(_columnIndexOfLat).toInt()
          val _tmpLng: Int
          _tmpLng = _stmt.getLong(_columnIndexOfLng).toInt()
          val _tmpAverageLockingStatus: Int
          _tmpAverageLockingStatus = _stmt.getLong(_columnIndexOfAverageLockingStatus).toInt()
          val _tmpAverageStarRating: Int
          _tmpAverageStarRating = _stmt.getLong(_columnIndexOfAverageStarRating).toInt()
          val _tmpAverageGlassStarRating: Int
          _tmpAverageGlassStarRating = _stmt.getLong(_columnIndexOfAverageGlassStarRating).toInt()
          val _tmpAverageMonumentStarRating: Int
          _tmpAverageMonumentStarRating = _stmt.getLong(_columnIndexOfAverageMonumentStarRating).toInt()
          val _tmpExterior: Int
          _tmpExterior = _stmt.getLong(_columnIndexOfExterior).toInt()
          val _tmpInterior: Int
          _tmpInterior = _stmt.getLong(_columnIndexOfInterior).toInt()
          val _tmpImageLocation: String?
          if (_stmt.isNull(_columnIndexOfImageLocation)) {
            _tmpImageLocation = null
          } else {
            _tmpImageLocation = _stmt.getText(_columnIndexOfImageLocation)
          }
          val _tmpInsertedUserId: Long
          _tmpInsertedUserId = _stmt.getLong(_columnIndexOfInsertedUserId)
          val _tmpListedBuildingId: Int
          _tmpListedBuildingId = _stmt.getLong(_columnIndexOfListedBuildingId).toInt()
          val _tmpLastModifiedByUserId: Long
          _tmpLastModifiedByUserId = _stmt.getLong(_columnIndexOfLastModifiedByUserId)
          val _tmpAcnyUrl: String?
          if (_stmt.isNull(_columnIndexOfAcnyUrl)) {
            _tmpAcnyUrl = null
          } else {
            _tmpAcnyUrl = _stmt.getText(_columnIndexOfAcnyUrl)
          }
          val _tmpCvmaUrl: String?
          if (_stmt.isNull(_columnIndexOfCvmaUrl)) {
            _tmpCvmaUrl = null
          } else {
            _tmpCvmaUrl = _stmt.getText(_columnIndexOfCvmaUrl)
          }
          val _tmpCrsbiUrl: String?
          if (_stmt.isNull(_columnIndexOfCrsbiUrl)) {
            _tmpCrsbiUrl = null
          } else {
            _tmpCrsbiUrl = _stmt.getText(_columnIndexOfCrsbiUrl)
          }
          val _tmpCctUrl: String?
          if (_stmt.isNull(_columnIndexOfCctUrl)) {
            _tmpCctUrl = null
          } else {
            _tmpCctUrl = _stmt.getText(_columnIndexOfCctUrl)
          }
          val _tmpSkNorfolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkNorfolkUrl)) {
            _tmpSkNorfolkUrl = null
          } else {
            _tmpSkNorfolkUrl = _stmt.getText(_columnIndexOfSkNorfolkUrl)
          }
          val _tmpSkSuffolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkSuffolkUrl)) {
            _tmpSkSuffolkUrl = null
          } else {
            _tmpSkSuffolkUrl = _stmt.getText(_columnIndexOfSkSuffolkUrl)
          }
          val _tmpNottsUrl: String?
          if (_stmt.isNull(_columnIndexOfNottsUrl)) {
            _tmpNottsUrl = null
          } else {
            _tmpNottsUrl = _stmt.getText(_columnIndexOfNottsUrl)
          }
          val _tmpFofcUrl: String?
          if (_stmt.isNull(_columnIndexOfFofcUrl)) {
            _tmpFofcUrl = null
          } else {
            _tmpFofcUrl = _stmt.getText(_columnIndexOfFofcUrl)
          }
          val _tmpBhUrl: String?
          if (_stmt.isNull(_columnIndexOfBhUrl)) {
            _tmpBhUrl = null
          } else {
            _tmpBhUrl = _stmt.getText(_columnIndexOfBhUrl)
          }
          val _tmpExploreChurchesUrl: String?
          if (_stmt.isNull(_columnIndexOfExploreChurchesUrl)) {
            _tmpExploreChurchesUrl = null
          } else {
            _tmpExploreChurchesUrl = _stmt.getText(_columnIndexOfExploreChurchesUrl)
          }
          val _tmpEssexUrl: String?
          if (_stmt.isNull(_columnIndexOfEssexUrl)) {
            _tmpEssexUrl = null
          } else {
            _tmpEssexUrl = _stmt.getText(_columnIndexOfEssexUrl)
          }
          val _tmpHasPhotos: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasPhotos).toInt()
          _tmpHasPhotos = _tmp != 0
          val _tmpHasPcpaImages: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasPcpaImages).toInt()
          _tmpHasPcpaImages = _tmp_1 != 0
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          // Same positional constructor call as the other full-row readers.
          _item = Church(_tmpChurchId,_tmpLastUpdateTime,_tmpDedication,_tmpPlaceName,_tmpCountyName,_tmpDiocese,_tmpNgrE,_tmpNgrN,_tmpLat,_tmpLng,_tmpAverageLockingStatus,_tmpAverageStarRating,_tmpAverageGlassStarRating,_tmpAverageMonumentStarRating,_tmpExterior,_tmpInterior,_tmpImageLocation,_tmpInsertedUserId,_tmpListedBuildingId,_tmpLastModifiedByUserId,_tmpAcnyUrl,_tmpCvmaUrl,_tmpCrsbiUrl,_tmpCctUrl,_tmpSkNorfolkUrl,_tmpSkSuffolkUrl,_tmpNottsUrl,_tmpFofcUrl,_tmpBhUrl,_tmpExploreChurchesUrl,_tmpEssexUrl,_tmpHasPhotos,_tmpHasPcpaImages,_tmpDescription,_tmpCreatedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Each county name once, in sorted order. An empty table gives an empty list.
   */
  public override suspend fun getCountyNames(): List<String> {
    // DISTINCT collapses repeated county names. ORDER BY sorts with the column's collation, which
    // decides how case and accents are ordered.
    val _sql: String = "SELECT DISTINCT countyName FROM church ORDER BY countyName"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        // The result has a single column, so the text is read from fixed position 0 with no name
        // lookup.
        while (_stmt.step()) {
          val _item: String
          // Each county name is read as text. NULL is not checked for, since countyName is always
          // bound as text by the adapters.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The filter is used as a LIKE pattern without change, so the caller supplies any % or _
   * wildcards. With no wildcards it matches whole names only. SQLite's LIKE ignores case for ASCII
   * letters by default.
   */
  public override suspend fun getCountyNames(filter: String): List<String> {
    // For example, the filter "Nor%" matches every county name starting with Nor, and "%shire"
    // every name ending in shire.
    val _sql: String = "SELECT DISTINCT countyName FROM church WHERE countyName LIKE ? ORDER BY countyName"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The pattern is bound to placeholder 1 as given.
        _stmt.bindText(_argIndex, filter)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the place name that sorts first across the whole table.
   */
  public override suspend fun getFirstPlace(): String {
    // ORDER BY with LIMIT 1 picks the lowest placeName under the column's collation. DISTINCT does
    // not change which value comes first.
    val _sql: String = "SELECT DISTINCT placeName FROM church ORDER BY placeName LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: String
        // The else branch is taken only when the table has no rows.
        if (_stmt.step()) {
          // The first sorted value is read from column 0.
          _result = _stmt.getText(0)
        } else {
          // error throws IllegalStateException. An empty table therefore fails here instead of
          // returning a value.
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'kotlin.String'.")
        }
        // Returned as non-null text, since the empty case threw above.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the place name that sorts first within one county. A county with no churches throws
   * IllegalStateException, not an empty string.
   */
  public override suspend fun getFirstPlace(countyName: String): String {
    // Same as getFirstPlace() with an exact county filter. Only place names inside that county
    // compete for first.
    val _sql: String = "SELECT DISTINCT placeName FROM church WHERE countyName = ? ORDER BY placeName LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single county argument goes to placeholder 1.
        _stmt.bindText(_argIndex, countyName)
        val _result: String
        // step is false when no church has that countyName, which leads to the error branch below.
        if (_stmt.step()) {
          _result = _stmt.getText(0)
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'kotlin.String'.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Place/county pairs whose placeName matches the LIKE pattern, each pair once. The same place
   * name in two counties gives two entries. The caller supplies any wildcards.
   */
  public override suspend fun getPlaceCountyNames(filter: String): List<PlaceCountyName> {
    // ORDER BY placeName, countyName sorts by place first. Entries that share a place name then
    // sort by county, so repeats of a name sit together.
    val _sql: String = "SELECT DISTINCT placeName, countyName FROM church WHERE placeName LIKE ? ORDER BY placeName, countyName"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The pattern is bound as given, so a filter without % or _ matches only whole place
        // names.
        _stmt.bindText(_argIndex, filter)
        // The select list names its columns, so fixed positions 0 and 1 are used instead of a
        // lookup by name.
        val _cursorIndexOfPlaceName: Int = 0
        // The county is at position 1 because the select list names placeName first.
        val _cursorIndexOfCountyName: Int = 1
        val _result: MutableList<PlaceCountyName> = mutableListOf()
        // Each distinct pair becomes one entry. An empty match gives an empty list.
        while (_stmt.step()) {
          val _item: PlaceCountyName
          val _tmpPlaceName: String
          // Read by fixed position from the named select list.
          _tmpPlaceName = _stmt.getText(_cursorIndexOfPlaceName)
          val _tmpCountyName: String
          _tmpCountyName = _stmt.getText(_cursorIndexOfCountyName)
          // PlaceCountyName takes the county first, then the place
          _item = PlaceCountyName(_tmpCountyName,_tmpPlaceName)
          // Entries are appended in the SQL's sorted order.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one dedication for a place. The query has no ORDER BY, so when a place has several
   * churches, the one returned is not fixed. A place with no churches throws
   * IllegalStateException.
   */
  public override suspend fun getFirstDedication(countyName: String, placeName: String): String {
    // There is no ORDER BY here. getDedicationsForPlace sorts and removes duplicates instead.
    val _sql: String = "SELECT dedication FROM church WHERE placeName = ? AND countyName = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The SQL names placeName first, so placeName is bound to index 1 even though the method
        // takes countyName first. Swapping these binds would silently match nothing.
        _stmt.bindText(_argIndex, placeName)
        _argIndex = 2
        _stmt.bindText(_argIndex, countyName)
        val _result: String
        // step is false when no church is at that place and county.
        if (_stmt.step()) {
          // Only the first row's dedication is returned, and further rows are not stepped to.
          _result = _stmt.getText(0)
        } else {
          // An unmatched place and county ends here with an IllegalStateException, whereas
          // getDedications returns an empty list for the same input.
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'kotlin.String'.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every dedication at the place, with no DISTINCT and no ordering, so repeated dedications
   * appear repeatedly. getDedicationsForPlace returns the distinct, sorted form.
   */
  public override suspend fun getDedications(countyName: String, placeName: String): List<String> {
    // Same filter as getFirstDedication but without LIMIT, so every matching row is returned.
    val _sql: String = "SELECT dedication FROM church WHERE placeName = ? AND countyName = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // As in getFirstDedication, placeName goes to index 1 and countyName to index 2, following
        // the SQL, not the parameter order.
        _stmt.bindText(_argIndex, placeName)
        _argIndex = 2
        _stmt.bindText(_argIndex, countyName)
        val _result: MutableList<String> = mutableListOf()
        // Each row adds its dedication, and the list keeps the row order that step yields.
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One row per place and county pair across the whole table, ordered by place and then county,
   * with summary flags over all churches at that place.
   */
  public override suspend fun getAllPlaceAndCounty(): List<PlaceAndCounty> {
    // For each church, the CASE gives 2 when both exterior and interior are 2 or 3. It gives 1
    // when either of them is 1 or 2. Otherwise it gives 0. Worked example: exterior 2 with
    // interior 3 gives 2. Exterior 1 with interior 0 gives 1. Exterior 3 with interior 0 gives 0,
    // since 3 is outside (1, 2) and interior fails both tests. MAX then keeps the highest per
    // place, so a place with churches scoring 0 and 2 reports 2.
    val _sql: String = """
        |
        |        SELECT placeName, countyName, MAX(hasPcpaImages) AS hasPcpaImages,
        |               MAX(CASE
        |                   WHEN exterior IN (2, 3) AND interior IN (2, 3) THEN 2
        |                   WHEN exterior IN (1, 2) OR interior IN (1, 2) THEN 1
        |                   ELSE 0
        |               END) AS recordedStatus
        |        FROM church
        |        GROUP BY placeName, countyName
        |        ORDER BY placeName, countyName
        |    
        """.trimMargin()
    // Fixed positions 0 to 3 follow the select list: placeName, countyName, then the two aliased
    // aggregates.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The place name comes first in both the select list and the PlaceAndCounty call.
        val _cursorIndexOfPlaceName: Int = 0
        val _cursorIndexOfCountyName: Int = 1
        // MAX over the 0/1 flag is 1 when at least one church at the place has it set.
        val _cursorIndexOfHasPcpaImages: Int = 2
        // Position 3 holds the aliased MAX of the CASE.
        val _cursorIndexOfRecordedStatus: Int = 3
        val _result: MutableList<PlaceAndCounty> = mutableListOf()
        // There is one row per place and county pair, and each pair appears once because of the
        // GROUP BY.
        while (_stmt.step()) {
          val _item: PlaceAndCounty
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_cursorIndexOfPlaceName)
          val _tmpCountyName: String
          _tmpCountyName = _stmt.getText(_cursorIndexOfCountyName)
          val _tmpHasPcpaImages: Boolean
          val _tmp: Int
          // The aggregate is read as an integer and narrowed to Int.
          _tmp = _stmt.getLong(_cursorIndexOfHasPcpaImages).toInt()
          // A place where no church has the flag gives MAX 0, which maps to false.
          _tmpHasPcpaImages = _tmp != 0
          val _tmpRecordedStatus: Int
          // recordedStatus is always 0, 1 or 2, as set by the CASE above.
          _tmpRecordedStatus = _stmt.getLong(_cursorIndexOfRecordedStatus).toInt()
          // PlaceAndCounty takes the place first and then the county, which is the opposite of
          // PlaceCountyName.
          _item = PlaceAndCounty(_tmpPlaceName,_tmpCountyName,_tmpHasPcpaImages,_tmpRecordedStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same per-place summary as getAllPlaceAndCounty, limited to one county. Ordering uses placeName
   * alone because every row shares the county. An unknown county gives an empty list.
   */
  public override suspend fun getPlacesForCounty(county: String): List<PlaceAndCounty> {
    // For example, churches at one place in the county that score 1 and 2 under the CASE report
    // recordedStatus 2. Churches at a place of the same name in a different county are left out by
    // the WHERE.
    val _sql: String = """
        |
        |        SELECT placeName, countyName, MAX(hasPcpaImages) AS hasPcpaImages,
        |               MAX(CASE
        |                   WHEN exterior IN (2, 3) AND interior IN (2, 3) THEN 2
        |                   WHEN exterior IN (1, 2) OR interior IN (1, 2) THEN 1
        |                   ELSE 0
        |               END) AS recordedStatus
        |        FROM church
        |        WHERE countyName = ?
        |        GROUP BY placeName, countyName
        |        ORDER BY placeName
        |    
        """.trimMargin()
    // Read-only and outside a transaction, like the whole-table summary.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder sits in the WHERE clause of the multi-line SQL, so index 1 is the
        // county.
        _stmt.bindText(_argIndex, county)
        // The same fixed positions 0 to 3 as getAllPlaceAndCounty, since the select list is
        // unchanged.
        val _cursorIndexOfPlaceName: Int = 0
        val _cursorIndexOfCountyName: Int = 1
        val _cursorIndexOfHasPcpaImages: Int = 2
        val _cursorIndexOfRecordedStatus: Int = 3
        val _result: MutableList<PlaceAndCounty> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaceAndCounty
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_cursorIndexOfPlaceName)
          val _tmpCountyName: String
          _tmpCountyName = _stmt.getText(_cursorIndexOfCountyName)
          val _tmpHasPcpaImages: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfHasPcpaImages).toInt()
          _tmpHasPcpaImages = _tmp != 0
          val _tmpRecordedStatus: Int
          // recordedStatus is the MAX of the CASE for that place, so it is 0, 1 or 2.
          _tmpRecordedStatus = _stmt.getLong(_cursorIndexOfRecordedStatus).toInt()
          // Same argument order as in getAllPlaceAndCounty: place, county, flag, status.
          _item = PlaceAndCounty(_tmpPlaceName,_tmpCountyName,_tmpHasPcpaImages,_tmpRecordedStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The distinct dedications at one place in sorted order, or an empty list when the place has no
   * churches.
   */
  public override suspend fun getDedicationsForPlace(county: String, placeName: String): List<String> {
    // DISTINCT with ORDER BY gives each dedication once, sorted by the column's collation. The
    // binds below follow county then place, matching this SQL, unlike getDedications.
    val _sql: String = "SELECT DISTINCT dedication FROM church WHERE countyName = ? AND placeName = ? ORDER BY dedication"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // County goes to placeholder 1, following the WHERE clause order.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, county)
        _argIndex = 2
        // Place goes to placeholder 2.
        _stmt.bindText(_argIndex, placeName)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Number of churches at one place. 0 when none match.
   */
  public override suspend fun getChurchCountForPlace(county: String, placeName: String): Int {
    // Same two-column filter as getDedicationsForPlace, but it counts rows, so churches with the
    // same dedication at one place each add one.
    val _sql: String = "SELECT COUNT(*) FROM church WHERE countyName = ? AND placeName = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, county)
        _argIndex = 2
        _stmt.bindText(_argIndex, placeName)
        val _result: Int
        // COUNT(*) returns its row even when nothing matches, so this branch normally runs and
        // reads 0 for no matches.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is narrowed from Long to Int, as in count.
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

  /**
   * Only the key of the matching church. Null when no row matches all three values. With LIMIT 1,
   * the query does not fix which of several matching rows is used.
   */
  public override suspend fun getChurchIdForPlace(
    county: String,
    placeName: String,
    dedication: String,
  ): Long? {
    // Selects only churchId, so no other column is read or mapped.
    val _sql: String = "SELECT churchId FROM church WHERE countyName = ? AND placeName = ? AND dedication = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, county)
        _argIndex = 2
        _stmt.bindText(_argIndex, placeName)
        _argIndex = 3
        _stmt.bindText(_argIndex, dedication)
        val _result: Long?
        if (_stmt.step()) {
          // The value is nullable because the column is tested with isNull before it is read. The
          // result is null for a NULL key as well as for no matching row.
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          // The key found by the query, or null from the isNull branch.
          _result = _tmp
        } else {
          // No row matched all three values.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query as getChurch(countyName, placeName, dedication) and maps the row the same
   * way. Returns null when nothing matches.
   */
  public override suspend fun getChurchForPlace(
    county: String,
    placeName: String,
    dedication: String,
  ): Church? {
    // The SQL is identical to getChurch(countyName, placeName, dedication), and so is the
    // parameter order, so the two methods return the same row for the same arguments.
    val _sql: String = "SELECT * FROM church WHERE countyName = ? AND placeName = ? AND dedication = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // County, place and dedication bind to 1, 2 and 3, following the WHERE clause.
        _stmt.bindText(_argIndex, county)
        _argIndex = 2
        _stmt.bindText(_argIndex, placeName)
        _argIndex = 3
        _stmt.bindText(_argIndex, dedication)
        // Column lookups and row mapping follow the other full-row readers exactly.
        val _columnIndexOfChurchId: Int = getColumnIndexOrThrow(_stmt, "churchId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfDedication: Int = getColumnIndexOrThrow(_stmt, "dedication")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfCountyName: Int = getColumnIndexOrThrow(_stmt, "countyName")
        val _columnIndexOfDiocese: Int = getColumnIndexOrThrow(_stmt, "diocese")
        val _columnIndexOfNgrE: Int = getColumnIndexOrThrow(_stmt, "ngrE")
        val _columnIndexOfNgrN: Int = getColumnIndexOrThrow(_stmt, "ngrN")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfAverageLockingStatus: Int = getColumnIndexOrThrow(_stmt, "averageLockingStatus")
        val _columnIndexOfAverageStarRating: Int = getColumnIndexOrThrow(_stmt, "averageStarRating")
        val _columnIndexOfAverageGlassStarRating: Int = getColumnIndexOrThrow(_stmt, "averageGlassStarRating")
        val _columnIndexOfAverageMonumentStarRating: Int = getColumnIndexOrThrow(_stmt, "averageMonumentStarRating")
        val _columnIndexOfExterior: Int = getColumnIndexOrThrow(_stmt, "exterior")
        val _columnIndexOfInterior: Int = getColumnIndexOrThrow(_stmt, "interior")
        val _columnIndexOfImageLocation: Int = getColumnIndexOrThrow(_stmt, "imageLocation")
        val _columnIndexOfInsertedUserId: Int = getColumnIndexOrThrow(_stmt, "insertedUserId")
        val _columnIndexOfListedBuildingId: Int = getColumnIndexOrThrow(_stmt, "listedBuildingId")
        val _columnIndexOfLastModifiedByUserId: Int = getColumnIndexOrThrow(_stmt, "lastModifiedByUserId")
        val _columnIndexOfAcnyUrl: Int = getColumnIndexOrThrow(_stmt, "acnyUrl")
        val _columnIndexOfCvmaUrl: Int = getColumnIndexOrThrow(_stmt, "cvmaUrl")
        val _columnIndexOfCrsbiUrl: Int = getColumnIndexOrThrow(_stmt, "crsbiUrl")
        val _columnIndexOfCctUrl: Int = getColumnIndexOrThrow(_stmt, "cctUrl")
        val _columnIndexOfSkNorfolkUrl: Int = getColumnIndexOrThrow(_stmt, "skNorfolkUrl")
        val _columnIndexOfSkSuffolkUrl: Int = getColumnIndexOrThrow(_stmt, "skSuffolkUrl")
        val _columnIndexOfNottsUrl: Int = getColumnIndexOrThrow(_stmt, "nottsUrl")
        val _columnIndexOfFofcUrl: Int = getColumnIndexOrThrow(_stmt, "fofcUrl")
        val _columnIndexOfBhUrl: Int = getColumnIndexOrThrow(_stmt, "bhUrl")
        val _columnIndexOfExploreChurchesUrl: Int = getColumnIndexOrThrow(_stmt, "exploreChurchesUrl")
        val _columnIndexOfEssexUrl: Int = getColumnIndexOrThrow(_stmt, "essexUrl")
        val _columnIndexOfHasPhotos: Int = getColumnIndexOrThrow(_stmt, "hasPhotos")
        val _columnIndexOfHasPcpaImages: Int = getColumnIndexOrThrow(_stmt, "hasPcpaImages")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        val _result: Church?
        if (_stmt.step()) {
          // The mapping below is the sixth copy of the full-row conversion and must change along
          // with the others.
          val _tmpChurchId: Long
          _tmpChurchId = _stmt.getLong(_columnIndexOfChurchId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpDedication: String
          _tmpDedication = _stmt.getText(_columnIndexOfDedication)
          val _tmpPlaceName: String
          _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          val _tmpCountyName: String
          _tmpCountyName = _stmt.getText(_columnIndexOfCountyName)
          val _tmpDiocese: String
          _tmpDiocese = _stmt.getText(_columnIndexOfDiocese)
          val _tmpNgrE: Int
          _tmpNgrE = _stmt.getLong(_columnIndexOfNgrE).toInt()
          val _tmpNgrN: Int
          _tmpNgrN = _stmt.getLong(_columnIndexOfNgrN).toInt()
          val _tmpLat: Int
          _tmpLat = _stmt.getLong(_columnIndexOfLat).toInt()
          val _tmpLng: Int
          _tmpLng = _stmt.getLong(_columnIndexOfLng).toInt()
          val _tmpAverageLockingStatus: Int
          _tmpAverageLockingStatus = _stmt.getLong(_columnIndexOfAverageLockingStatus).toInt()
          val _tmpAverageStarRating: Int
          _tmpAverageStarRating = _stmt.getLong(_columnIndexOfAverageStarRating).toInt()
          val _tmpAverageGlassStarRating: Int
          _tmpAverageGlassStarRating = _stmt.getLong(_columnIndexOfAverageGlassStarRating).toInt()
          val _tmpAverageMonumentStarRating: Int
          _tmpAverageMonumentStarRating = _stmt.getLong(_columnIndexOfAverageMonumentStarRating).toInt()
          val _tmpExterior: Int
          _tmpExterior = _stmt.getLong(_columnIndexOfExterior).toInt()
          val _tmpInterior: Int
          _tmpInterior = _stmt.getLong(_columnIndexOfInterior).toInt()
          val _tmpImageLocation: String?
          if (_stmt.isNull(_columnIndexOfImageLocation)) {
            _tmpImageLocation = null
          } else {
            _tmpImageLocation = _stmt.getText(_columnIndexOfImageLocation)
          }
          val _tmpInsertedUserId: Long
          _tmpInsertedUserId = _stmt.getLong(_columnIndexOfInsertedUserId)
          val _tmpListedBuildingId: Int
          _tmpListedBuildingId = _stmt.getLong(_columnIndexOfListedBuildingId).toInt()
          val _tmpLastModifiedByUserId: Long
          _tmpLastModifiedByUserId = _stmt.getLong(_columnIndexOfLastModifiedByUserId)
          val _tmpAcnyUrl: String?
          if (_stmt.isNull(_columnIndexOfAcnyUrl)) {
            _tmpAcnyUrl = null
          } else {
            _tmpAcnyUrl = _stmt.getText(_columnIndexOfAcnyUrl)
          }
          val _tmpCvmaUrl: String?
          if (_stmt.isNull(_columnIndexOfCvmaUrl)) {
            _tmpCvmaUrl = null
          } else {
            _tmpCvmaUrl = _stmt.getText(_columnIndexOfCvmaUrl)
          }
          val _tmpCrsbiUrl: String?
          if (_stmt.isNull(_columnIndexOfCrsbiUrl)) {
            _tmpCrsbiUrl = null
          } else {
            _tmpCrsbiUrl = _stmt.getText(_columnIndexOfCrsbiUrl)
          }
          val _tmpCctUrl: String?
          if (_stmt.isNull(_columnIndexOfCctUrl)) {
            _tmpCctUrl = null
          } else {
            _tmpCctUrl = _stmt.getText(_columnIndexOfCctUrl)
          }
          val _tmpSkNorfolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkNorfolkUrl)) {
            _tmpSkNorfolkUrl = null
          } else {
            _tmpSkNorfolkUrl = _stmt.getText(_columnIndexOfSkNorfolkUrl)
          }
          val _tmpSkSuffolkUrl: String?
          if (_stmt.isNull(_columnIndexOfSkSuffolkUrl)) {
            _tmpSkSuffolkUrl = null
          } else {
            _tmpSkSuffolkUrl = _stmt.getText(_columnIndexOfSkSuffolkUrl)
          }
          val _tmpNottsUrl: String?
          if (_stmt.isNull(_columnIndexOfNottsUrl)) {
            _tmpNottsUrl = null
          } else {
            _tmpNottsUrl = _stmt.getText(_columnIndexOfNottsUrl)
          }
          val _tmpFofcUrl: String?
          if (_stmt.isNull(_columnIndexOfFofcUrl)) {
            _tmpFofcUrl = null
          } else {
            _tmpFofcUrl = _stmt.getText(_columnIndexOfFofcUrl)
          }
          val _tmpBhUrl: String?
          if (_stmt.isNull(_columnIndexOfBhUrl)) {
            _tmpBhUrl = null
          } else {
            _tmpBhUrl = _stmt.getText(_columnIndexOfBhUrl)
          }
          val _tmpExploreChurchesUrl: String?
          if (_stmt.isNull(_columnIndexOfExploreChurchesUrl)) {
            _tmpExploreChurchesUrl = null
          } else {
            _tmpExploreChurchesUrl = _stmt.getText(_columnIndexOfExploreChurchesUrl)
          }
          val _tmpEssexUrl: String?
          if (_stmt.isNull(_columnIndexOfEssexUrl)) {
            _tmpEssexUrl = null
          } else {
            _tmpEssexUrl = _stmt.getText(_columnIndexOfEssexUrl)
          }
          val _tmpHasPhotos: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasPhotos).toInt()
          _tmpHasPhotos = _tmp != 0
          val _tmpHasPcpaImages: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasPcpaImages).toInt()
          _tmpHasPcpaImages = _tmp_1 != 0
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          // Built only when a row matched. The else branch yields null.
          _result = Church(_tmpChurchId,_tmpLastUpdateTime,_tmpDedication,_tmpPlaceName,_tmpCountyName,_tmpDiocese,_tmpNgrE,_tmpNgrN,_tmpLat,_tmpLng,_tmpAverageLockingStatus,_tmpAverageStarRating,_tmpAverageGlassStarRating,_tmpAverageMonumentStarRating,_tmpExterior,_tmpInterior,_tmpImageLocation,_tmpInsertedUserId,_tmpListedBuildingId,_tmpLastModifiedByUserId,_tmpAcnyUrl,_tmpCvmaUrl,_tmpCrsbiUrl,_tmpCctUrl,_tmpSkNorfolkUrl,_tmpSkSuffolkUrl,_tmpNottsUrl,_tmpFofcUrl,_tmpBhUrl,_tmpExploreChurchesUrl,_tmpEssexUrl,_tmpHasPhotos,_tmpHasPcpaImages,_tmpDescription,_tmpCreatedTime)
        } else {
          // Nothing matched all three values.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by key inside a write transaction. An id with no row changes nothing and raises no
   * error.
   */
  public override suspend fun delete(id: Long) {
    // Same effect as the delete adapter for one entity, but it takes only the key, so the caller
    // needs no Church object.
    val _sql: String = "DELETE FROM church WHERE churchId = ?"
    // The write flags match the adapter-based writes, so the delete runs inside its own
    // transaction.
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The key is bound to the single placeholder before the statement runs.
        _stmt.bindLong(_argIndex, id)
        // A DELETE produces no result rows, so the return value of step is not needed.
        _stmt.step()
      } finally {
        // The statement is closed whether step succeeds or throws.
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed. Every Church field maps directly to an SQLite integer or text
   * column, and Booleans are stored as 1/0.
   */
  public companion object {
    /**
     * An empty list is returned on every call, so no converter class is named for this DAO.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
