/*
 * Declares the single Room database for the app, holding fifteen entity tables, and exposes one
 * abstract getter per data access object. Room creates the instance through the object named in
 * @ConstructedBy, and column types it cannot store directly are mapped by the Converters class.
 * The schema is version 1 with exportSchema enabled, so Room writes the schema description out at
 * build time. Callers obtain a DAO from this class and run its suspend queries. The DAOs do not
 * share state with each other; they share only the underlying tables.
 */
package com.caltevan.parishchurches.database

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.caltevan.parishchurches.database.dao.ChurchDao
import com.caltevan.parishchurches.database.dao.ChurchTripDao
import com.caltevan.parishchurches.database.dao.ClearDao
import com.caltevan.parishchurches.database.dao.DatabaseInfoDao
import com.caltevan.parishchurches.database.dao.DeletionDao
import com.caltevan.parishchurches.database.dao.FeatureDao
import com.caltevan.parishchurches.database.dao.FieldTripDao
import com.caltevan.parishchurches.database.dao.KeywordDao
import com.caltevan.parishchurches.database.dao.NGRCellDao
import com.caltevan.parishchurches.database.dao.PCAImageDao
import com.caltevan.parishchurches.database.dao.PCAUserCommentDao
import com.caltevan.parishchurches.database.dao.PersonDao
import com.caltevan.parishchurches.database.dao.SearchDao
import com.caltevan.parishchurches.database.dao.TargetDateDao
import com.caltevan.parishchurches.database.dao.TargetImageDao
import com.caltevan.parishchurches.database.dao.TargetKeywordDao
import com.caltevan.parishchurches.database.dao.TargetPersonDao
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.database.entities.ChurchTrip
import com.caltevan.parishchurches.database.entities.DatabaseInfo
import com.caltevan.parishchurches.database.entities.Deletion
import com.caltevan.parishchurches.database.entities.Feature
import com.caltevan.parishchurches.database.entities.FieldTrip
import com.caltevan.parishchurches.database.entities.Keyword
import com.caltevan.parishchurches.database.entities.NGRCell
import com.caltevan.parishchurches.database.entities.PCAImage
import com.caltevan.parishchurches.database.entities.PCAUserComment
import com.caltevan.parishchurches.database.entities.Person
import com.caltevan.parishchurches.database.entities.TargetDate
import com.caltevan.parishchurches.database.entities.TargetImage
import com.caltevan.parishchurches.database.entities.TargetKeyword
import com.caltevan.parishchurches.database.entities.TargetPerson

/**
 * ParishChurches database
 *
 * Schema is exported by Room
 */
@ConstructedBy(ParishChurchesDatabaseConstructor::class)
@TypeConverters(Converters::class)
@Database(
    entities = [Church::class, Feature::class, Person::class, Keyword::class, PCAImage::class, TargetImage::class,
        TargetKeyword::class, TargetPerson::class, TargetDate::class, FieldTrip::class, ChurchTrip::class,
        DatabaseInfo::class, Deletion::class, NGRCell::class, PCAUserComment::class],
    version = 1, exportSchema = true
)
/**
 * Room supplies the concrete subclass, so this class is never instantiated directly. Any change to
 * the entity list or to an entity's columns changes the schema, and Room will refuse to open an
 * existing database at version 1 unless the version is raised and a migration is supplied.
 */
abstract class ParishChurchesDatabase : RoomDatabase() {
    /**
     * Data access objects
     */
    abstract fun churchDao(): ChurchDao
    /**
     * Each getter from here to pcaUserCommentDao returns the DAO for the entity of matching name.
     * Room builds each implementation and, in its generated code, caches it so that repeated calls
     * return the same object.
     */
    abstract fun featureDao(): FeatureDao
    abstract fun personDao(): PersonDao
    abstract fun keywordDao(): KeywordDao
    abstract fun pcaImageDao(): PCAImageDao
    abstract fun targetImageDao(): TargetImageDao
    abstract fun targetKeywordDao(): TargetKeywordDao
    abstract fun targetPersonDao(): TargetPersonDao
    abstract fun targetDateDao(): TargetDateDao
    abstract fun fieldTripDao(): FieldTripDao
    abstract fun churchTripDao(): ChurchTripDao
    /**
     * The DatabaseInfo table has its own DAO here, separate from the church data tables.
     */
    abstract fun databaseInfoDao(): DatabaseInfoDao
    /**
     * Deletion rows are stored as an ordinary table and are emptied with the rest by ClearDao.
     */
    abstract fun deletionDao(): DeletionDao
    /**
     * The getter name uses lower-case ngr while the DAO and entity types use NGR.
     */
    abstract fun ngrCellDao(): NGRCellDao
    abstract fun pcaUserCommentDao(): PCAUserCommentDao
    /**
     * SearchDao and ClearDao match no single entity in the list above; ClearDao spans every table.
     */
    abstract fun searchDao(): SearchDao
    /**
     * Returns the DAO that empties whole tables, one method per entity.
     */
    abstract fun clearDao(): ClearDao
}
