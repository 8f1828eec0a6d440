/*
 * Bundles five read-only strings, with orgId kept as a String here rather than the int that
 * OrganizationDetails uses.
 */
package co.valmera.app.data.model.meltedor

class GetSessionDetails(
    val userName: String,
    val orgId: String,
    val sessionId: String,
    val batchName: String,
    val platform: String
)
