package app.utils

import android.util.Log
import app.data.DataManager
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.safetynet.SafetynetData
import com.google.android.gms.safetynet.SafetyNet
import io.reactivex.schedulers.Schedulers

/**
 * The device check: attests the device with the key and nonce that the home screen's SafetyNet
 * card gave, and sends the signed result to the backend, which checks it against its nonce.
 */
object SafetyNetHelper {
    private const val TAG = "SafetyNetHelper"

    fun attest(dataManager: DataManager, apiKey: String, nonce: String) {
        // Kotlin's toByteArray encodes the nonce as UTF-8. Attestation runs asynchronously, and
        // both listeners fire later.
        SafetyNet.getClient(ValmeraApplication.context).attest(nonce.toByteArray(), apiKey)
            .addOnSuccessListener { response ->
                dataManager.verifyDevice(SafetynetData(response.jwsResult))
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, { Log.w(TAG, "device check not sent", it) })
            }
            .addOnFailureListener { Log.w(TAG, "attestation failed", it) }
    }
}
