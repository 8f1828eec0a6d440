/*
 * Declares an empty response type with no fields or behaviour.
 */
package app.videostore.filters

class CourseFilterResponse
