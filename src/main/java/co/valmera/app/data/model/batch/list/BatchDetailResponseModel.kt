/*
 * A generic wrapper around a nullable data payload of the caller's type T.
 */
package co.valmera.app.data.model.batch.list

class BatchDetailResponseModel<T>(val data: T? = null)
