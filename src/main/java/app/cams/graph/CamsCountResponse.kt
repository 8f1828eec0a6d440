/*
 * Declares a class with no properties, constructor parameters or methods.
 */
package app.cams.graph

class CamsCountResponse
