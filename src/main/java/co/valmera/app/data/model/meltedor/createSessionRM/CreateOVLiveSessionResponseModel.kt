package co.valmera.app.data.model.meltedor.createSessionRM

import co.valmera.app.data.model.base.BaseResponseModel

/** A live session created or started: its [status] ("created", "live", ...). */
class CreateOVLiveSessionResponseModel(val status: String?) : BaseResponseModel()
