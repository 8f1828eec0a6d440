package co.valmera.app.ui.meltedor.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Follows the device's default network between start and stop.
 */
class NetworkStateMonitor {
    private var manager: ConnectivityManager? = null

    @Volatile
    var isConnected = false
        private set

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            isConnected = true
        }

        override fun onLost(network: Network) {
            isConnected = false
        }
    }

    fun register(context: Context) {
        manager = context.getSystemService(ConnectivityManager::class.java)
    }

    fun start() {
        val manager = manager ?: return
        isConnected = manager.activeNetwork != null
        manager.registerDefaultNetworkCallback(callback)
    }

    fun stop() {
        manager?.unregisterNetworkCallback(callback)
        manager = null
    }
}
