/*
 * A SessionEvent wrapping SessionDetails in a var, so any holder can swap it.
 */
package app.live.events

import co.valmera.app.data.model.meltedor.SessionDetails

class SessionDetailsEvent(var sessionDetails: SessionDetails) : SessionEvent()
