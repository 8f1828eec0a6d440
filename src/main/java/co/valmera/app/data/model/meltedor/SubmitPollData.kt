package co.valmera.app.data.model.meltedor

/** A student's answer to a poll. */
class SubmitPollData(val pollId: String, val answer: String)
