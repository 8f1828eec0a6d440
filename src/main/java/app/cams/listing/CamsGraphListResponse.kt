/*
 * Declares an empty class without properties, state or methods.
 */
package app.cams.listing

class CamsGraphListResponse
