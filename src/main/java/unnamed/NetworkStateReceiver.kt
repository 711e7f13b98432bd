/*
 * Turns connectivity broadcasts into a LiveData boolean that starts as true before any broadcast
 * arrives. On each broadcast that carries extras, it looks up the active network. It posts false
 * when there is none, otherwise whether that network is connected. Broadcasts without extras are
 * ignored and leave the value unchanged.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class NetworkStateReceiver : BroadcastReceiver(), LiveBooleanHolder.BooleanLiveProvider {

    private val connectivityLiveData = MutableLiveData(true)
    override val liveData: LiveData<Boolean>
        get() = connectivityLiveData

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.extras != null) {
            val connectivityManager: ConnectivityManager? =
                ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            val networkInfo = connectivityManager?.activeNetworkInfo

            if(networkInfo == null) {
                // postValue lets this run off the main thread; observers get the value later on
                // the main thread.
                connectivityLiveData.postValue(false)
                return
            }

            connectivityLiveData.postValue(networkInfo.isConnected)
        }
    }

}
