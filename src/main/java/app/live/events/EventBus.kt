/*
 * Sends each SessionEvent out two ways. PublishSubject observers of getLiveEventFlow receive it at
 * once, though they miss anything sent before they subscribed. A MainScope coroutine later puts it
 * into the unbounded liveEvents channel.
 */
package app.live.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class EventBus {

    val liveEvents = Channel<SessionEvent>(Channel.UNLIMITED)

    private val subject = PublishSubject.create<SessionEvent>()

    fun getLiveEventFlow():Observable<SessionEvent>{
        return subject
    }

    fun send(liveEvent: SessionEvent) {
        subject.onNext(liveEvent)
        MainScope().launch { liveEvents.send(liveEvent) }
    }

}
