/*
 * Wraps one optional TemplateForm under the name videoTemplateFormModel.
 */
package co.valmera.app.data.model.grow.videos

class GrowVideoTemplateFormModel(val videoTemplateFormModel: TemplateForm?)
