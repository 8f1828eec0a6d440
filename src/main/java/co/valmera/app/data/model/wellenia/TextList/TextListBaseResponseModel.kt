package co.valmera.app.data.model.wellenia.TextList

class TextListBaseResponseModel
