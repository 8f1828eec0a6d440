package live.hms.video.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The scope of the SDK's background work; one failing job does not cancel the others. */
object HMSCoroutineScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Default)
