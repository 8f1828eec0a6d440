/*
 * Names the two schedulers that background work and UI results use.
 */
package app.utils.rx

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}
