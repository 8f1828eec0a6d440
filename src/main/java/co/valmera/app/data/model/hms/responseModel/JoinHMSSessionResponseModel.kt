package co.valmera.app.data.model.hms.responseModel

import co.valmera.app.data.model.base.BaseResponseModel

/** The conference room the backend put this user in. */
class JoinHMSSessionResponseModel(val roomId: String?) : BaseResponseModel()
