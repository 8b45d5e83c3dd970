/*
 * Implements the abstract ParishChurchesDatabase on Room by declaring a fifteen-table SQLite
 * schema, checking an opened file against it, and handing out one lazily built DAO per accessor.
 * Room calls createOpenDelegate when it opens the file. The returned delegate creates tables on a
 * fresh database, clears FTS sync triggers before migrations, starts change tracking on open, and
 * compares each table's live shape with an expected TableInfo until one differs.
 * createInvalidationTracker lists the same fifteen table names so observers can be told of writes.
 * Every DAO is constructed with this instance and is cached for the life of the database object.
 */
package com.caltevan.parishchurches.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.caltevan.parishchurches.database.dao.ChurchDao
import com.caltevan.parishchurches.database.dao.ChurchDao_Impl
import com.caltevan.parishchurches.database.dao.ChurchTripDao
import com.caltevan.parishchurches.database.dao.ChurchTripDao_Impl
import com.caltevan.parishchurches.database.dao.ClearDao
import com.caltevan.parishchurches.database.dao.ClearDao_Impl
import com.caltevan.parishchurches.database.dao.DatabaseInfoDao
import com.caltevan.parishchurches.database.dao.DatabaseInfoDao_Impl
import com.caltevan.parishchurches.database.dao.DeletionDao
import com.caltevan.parishchurches.database.dao.DeletionDao_Impl
import com.caltevan.parishchurches.database.dao.FeatureDao
import com.caltevan.parishchurches.database.dao.FeatureDao_Impl
import com.caltevan.parishchurches.database.dao.FieldTripDao
import com.caltevan.parishchurches.database.dao.FieldTripDao_Impl
import com.caltevan.parishchurches.database.dao.KeywordDao
import com.caltevan.parishchurches.database.dao.KeywordDao_Impl
import com.caltevan.parishchurches.database.dao.NGRCellDao
import com.caltevan.parishchurches.database.dao.NGRCellDao_Impl
import com.caltevan.parishchurches.database.dao.PCAImageDao
import com.caltevan.parishchurches.database.dao.PCAImageDao_Impl
import com.caltevan.parishchurches.database.dao.PCAUserCommentDao
import com.caltevan.parishchurches.database.dao.PCAUserCommentDao_Impl
import com.caltevan.parishchurches.database.dao.PersonDao
import com.caltevan.parishchurches.database.dao.PersonDao_Impl
import com.caltevan.parishchurches.database.dao.SearchDao
import com.caltevan.parishchurches.database.dao.SearchDao_Impl
import com.caltevan.parishchurches.database.dao.TargetDateDao
import com.caltevan.parishchurches.database.dao.TargetDateDao_Impl
import com.caltevan.parishchurches.database.dao.TargetImageDao
import com.caltevan.parishchurches.database.dao.TargetImageDao_Impl
import com.caltevan.parishchurches.database.dao.TargetKeywordDao
import com.caltevan.parishchurches.database.dao.TargetKeywordDao_Impl
import com.caltevan.parishchurches.database.dao.TargetPersonDao
import com.caltevan.parishchurches.database.dao.TargetPersonDao_Impl

import kotlin.reflect.KClass

/**
 * Silences these four Kotlin warning categories for every member of the class; it has no effect at
 * run time.
 */
@Suppress(names = arrayOf("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL"))
/**
 * The open delegate, the tracker table list, the converter map and the DAO getters all name the
 * same set of tables and DAOs, so adding or renaming an entity means updating each of these places
 * in step.
 */
public class ParishChurchesDatabase_Impl : ParishChurchesDatabase() {
  /**
   * Built on the first call to churchDao() and reused after that; Kotlin's lazy is synchronized by
   * default, so two threads racing on the first call still end up sharing one ChurchDao_Impl,
   * which receives this database instance.
   */
  private val _churchDao: Lazy<ChurchDao> = lazy {
    ChurchDao_Impl(this)
  }

  /**
   * Same pattern as _churchDao: no DAO object exists until its getter is first called, so opening
   * the database costs nothing for DAOs a screen never touches.
   */
  private val _featureDao: Lazy<FeatureDao> = lazy {
    FeatureDao_Impl(this)
  }

  private val _personDao: Lazy<PersonDao> = lazy {
    PersonDao_Impl(this)
  }

  private val _keywordDao: Lazy<KeywordDao> = lazy {
    KeywordDao_Impl(this)
  }

  private val _pCAImageDao: Lazy<PCAImageDao> = lazy {
    PCAImageDao_Impl(this)
  }

  private val _targetImageDao: Lazy<TargetImageDao> = lazy {
    TargetImageDao_Impl(this)
  }

  private val _targetKeywordDao: Lazy<TargetKeywordDao> = lazy {
    TargetKeywordDao_Impl(this)
  }

  private val _targetPersonDao: Lazy<TargetPersonDao> = lazy {
    TargetPersonDao_Impl(this)
  }

  private val _targetDateDao: Lazy<TargetDateDao> = lazy {
    TargetDateDao_Impl(this)
  }

  private val _fieldTripDao: Lazy<FieldTripDao> = lazy {
    FieldTripDao_Impl(this)
  }

  private val _churchTripDao: Lazy<ChurchTripDao> = lazy {
    ChurchTripDao_Impl(this)
  }

  private val _databaseInfoDao: Lazy<DatabaseInfoDao> = lazy {
    DatabaseInfoDao_Impl(this)
  }

  private val _deletionDao: Lazy<DeletionDao> = lazy {
    DeletionDao_Impl(this)
  }

  private val _nGRCellDao: Lazy<NGRCellDao> = lazy {
    NGRCellDao_Impl(this)
  }

  private val _pCAUserCommentDao: Lazy<PCAUserCommentDao> = lazy {
    PCAUserCommentDao_Impl(this)
  }

  /**
   * SearchDao and ClearDao have no table of the same name among the fifteen below; they are cached
   * and built exactly like the per-table DAOs.
   */
  private val _searchDao: Lazy<SearchDao> = lazy {
    SearchDao_Impl(this)
  }

  /**
   * The last of seventeen lazy DAO holders, one for each abstract getter overridden at the end of
   * the class.
   */
  private val _clearDao: Lazy<ClearDao> = lazy {
    ClearDao_Impl(this)
  }

  /**
   * Room asks for this delegate when it opens the file; it bundles table creation, the migration
   * hooks and schema validation, all working on the connection Room passes in.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The arguments are the schema version and two identity hash strings; the first string also
    // appears verbatim in the INSERT at the end of createAllTables, so the two literals must stay
    // identical.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "3c3f8e3be9d5a9afdae7568e16c338b3", "0951716f189b1551eb598a2e02d8f61e") {
      // Runs on a new, empty file to build every table and index in one pass; each statement is IF
      // NOT EXISTS, so a table already present is skipped rather than rebuilt, even if its columns
      // differ from this DDL.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Thirty-five columns; twelve are nullable TEXT (imageLocation and the eleven *Url
        // columns) and the other twenty-three are NOT NULL. churchId is the primary key without
        // AUTOINCREMENT. The creation column here is createdTime, while every other table that has
        // one names it creationTime. lat and lng are declared INTEGER, not REAL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `church` (`churchId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `dedication` TEXT NOT NULL, `placeName` TEXT NOT NULL, `countyName` TEXT NOT NULL, `diocese` TEXT NOT NULL, `ngrE` INTEGER NOT NULL, `ngrN` INTEGER NOT NULL, `lat` INTEGER NOT NULL, `lng` INTEGER NOT NULL, `averageLockingStatus` INTEGER NOT NULL, `averageStarRating` INTEGER NOT NULL, `averageGlassStarRating` INTEGER NOT NULL, `averageMonumentStarRating` INTEGER NOT NULL, `exterior` INTEGER NOT NULL, `interior` INTEGER NOT NULL, `imageLocation` TEXT, `insertedUserId` INTEGER NOT NULL, `listedBuildingId` INTEGER NOT NULL, `lastModifiedByUserId` INTEGER NOT NULL, `acnyUrl` TEXT, `cvmaUrl` TEXT, `crsbiUrl` TEXT, `cctUrl` TEXT, `skNorfolkUrl` TEXT, `skSuffolkUrl` TEXT, `nottsUrl` TEXT, `fofcUrl` TEXT, `bhUrl` TEXT, `exploreChurchesUrl` TEXT, `essexUrl` TEXT, `hasPhotos` INTEGER NOT NULL, `hasPcpaImages` INTEGER NOT NULL, `description` TEXT NOT NULL, `createdTime` INTEGER NOT NULL, PRIMARY KEY(`churchId`))")
        // Four separate single-column indexes, one each on ngrE, ngrN, lat and lng; a query
        // filtering on two of them usually lets SQLite use only one index for the church table and
        // test the other column row by row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_church_ngrE` ON `church` (`ngrE`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_church_ngrN` ON `church` (`ngrN`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_church_lat` ON `church` (`lat`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_church_lng` ON `church` (`lng`)")
        // feature has no index and no foreign key on churchId, so finding the features of one
        // church scans the whole table, and nothing stops a row pointing at a churchId that is
        // absent from church.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `feature` (`featureId` INTEGER NOT NULL, `churchId` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `featureType` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `hasAdditionalImages` INTEGER NOT NULL, PRIMARY KEY(`featureId`))")
        // Birth and death dates are INTEGER columns, each paired with an INTEGER accuracy column;
        // all eleven columns are NOT NULL, so a person with no known date still needs some value
        // in birthdate and deathdate.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `person` (`personId` INTEGER NOT NULL, `name` TEXT NOT NULL, `firstnames` TEXT NOT NULL, `birthdate` INTEGER NOT NULL, `birthAccuracy` INTEGER NOT NULL, `deathdate` INTEGER NOT NULL, `deathAccuracy` INTEGER NOT NULL, `alternativeName` TEXT NOT NULL, `additionalInfo` TEXT NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, PRIMARY KEY(`personId`))")
        // These three indexes on name, birthdate and deathdate must match the TableInfo.Index
        // entries in onValidateSchema by name, column and order, or validation of person fails.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_person_name` ON `person` (`name`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_person_birthdate` ON `person` (`birthdate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_person_deathdate` ON `person` (`deathdate`)")
        // keyword rows carry a caller-supplied keywordId primary key; keyword and keywordCategory
        // each get their own non-unique index, so the same keyword text may appear twice.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `keyword` (`keywordId` INTEGER NOT NULL, `keyword` TEXT NOT NULL, `keywordCategory` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, PRIMARY KEY(`keywordId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_keyword_keyword` ON `keyword` (`keyword`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_keyword_keywordCategory` ON `keyword` (`keywordCategory`)")
        // pcaimage has no secondary index; every column is NOT NULL, including the TEXT columns
        // catRef, fileName, q and folder.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pcaimage` (`pcaImageId` INTEGER NOT NULL, `year` INTEGER NOT NULL, `catRef` TEXT NOT NULL, `fileName` TEXT NOT NULL, `orientation` INTEGER NOT NULL, `redacted` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `q` TEXT NOT NULL, `folder` TEXT NOT NULL, `creationTime` INTEGER NOT NULL, PRIMARY KEY(`pcaImageId`))")
        // First of the link tables: each row ties one imageId to a (targetType, targetId) pair and
        // gets its id from SQLite AUTOINCREMENT, which never reuses an id even after the highest
        // row is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `targetimage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `imageDescriptionId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL)")
        // Lookups by targetId can use this index, but targetType is not indexed, so a query
        // filtering on both narrows by targetId and then checks targetType on each matching row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_targetimage_imageId` ON `targetimage` (`imageId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_targetimage_targetId` ON `targetimage` (`targetId`)")
        // Same layout as targetimage, with keywordId in place of imageId and no description
        // column; nothing here makes a (keywordId, targetType, targetId) triple unique, so
        // duplicate links are accepted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `targetkeyword` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keywordId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_targetkeyword_keywordId` ON `targetkeyword` (`keywordId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_targetkeyword_targetId` ON `targetkeyword` (`targetId`)")
        // Like targetkeyword plus an INTEGER role column; role is not indexed, and it does not
        // form part of any uniqueness rule.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `targetperson` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `personId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `role` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_targetperson_personId` ON `targetperson` (`personId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_targetperson_targetId` ON `targetperson` (`targetId`)")
        // targetdate stores one INTEGER date per (targetType, targetId) row and, unlike the other
        // link tables, has no index at all.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `targetdate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL)")
        // Trip date is split into three INTEGER columns (tripDay, tripMonth, tripYear), and the
        // three byte totals are stored as INTEGER, which SQLite holds as a signed 64-bit value, so
        // large byte counts fit.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `fieldtrip` (`fieldTripId` INTEGER NOT NULL, `name` TEXT NOT NULL, `tripDay` INTEGER NOT NULL, `tripMonth` INTEGER NOT NULL, `tripYear` INTEGER NOT NULL, `numPhotos` INTEGER NOT NULL, `totalSizeBytes` INTEGER NOT NULL, `totalSizeRAWBytes` INTEGER NOT NULL, `totalSizeJPEGBytes` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, PRIMARY KEY(`fieldTripId`))")
        // Joins a church to a field trip with a sequenceNumber; neither churchId nor fieldTripId
        // is indexed and neither references its table, so both joins and orphan checks scan
        // churchtrip.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `churchtrip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `churchId` INTEGER NOT NULL, `fieldTripId` INTEGER NOT NULL, `sequenceNumber` INTEGER NOT NULL, `exterior` INTEGER NOT NULL, `interior` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL)")
        // databaseinfo has only an id and a creation time; the schema places no limit on how many
        // rows it holds.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `databaseinfo` (`databaseInfoId` INTEGER NOT NULL, `databaseCreationTime` INTEGER NOT NULL, PRIMARY KEY(`databaseInfoId`))")
        // deletion ids are supplied by the caller rather than by AUTOINCREMENT; targetType and
        // targetId are not indexed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deletion` (`deletionId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `deletionTime` INTEGER NOT NULL, PRIMARY KEY(`deletionId`))")
        // Each ngrcell row keeps one cellRef with its churchIds as a single NOT NULL TEXT value;
        // id comes from AUTOINCREMENT.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ngrcell` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cellRef` INTEGER NOT NULL, `churchIds` TEXT NOT NULL)")
        // The only index not named index_<table>_<column>; the same name cellRefIndex appears in
        // onValidateSchema, and the two must change together. It is not unique, so one cellRef may
        // own several rows.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `cellRefIndex` ON `ngrcell` (`cellRef`)")
        // Comments get AUTOINCREMENT ids; parentPcaUserCommentId is NOT NULL, so a comment with no
        // parent still stores some number there, and that column is indexed for finding replies.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pcausercomment` (`pcaUserCommentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentPcaUserCommentId` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `title` TEXT NOT NULL, `comment` TEXT NOT NULL, `firebaseUid` TEXT NOT NULL, `displayName` TEXT NOT NULL, `creationTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `editedTime` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_pcausercomment_title` ON `pcausercomment` (`title`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_pcausercomment_displayName` ON `pcausercomment` (`displayName`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_pcausercomment_parentPcaUserCommentId` ON `pcausercomment` (`parentPcaUserCommentId`)")
        // Room's own bookkeeping table, separate from the fifteen entity tables and not removed by
        // dropAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE with a fixed id keeps exactly one row; calling createAllTables again
        // overwrites the stored hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c3f8e3be9d5a9afdae7568e16c338b3')")
      }

      // Drops the fifteen entity tables in the order they were created; no table declares a
      // foreign key, so that order meets no constraint. room_master_table and its stored hash
      // survive this call.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `church`")
        connection.execSQL("DROP TABLE IF EXISTS `feature`")
        connection.execSQL("DROP TABLE IF EXISTS `person`")
        connection.execSQL("DROP TABLE IF EXISTS `keyword`")
        connection.execSQL("DROP TABLE IF EXISTS `pcaimage`")
        connection.execSQL("DROP TABLE IF EXISTS `targetimage`")
        connection.execSQL("DROP TABLE IF EXISTS `targetkeyword`")
        connection.execSQL("DROP TABLE IF EXISTS `targetperson`")
        connection.execSQL("DROP TABLE IF EXISTS `targetdate`")
        connection.execSQL("DROP TABLE IF EXISTS `fieldtrip`")
        connection.execSQL("DROP TABLE IF EXISTS `churchtrip`")
        connection.execSQL("DROP TABLE IF EXISTS `databaseinfo`")
        connection.execSQL("DROP TABLE IF EXISTS `deletion`")
        connection.execSQL("DROP TABLE IF EXISTS `ngrcell`")
        connection.execSQL("DROP TABLE IF EXISTS `pcausercomment`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Called each time a connection is opened, after creation or migration has finished.
      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up the tracker on this connection so that later writes to the tables listed in
        // createInvalidationTracker can reach observers; skipping it leaves change notifications
        // unwired.
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration steps touch the file.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes Room's FTS content-sync triggers so a migration can alter tables without them
        // firing; the empty shadow-table map in createInvalidationTracker shows this schema
        // declares no FTS table of its own.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in turn, builds the expected TableInfo from literals, reads the live one
      // from SQLite with TableInfo.read, and compares the two with equals. The first table that
      // differs returns at once, so if both church and feature were wrong, only church would be
      // reported. A true result comes only after all fifteen match.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Keyed by column name, so the order of put calls does not matter; only the set of columns
        // and each column's attributes count in the comparison.
        val _columnsChurch: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, declared type, notNull, primary-key position and default value, then
        // the origin flag. Position 1 marks the first (here the only) key column and 0 marks a
        // non-key column; null means no DEFAULT is expected in the table.
        _columnsChurch.put("churchId", TableInfo.Column("churchId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("dedication", TableInfo.Column("dedication", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("placeName", TableInfo.Column("placeName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("countyName", TableInfo.Column("countyName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("diocese", TableInfo.Column("diocese", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("ngrE", TableInfo.Column("ngrE", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("ngrN", TableInfo.Column("ngrN", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("lat", TableInfo.Column("lat", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("lng", TableInfo.Column("lng", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("averageLockingStatus", TableInfo.Column("averageLockingStatus",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("averageStarRating", TableInfo.Column("averageStarRating", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("averageGlassStarRating", TableInfo.Column("averageGlassStarRating",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("averageMonumentStarRating",
            TableInfo.Column("averageMonumentStarRating", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("exterior", TableInfo.Column("exterior", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("interior", TableInfo.Column("interior", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // false matches the missing NOT NULL on imageLocation in the CREATE statement; flipping
        // only one of the two makes validation of church fail.
        _columnsChurch.put("imageLocation", TableInfo.Column("imageLocation", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("insertedUserId", TableInfo.Column("insertedUserId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("listedBuildingId", TableInfo.Column("listedBuildingId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("lastModifiedByUserId",
            TableInfo.Column("lastModifiedByUserId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The eleven *Url columns from here to essexUrl are all nullable, again mirroring their
        // DDL.
        _columnsChurch.put("acnyUrl", TableInfo.Column("acnyUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("cvmaUrl", TableInfo.Column("cvmaUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("crsbiUrl", TableInfo.Column("crsbiUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("cctUrl", TableInfo.Column("cctUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("skNorfolkUrl", TableInfo.Column("skNorfolkUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("skSuffolkUrl", TableInfo.Column("skSuffolkUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("nottsUrl", TableInfo.Column("nottsUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("fofcUrl", TableInfo.Column("fofcUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("bhUrl", TableInfo.Column("bhUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("exploreChurchesUrl", TableInfo.Column("exploreChurchesUrl", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("essexUrl", TableInfo.Column("essexUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("hasPhotos", TableInfo.Column("hasPhotos", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("hasPcpaImages", TableInfo.Column("hasPcpaImages", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurch.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Named createdTime, unlike the creationTime columns of the other tables; a query that
        // uses the other spelling against church fails.
        _columnsChurch.put("createdTime", TableInfo.Column("createdTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Left empty because the DDL declares no REFERENCES; a foreign key added to the CREATE
        // statement without a matching entry here, or the other way round, makes the sets differ.
        val _foreignKeysChurch: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChurch: MutableSet<TableInfo.Index> = mutableSetOf()
        // Arguments are index name, unique flag, column list and sort orders. SQLite reports ASC
        // for a column created without ASC or DESC, which is why each entry lists ASC though the
        // CREATE INDEX names none.
        _indicesChurch.add(TableInfo.Index("index_church_ngrE", false, listOf("ngrE"),
            listOf("ASC")))
        _indicesChurch.add(TableInfo.Index("index_church_ngrN", false, listOf("ngrN"),
            listOf("ASC")))
        _indicesChurch.add(TableInfo.Index("index_church_lat", false, listOf("lat"), listOf("ASC")))
        _indicesChurch.add(TableInfo.Index("index_church_lng", false, listOf("lng"), listOf("ASC")))
        // Expected shape of church assembled from the four pieces above; it never touches the
        // connection.
        val _infoChurch: TableInfo = TableInfo("church", _columnsChurch, _foreignKeysChurch,
            _indicesChurch)
        // Reads columns, foreign keys and indexes of the table as they exist in the file; if the
        // table is missing, the result has no columns and will not equal the expected one.
        val _existingChurch: TableInfo = TableInfo.read(connection, "church")
        // A false ValidationResult carries a message naming the table and showing both shapes; no
        // later table is checked once this returns.
        if (!_infoChurch.equals(_existingChurch)) {
          // trimMargin cuts each line up to its leading "|" and drops the blank first line. The
          // message therefore reads
          // "church(com.caltevan.parishchurches.database.entities.Church).\n Expected:\n", then
          // the expected TableInfo, then "\n Found:\n" and what SQLite holds.
          return ValidationResult(false, """
              |church(com.caltevan.parishchurches.database.entities.Church).
              | Expected:
              |""".trimMargin() + _infoChurch + """
              |
              | Found:
              |""".trimMargin() + _existingChurch)
        }
        // feature follows the same steps as church, with its own eight columns and no indexes.
        val _columnsFeature: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFeature.put("featureId", TableInfo.Column("featureId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeature.put("churchId", TableInfo.Column("churchId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeature.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeature.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeature.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeature.put("featureType", TableInfo.Column("featureType", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeature.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeature.put("hasAdditionalImages",
            TableInfo.Column("hasAdditionalImages", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Both sets stay empty for feature, matching a CREATE statement with neither REFERENCES
        // nor indexes.
        val _foreignKeysFeature: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFeature: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFeature: TableInfo = TableInfo("feature", _columnsFeature, _foreignKeysFeature,
            _indicesFeature)
        val _existingFeature: TableInfo = TableInfo.read(connection, "feature")
        // Same failure message layout as church, with this table's names in place of church's.
        if (!_infoFeature.equals(_existingFeature)) {
          return ValidationResult(false, """
              |feature(com.caltevan.parishchurches.database.entities.Feature).
              | Expected:
              |""".trimMargin() + _infoFeature + """
              |
              | Found:
              |""".trimMargin() + _existingFeature)
        }
        // person's eleven columns, all NOT NULL; personId is key position 1.
        val _columnsPerson: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPerson.put("personId", TableInfo.Column("personId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPerson.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPerson.put("firstnames", TableInfo.Column("firstnames", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPerson.put("birthdate", TableInfo.Column("birthdate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPerson.put("birthAccuracy", TableInfo.Column("birthAccuracy", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPerson.put("deathdate", TableInfo.Column("deathdate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPerson.put("deathAccuracy", TableInfo.Column("deathAccuracy", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPerson.put("alternativeName", TableInfo.Column("alternativeName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPerson.put("additionalInfo", TableInfo.Column("additionalInfo", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPerson.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPerson.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPerson: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPerson: MutableSet<TableInfo.Index> = mutableSetOf()
        // Three index entries mirror the three CREATE INDEX statements for person; a missing or
        // renamed index in the file makes equals fail even when every column matches.
        _indicesPerson.add(TableInfo.Index("index_person_name", false, listOf("name"),
            listOf("ASC")))
        _indicesPerson.add(TableInfo.Index("index_person_birthdate", false, listOf("birthdate"),
            listOf("ASC")))
        _indicesPerson.add(TableInfo.Index("index_person_deathdate", false, listOf("deathdate"),
            listOf("ASC")))
        val _infoPerson: TableInfo = TableInfo("person", _columnsPerson, _foreignKeysPerson,
            _indicesPerson)
        val _existingPerson: TableInfo = TableInfo.read(connection, "person")
        if (!_infoPerson.equals(_existingPerson)) {
          return ValidationResult(false, """
              |person(com.caltevan.parishchurches.database.entities.Person).
              | Expected:
              |""".trimMargin() + _infoPerson + """
              |
              | Found:
              |""".trimMargin() + _existingPerson)
        }
        // keyword: five columns and two indexes, checked the same way.
        val _columnsKeyword: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsKeyword.put("keywordId", TableInfo.Column("keywordId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKeyword.put("keyword", TableInfo.Column("keyword", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKeyword.put("keywordCategory", TableInfo.Column("keywordCategory", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKeyword.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKeyword.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKeyword: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesKeyword: MutableSet<TableInfo.Index> = mutableSetOf()
        // Both keyword indexes are non-unique, matching their CREATE INDEX statements, which omit
        // UNIQUE.
        _indicesKeyword.add(TableInfo.Index("index_keyword_keyword", false, listOf("keyword"),
            listOf("ASC")))
        _indicesKeyword.add(TableInfo.Index("index_keyword_keywordCategory", false,
            listOf("keywordCategory"), listOf("ASC")))
        val _infoKeyword: TableInfo = TableInfo("keyword", _columnsKeyword, _foreignKeysKeyword,
            _indicesKeyword)
        val _existingKeyword: TableInfo = TableInfo.read(connection, "keyword")
        if (!_infoKeyword.equals(_existingKeyword)) {
          return ValidationResult(false, """
              |keyword(com.caltevan.parishchurches.database.entities.Keyword).
              | Expected:
              |""".trimMargin() + _infoKeyword + """
              |
              | Found:
              |""".trimMargin() + _existingKeyword)
        }
        // pcaimage: ten NOT NULL columns and no indexes expected.
        val _columnsPcaimage: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPcaimage.put("pcaImageId", TableInfo.Column("pcaImageId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcaimage.put("year", TableInfo.Column("year", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcaimage.put("catRef", TableInfo.Column("catRef", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcaimage.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcaimage.put("orientation", TableInfo.Column("orientation", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcaimage.put("redacted", TableInfo.Column("redacted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcaimage.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPcaimage.put("q", TableInfo.Column("q", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcaimage.put("folder", TableInfo.Column("folder", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcaimage.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPcaimage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPcaimage: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPcaimage: TableInfo = TableInfo("pcaimage", _columnsPcaimage, _foreignKeysPcaimage,
            _indicesPcaimage)
        val _existingPcaimage: TableInfo = TableInfo.read(connection, "pcaimage")
        if (!_infoPcaimage.equals(_existingPcaimage)) {
          return ValidationResult(false, """
              |pcaimage(com.caltevan.parishchurches.database.entities.PCAImage).
              | Expected:
              |""".trimMargin() + _infoPcaimage + """
              |
              | Found:
              |""".trimMargin() + _existingPcaimage)
        }
        // TableInfo records the primary-key position of id but has no field for AUTOINCREMENT, so
        // a file whose id column lacked AUTOINCREMENT would still pass this check.
        val _columnsTargetimage: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTargetimage.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetimage.put("imageId", TableInfo.Column("imageId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetimage.put("targetType", TableInfo.Column("targetType", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetimage.put("targetId", TableInfo.Column("targetId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetimage.put("imageDescriptionId",
            TableInfo.Column("imageDescriptionId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetimage.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetimage.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTargetimage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTargetimage: MutableSet<TableInfo.Index> = mutableSetOf()
        // Expected indexes on imageId and targetId only; an extra index on targetType in the file
        // would make the sets differ.
        _indicesTargetimage.add(TableInfo.Index("index_targetimage_imageId", false,
            listOf("imageId"), listOf("ASC")))
        _indicesTargetimage.add(TableInfo.Index("index_targetimage_targetId", false,
            listOf("targetId"), listOf("ASC")))
        val _infoTargetimage: TableInfo = TableInfo("targetimage", _columnsTargetimage,
            _foreignKeysTargetimage, _indicesTargetimage)
        val _existingTargetimage: TableInfo = TableInfo.read(connection, "targetimage")
        if (!_infoTargetimage.equals(_existingTargetimage)) {
          return ValidationResult(false, """
              |targetimage(com.caltevan.parishchurches.database.entities.TargetImage).
              | Expected:
              |""".trimMargin() + _infoTargetimage + """
              |
              | Found:
              |""".trimMargin() + _existingTargetimage)
        }
        // targetkeyword: six columns and two indexes.
        val _columnsTargetkeyword: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTargetkeyword.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetkeyword.put("keywordId", TableInfo.Column("keywordId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetkeyword.put("targetType", TableInfo.Column("targetType", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetkeyword.put("targetId", TableInfo.Column("targetId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetkeyword.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetkeyword.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTargetkeyword: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTargetkeyword: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTargetkeyword.add(TableInfo.Index("index_targetkeyword_keywordId", false,
            listOf("keywordId"), listOf("ASC")))
        _indicesTargetkeyword.add(TableInfo.Index("index_targetkeyword_targetId", false,
            listOf("targetId"), listOf("ASC")))
        val _infoTargetkeyword: TableInfo = TableInfo("targetkeyword", _columnsTargetkeyword,
            _foreignKeysTargetkeyword, _indicesTargetkeyword)
        val _existingTargetkeyword: TableInfo = TableInfo.read(connection, "targetkeyword")
        if (!_infoTargetkeyword.equals(_existingTargetkeyword)) {
          return ValidationResult(false, """
              |targetkeyword(com.caltevan.parishchurches.database.entities.TargetKeyword).
              | Expected:
              |""".trimMargin() + _infoTargetkeyword + """
              |
              | Found:
              |""".trimMargin() + _existingTargetkeyword)
        }
        // targetperson: seven columns including role, and two indexes on personId and targetId.
        val _columnsTargetperson: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTargetperson.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetperson.put("personId", TableInfo.Column("personId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetperson.put("targetType", TableInfo.Column("targetType", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetperson.put("targetId", TableInfo.Column("targetId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetperson.put("role", TableInfo.Column("role", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetperson.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetperson.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTargetperson: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTargetperson: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTargetperson.add(TableInfo.Index("index_targetperson_personId", false,
            listOf("personId"), listOf("ASC")))
        _indicesTargetperson.add(TableInfo.Index("index_targetperson_targetId", false,
            listOf("targetId"), listOf("ASC")))
        val _infoTargetperson: TableInfo = TableInfo("targetperson", _columnsTargetperson,
            _foreignKeysTargetperson, _indicesTargetperson)
        val _existingTargetperson: TableInfo = TableInfo.read(connection, "targetperson")
        if (!_infoTargetperson.equals(_existingTargetperson)) {
          return ValidationResult(false, """
              |targetperson(com.caltevan.parishchurches.database.entities.TargetPerson).
              | Expected:
              |""".trimMargin() + _infoTargetperson + """
              |
              | Found:
              |""".trimMargin() + _existingTargetperson)
        }
        // targetdate: six columns and an empty index set, matching its CREATE statement, which
        // adds none.
        val _columnsTargetdate: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTargetdate.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetdate.put("date", TableInfo.Column("date", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetdate.put("targetType", TableInfo.Column("targetType", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetdate.put("targetId", TableInfo.Column("targetId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetdate.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTargetdate.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTargetdate: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTargetdate: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTargetdate: TableInfo = TableInfo("targetdate", _columnsTargetdate,
            _foreignKeysTargetdate, _indicesTargetdate)
        val _existingTargetdate: TableInfo = TableInfo.read(connection, "targetdate")
        if (!_infoTargetdate.equals(_existingTargetdate)) {
          return ValidationResult(false, """
              |targetdate(com.caltevan.parishchurches.database.entities.TargetDate).
              | Expected:
              |""".trimMargin() + _infoTargetdate + """
              |
              | Found:
              |""".trimMargin() + _existingTargetdate)
        }
        // fieldtrip: eleven NOT NULL columns keyed by fieldTripId, with no indexes.
        val _columnsFieldtrip: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFieldtrip.put("fieldTripId", TableInfo.Column("fieldTripId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldtrip.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldtrip.put("tripDay", TableInfo.Column("tripDay", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldtrip.put("tripMonth", TableInfo.Column("tripMonth", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldtrip.put("tripYear", TableInfo.Column("tripYear", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldtrip.put("numPhotos", TableInfo.Column("numPhotos", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldtrip.put("totalSizeBytes", TableInfo.Column("totalSizeBytes", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldtrip.put("totalSizeRAWBytes", TableInfo.Column("totalSizeRAWBytes", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldtrip.put("totalSizeJPEGBytes", TableInfo.Column("totalSizeJPEGBytes", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldtrip.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldtrip.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFieldtrip: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFieldtrip: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFieldtrip: TableInfo = TableInfo("fieldtrip", _columnsFieldtrip,
            _foreignKeysFieldtrip, _indicesFieldtrip)
        val _existingFieldtrip: TableInfo = TableInfo.read(connection, "fieldtrip")
        if (!_infoFieldtrip.equals(_existingFieldtrip)) {
          return ValidationResult(false, """
              |fieldtrip(com.caltevan.parishchurches.database.entities.FieldTrip).
              | Expected:
              |""".trimMargin() + _infoFieldtrip + """
              |
              | Found:
              |""".trimMargin() + _existingFieldtrip)
        }
        // churchtrip: eight columns, no indexes and no foreign keys, as in its DDL.
        val _columnsChurchtrip: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChurchtrip.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurchtrip.put("churchId", TableInfo.Column("churchId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurchtrip.put("fieldTripId", TableInfo.Column("fieldTripId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurchtrip.put("sequenceNumber", TableInfo.Column("sequenceNumber", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurchtrip.put("exterior", TableInfo.Column("exterior", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurchtrip.put("interior", TableInfo.Column("interior", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChurchtrip.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChurchtrip.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChurchtrip: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChurchtrip: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChurchtrip: TableInfo = TableInfo("churchtrip", _columnsChurchtrip,
            _foreignKeysChurchtrip, _indicesChurchtrip)
        val _existingChurchtrip: TableInfo = TableInfo.read(connection, "churchtrip")
        if (!_infoChurchtrip.equals(_existingChurchtrip)) {
          return ValidationResult(false, """
              |churchtrip(com.caltevan.parishchurches.database.entities.ChurchTrip).
              | Expected:
              |""".trimMargin() + _infoChurchtrip + """
              |
              | Found:
              |""".trimMargin() + _existingChurchtrip)
        }
        // databaseinfo: two columns, keyed by databaseInfoId.
        val _columnsDatabaseinfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDatabaseinfo.put("databaseInfoId",
            TableInfo.Column("databaseInfoId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDatabaseinfo.put("databaseCreationTime",
            TableInfo.Column("databaseCreationTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDatabaseinfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDatabaseinfo: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDatabaseinfo: TableInfo = TableInfo("databaseinfo", _columnsDatabaseinfo,
            _foreignKeysDatabaseinfo, _indicesDatabaseinfo)
        val _existingDatabaseinfo: TableInfo = TableInfo.read(connection, "databaseinfo")
        if (!_infoDatabaseinfo.equals(_existingDatabaseinfo)) {
          return ValidationResult(false, """
              |databaseinfo(com.caltevan.parishchurches.database.entities.DatabaseInfo).
              | Expected:
              |""".trimMargin() + _infoDatabaseinfo + """
              |
              | Found:
              |""".trimMargin() + _existingDatabaseinfo)
        }
        // deletion: four columns keyed by deletionId, with no indexes.
        val _columnsDeletion: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDeletion.put("deletionId", TableInfo.Column("deletionId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeletion.put("targetType", TableInfo.Column("targetType", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeletion.put("targetId", TableInfo.Column("targetId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeletion.put("deletionTime", TableInfo.Column("deletionTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDeletion: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDeletion: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDeletion: TableInfo = TableInfo("deletion", _columnsDeletion, _foreignKeysDeletion,
            _indicesDeletion)
        val _existingDeletion: TableInfo = TableInfo.read(connection, "deletion")
        if (!_infoDeletion.equals(_existingDeletion)) {
          return ValidationResult(false, """
              |deletion(com.caltevan.parishchurches.database.entities.Deletion).
              | Expected:
              |""".trimMargin() + _infoDeletion + """
              |
              | Found:
              |""".trimMargin() + _existingDeletion)
        }
        // ngrcell: three columns and the one index named cellRefIndex.
        val _columnsNgrcell: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNgrcell.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNgrcell.put("cellRef", TableInfo.Column("cellRef", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNgrcell.put("churchIds", TableInfo.Column("churchIds", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNgrcell: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNgrcell: MutableSet<TableInfo.Index> = mutableSetOf()
        // The expected name here must equal the one in the CREATE INDEX statement, since index
        // names take part in the comparison.
        _indicesNgrcell.add(TableInfo.Index("cellRefIndex", false, listOf("cellRef"), listOf("ASC")))
        val _infoNgrcell: TableInfo = TableInfo("ngrcell", _columnsNgrcell, _foreignKeysNgrcell,
            _indicesNgrcell)
        val _existingNgrcell: TableInfo = TableInfo.read(connection, "ngrcell")
        if (!_infoNgrcell.equals(_existingNgrcell)) {
          return ValidationResult(false, """
              |ngrcell(com.caltevan.parishchurches.database.entities.NGRCell).
              | Expected:
              |""".trimMargin() + _infoNgrcell + """
              |
              | Found:
              |""".trimMargin() + _existingNgrcell)
        }
        // pcausercomment: eleven columns and three indexes, the last table checked.
        val _columnsPcausercomment: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPcausercomment.put("pcaUserCommentId",
            TableInfo.Column("pcaUserCommentId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcausercomment.put("parentPcaUserCommentId",
            TableInfo.Column("parentPcaUserCommentId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcausercomment.put("targetId", TableInfo.Column("targetId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcausercomment.put("targetType", TableInfo.Column("targetType", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPcausercomment.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcausercomment.put("comment", TableInfo.Column("comment", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPcausercomment.put("firebaseUid", TableInfo.Column("firebaseUid", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPcausercomment.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPcausercomment.put("creationTime", TableInfo.Column("creationTime", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPcausercomment.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPcausercomment.put("editedTime", TableInfo.Column("editedTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign key is expected from parentPcaUserCommentId back to this table, so the schema
        // does not force a reply's parent to exist.
        val _foreignKeysPcausercomment: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPcausercomment: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPcausercomment.add(TableInfo.Index("index_pcausercomment_title", false,
            listOf("title"), listOf("ASC")))
        _indicesPcausercomment.add(TableInfo.Index("index_pcausercomment_displayName", false,
            listOf("displayName"), listOf("ASC")))
        // Third of the three pcausercomment indexes; with the other two, this set must equal what
        // the file holds exactly.
        _indicesPcausercomment.add(TableInfo.Index("index_pcausercomment_parentPcaUserCommentId",
            false, listOf("parentPcaUserCommentId"), listOf("ASC")))
        val _infoPcausercomment: TableInfo = TableInfo("pcausercomment", _columnsPcausercomment,
            _foreignKeysPcausercomment, _indicesPcausercomment)
        val _existingPcausercomment: TableInfo = TableInfo.read(connection, "pcausercomment")
        if (!_infoPcausercomment.equals(_existingPcausercomment)) {
          return ValidationResult(false, """
              |pcausercomment(com.caltevan.parishchurches.database.entities.PCAUserComment).
              | Expected:
              |""".trimMargin() + _infoPcausercomment + """
              |
              | Found:
              |""".trimMargin() + _existingPcausercomment)
        }
        // Reached only when all fifteen tables matched; null means there is no message to report.
        return ValidationResult(true, null)
      }
    }
    // The anonymous delegate captures this database instance, which is how onOpen can reach
    // internalInitInvalidationTracker.
    return _openDelegate
  }

  /**
   * Gives Room the list of tables whose writes can invalidate observers; it is created once and
   * used by every DAO on this database.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty because no table here is an FTS table with a content shadow table.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Empty because the schema defines no views; a view added later would need its base tables
    // listed here.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The same fifteen names created in createAllTables; a table added to the schema but left out
    // of this list cannot be observed through the tracker.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "church", "feature", "person",
        "keyword", "pcaimage", "targetimage", "targetkeyword", "targetperson", "targetdate",
        "fieldtrip", "churchtrip", "databaseinfo", "deletion", "ngrcell", "pcausercomment")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports; Room reads this
   * map while building the database to match required converters against those supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Each DAO implementation supplies its own list; the map holds seventeen entries, one per DAO,
    // including SearchDao and ClearDao.
    _typeConvertersMap.put(ChurchDao::class, ChurchDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FeatureDao::class, FeatureDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PersonDao::class, PersonDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(KeywordDao::class, KeywordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PCAImageDao::class, PCAImageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TargetImageDao::class, TargetImageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TargetKeywordDao::class, TargetKeywordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TargetPersonDao::class, TargetPersonDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TargetDateDao::class, TargetDateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FieldTripDao::class, FieldTripDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChurchTripDao::class, ChurchTripDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DatabaseInfoDao::class, DatabaseInfoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DeletionDao::class, DeletionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NGRCellDao::class, NGRCellDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PCAUserCommentDao::class, PCAUserCommentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SearchDao::class, SearchDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ClearDao::class, ClearDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no AutoMigrationSpec class is required when the database is built.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations exist at version 1.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // The returned list is empty, so Room has no automatic path from another version; moving from
    // one version to another relies on Migration objects given to the database builder.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every getter returns its lazy holder's value; the first call builds the DAO and later calls
   * return that same object.
   */
  public override fun churchDao(): ChurchDao = _churchDao.value

  public override fun featureDao(): FeatureDao = _featureDao.value

  public override fun personDao(): PersonDao = _personDao.value

  public override fun keywordDao(): KeywordDao = _keywordDao.value

  public override fun pcaImageDao(): PCAImageDao = _pCAImageDao.value

  public override fun targetImageDao(): TargetImageDao = _targetImageDao.value

  public override fun targetKeywordDao(): TargetKeywordDao = _targetKeywordDao.value

  public override fun targetPersonDao(): TargetPersonDao = _targetPersonDao.value

  public override fun targetDateDao(): TargetDateDao = _targetDateDao.value

  public override fun fieldTripDao(): FieldTripDao = _fieldTripDao.value

  public override fun churchTripDao(): ChurchTripDao = _churchTripDao.value

  public override fun databaseInfoDao(): DatabaseInfoDao = _databaseInfoDao.value

  public override fun deletionDao(): DeletionDao = _deletionDao.value

  /**
   * The getter is named ngrCellDao while its field is _nGRCellDao; both refer to the one
   * NGRCellDao instance.
   */
  public override fun ngrCellDao(): NGRCellDao = _nGRCellDao.value

  public override fun pcaUserCommentDao(): PCAUserCommentDao = _pCAUserCommentDao.value

  public override fun searchDao(): SearchDao = _searchDao.value

  /**
   * Last of the seventeen abstract getters; each call after the first is a plain field read.
   */
  public override fun clearDao(): ClearDao = _clearDao.value
}
