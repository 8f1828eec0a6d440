package co.valmera.app.data.model.wellenia.CourseListingCard

class CourseListingCardBaseResponseModel
