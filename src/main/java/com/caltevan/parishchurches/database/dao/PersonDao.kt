/*
 * Room data access for person rows, including searches that match name patterns with SQL LIKE and
 * can bound birth and death dates. The role-aware searches left-join targetperson and group by
 * person, so each person appears once with their distinct roles folded into one comma-separated
 * string. searchPersonsRaw takes a caller-built query and maps it to the same PersonWithRoles
 * result.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.room.RoomRawQuery
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.Person
import com.caltevan.parishchurches.model.PersonWithRoles

@Dao
interface PersonDao {

    @Query("SELECT COUNT(*) FROM person")
    suspend fun getPersonCount(): Int

    @Query("SELECT COUNT(*) FROM person")
    suspend fun count(): Int

    @Query("SELECT * FROM person")
    suspend fun getAll(): List<Person>

    @Query("SELECT * FROM person WHERE personId = :id LIMIT 1")
    suspend fun getPerson(id: Long): Person?

    @Query("SELECT * FROM person ORDER BY name, firstnames")
    suspend fun getPersons(): List<Person>

    /**
     * Names are matched with LIKE, so callers supply wildcards such as %. Each date must fall
     * within plus or minus its range, inclusive; for example, dob 1850 with rangeB 5 keeps
     * birthdates from 1845 to 1855. A person with a null birth or death date never matches.
     */
    @Query("""
        SELECT * FROM person 
        WHERE name LIKE :lastName 
        AND firstnames LIKE :firstName 
        AND birthdate >= (:dob - :rangeB) AND birthdate <= (:dob + :rangeB) 
        AND deathdate >= (:dod - :rangeD) AND deathdate <= (:dod + :rangeD) 
        ORDER BY name, firstnames, deathdate
    """)
    suspend fun getPersons(
        lastName: String,
        firstName: String,
        dob: Int,
        dod: Int,
        rangeB: Int,
        rangeD: Int
    ): List<Person>

    // Matches the name patterns and birth/death dates within the given ranges, together with
    // the roles each person holds.
    @RewriteQueriesToDropUnusedColumns
    @Query("""
    SELECT p.*, GROUP_CONCAT(DISTINCT tp.role) as roles
    FROM person p
    LEFT JOIN targetperson tp ON tp.personId = p.personId
    WHERE p.name LIKE :lastName
    AND p.firstnames LIKE :firstName
    AND p.birthdate >= (:dob - :rangeB) AND p.birthdate <= (:dob + :rangeB)
    AND p.deathdate >= (:dod - :rangeD) AND p.deathdate <= (:dod + :rangeD)
    GROUP BY p.personId
    ORDER BY p.name, p.firstnames, p.deathdate
""")
    /**
     * Arguments run date then range for birth and then for death, unlike getPersons above, where
     * both dates come before both ranges. A person with no targetperson rows is still returned,
     * with roles null.
     */
    suspend fun searchPersonsByNameAndDate(
        lastName: String,
        firstName: String,
        dob: Int,
        rangeB: Int,
        dod: Int,
        rangeD: Int
    ): List<PersonWithRoles>

    /**
     * The query must return columns that PersonWithRoles can map, such as the person columns plus
     * roles.
     */
    @RawQuery
    suspend fun searchPersonsRaw(query: RoomRawQuery): List<PersonWithRoles>

    @RewriteQueriesToDropUnusedColumns
    @Query("""
    SELECT p.*, GROUP_CONCAT(DISTINCT tp.role) as roles
    FROM person p
    LEFT JOIN targetperson tp ON tp.personId = p.personId
    WHERE p.name LIKE :lastName
    AND p.firstnames LIKE :firstName
    GROUP BY p.personId
    ORDER BY p.name, p.firstnames, p.deathdate
""")
    /**
     * Works like searchPersonsByNameAndDate without the date bounds, so people with null dates are
     * included.
     */
    suspend fun searchPersonsByName(
        lastName: String,
        firstName: String
    ): List<PersonWithRoles>


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(persons: List<Person>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: Person)

    @Update
    suspend fun update(vararg entity: Person)

    @Delete
    suspend fun delete(vararg entity: Person)

    @Query("DELETE FROM person WHERE personId = :id")
    suspend fun delete(id: Long)
}
