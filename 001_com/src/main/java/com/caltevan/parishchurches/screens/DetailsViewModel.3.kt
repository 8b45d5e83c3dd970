package com.caltevan.parishchurches.screens

import androidx.lifecycle.ViewModel
import com.caltevan.parishchurches.database.DbEncryption
import com.caltevan.parishchurches.database.dao.PCAImageDao
import com.caltevan.parishchurches.database.dao.PersonDao
import com.caltevan.parishchurches.database.dao.TargetImageDao
import com.caltevan.parishchurches.database.dao.TargetPersonDao
import com.caltevan.parishchurches.database.entities.Person
import com.caltevan.parishchurches.database.entities.TargetPerson
import com.caltevan.parishchurches.kv.KVStore

/**
 * Builds the grouped image and people lists for one target and writes them into the shared state;
 * the target is identified by a type and an id pair.
 */
class DetailsViewModel(
    private val pcaImageDao: PCAImageDao,
    private val targetImageDao: TargetImageDao,
    private val targetPersonDao: TargetPersonDao,
    private val personDao: PersonDao,
    private val kvStore: KVStore,
    private val state: State
) : ViewModel() {

    /**
     * Sets both definingImage and imageGroups on state. Image groups are sorted by label text, so
     * they come out as Detail, Exterior, General, Interior, Other.
     */
    private suspend fun loadImages(targetType: Int, targetId: Long) {
        state.definingImage = pcaImageDao.getDefiningImage(targetType,targetId)
        val images = pcaImageDao.getPCAImages(targetType, targetId)
        val targetImages = targetImageDao.getTargetImageList(targetType, targetId)
        // When the key has never been set, the default of true lists the newest year first within
        // each group.
        val setImageOrderDescending = kvStore.getBoolean("imageYearOrderDescending", true)

        // Group the images by the category of their image description id
        state.imageGroups = images.groupBy { image ->
            val targetImage = targetImages.find { it.imageId == image.pcaImageId }
            // Images with no matching target image reach this as null and fall into "Other", along
            // with description id 4 and any unlisted id.
            when (targetImage?.imageDescriptionId) {
                0 -> "Exterior"
                1 -> "Interior"
                3 -> "Detail"
                2, 5 -> "General"
                else -> "Other"
            }
        }
            .entries
            .sortedBy { it.key }
            .map { (descriptor, imagesForDescriptor) ->
                ImageGroup(
                    descriptor = descriptor,
                    yearGroups = imagesForDescriptor.groupBy { it.year }
                        .entries.let { yearEntries ->
                            if (setImageOrderDescending) yearEntries.sortedByDescending { it.key }
                            else yearEntries.sortedBy { it.key }
                        }.map { (year, imgs) ->
                            YearGroup(year = year, images = imgs)
                        }
                )
            }
    }

    /**
     * Role groups are ordered by numeric role id, not by label. Each role id missing from
     * personRole gets its own group labelled "Other".
     */
    private suspend fun loadPeople(targetType: Int, targetId: Long) {
        // mapNotNull drops any entry whose person lookup returns null. In fullName, trim removes
        // the joining space when either decrypted name part is empty.
        val targetPersonList = targetPersonDao.getPeople(targetType, targetId)
        // For the given targetEntry
        //    groupBy: For each role:
        //    map: look for the personEntry
        state.peopleGroups = targetPersonList
            .mapNotNull { targetPerson ->
                personDao.getPerson(targetPerson.personId)?.let { person ->
                    Triple(
                        targetPerson.role,
                        PersonEntry(
                            // Map the personEntry object to a triple with role added
                            personId = person.personId,
                            fullName =
                                (DbEncryption.dcF(person.firstnames) + " " + DbEncryption.dcF(person.name)).trim(),
                            dates = Person.getPersonDateText(
                                dobString = person.birthdate,
                                dobAccuracy = person.birthAccuracy,
                                dodString = person.deathdate,
                                dodAccuracy = person.deathAccuracy
                            ),
                            alternativeName = DbEncryption.dcF(person.alternativeName),
                            additionalInfo = DbEncryption.dcF(person.additionalInfo),
                            ageText = Person.getPersonAgeText(
                                person.birthdate, person.birthAccuracy,
                                person.deathdate, person.deathAccuracy
                            )
                        ),
                        targetPerson.role
                    )
                }
            }.groupBy { it.first } // Each person element is now a Triple. Group the people by role
            .entries
            .sortedBy { it.key }
            .map { (role, entries) ->
                PeopleGroup(
                    role = TargetPerson.personRole.getOrElse(role) { "Other" },
                    people = entries.map { it.second }
                        .sortedBy { it.fullName }
                )
            }
    }
}
