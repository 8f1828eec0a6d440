/*
 * Declares a class that has no fields, constructor or methods.
 */
package app.cams.graph

class CamsGraphResponse
