/*
 * Res groups resources by kind through empty nested objects. readBytes and getUri resolve a
 * relative path under this package's composeResources folder.
 */
package pelvitix.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi

object Res {
  object drawable
  object string
  object array
  object plurals
  object font

    /**
     * Paths are relative to this package's resource folder. For example, "files/a.txt" resolves to
     * "composeResources/pelvitix.composeapp.generated.resources/files/a.txt".
     */
    @OptIn(ExperimentalResourceApi::class)
    suspend fun readBytes(path: String): ByteArray =
        org.jetbrains.compose.resources.readResourceBytes("composeResources/pelvitix.composeapp.generated.resources/$path")

    /**
     * Unlike readBytes, this is not suspending, and it returns the resource's URI string without
     * reading its content.
     */
    @OptIn(ExperimentalResourceApi::class)
    fun getUri(path: String): String =
        org.jetbrains.compose.resources.getResourceUri("composeResources/pelvitix.composeapp.generated.resources/$path")
}
