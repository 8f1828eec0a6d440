/*
 * Adds nothing to BaseResponseModel, so it exposes only the inherited message.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel

class EndLiveClassResponseModel : BaseResponseModel()
