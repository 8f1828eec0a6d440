package co.valmera.app.data.model.wellenia.liveClasses

class LiveClassesNewResponseModel
