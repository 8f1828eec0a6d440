/*
 * Declares an empty class with no members, state or behaviour.
 */
package app.cams.graph

class CamsDataResponse
