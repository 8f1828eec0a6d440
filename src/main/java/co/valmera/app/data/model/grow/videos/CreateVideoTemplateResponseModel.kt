/*
 * Declares only the type itself, with no state and no behaviour.
 */
package co.valmera.app.data.model.grow.videos

class CreateVideoTemplateResponseModel
