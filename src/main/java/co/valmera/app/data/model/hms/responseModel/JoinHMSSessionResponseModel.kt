package co.valmera.app.data.model.hms.responseModel

class JoinHMSSessionResponseModel
