/*
 * Has no fields or methods, so an instance is just a bare, stateless object.
 */
package co.valmera.app.data.model.utm

class UtmModel
