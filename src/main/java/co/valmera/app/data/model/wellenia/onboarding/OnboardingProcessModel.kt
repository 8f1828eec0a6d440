package co.valmera.app.data.model.wellenia.onboarding

import co.valmera.app.data.model.wellenia.cards.CardResponseModel

class OnboardingProcessModel : CardResponseModel()
