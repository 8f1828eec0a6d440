package co.valmera.app.data.model.meltedor.models.getExistingSession

class GetExistingSessionResponseModel
