package app.utils.rx

import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Hands the socket's and the downloads' events to whoever follows them at the time. */
class SocketEventBus {
    /**
     * A PublishSubject keeps nothing, so a subscriber gets only events posted after it subscribes.
     * toSerialized lets post be called from several threads without overlapping onNext calls.
     */
    private val subject = PublishSubject.create<BaseSocketEvent>().toSerialized()

    fun post(event: BaseSocketEvent) = subject.onNext(event)

    fun toObservable(): Observable<BaseSocketEvent> = subject
}
