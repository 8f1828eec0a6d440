package co.valmera.app.data.model.meltedor.createSessionRM

class CreateOVLiveSessionResponseModel
