/*
 * An empty response type with no fields or members.
 */
package app.fees.record

class FeeRecordResponse
