/*
 * Declares an empty type: no properties, constructor parameters or methods.
 */
package co.valmera.app.data.model.callnhelp

class CallbackRequestResponse
