package unnamed

import android.text.InputType
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import telsanix.portland.R

/**
 * "Who invited you": the promo code of a friend (account/set/promocode) or the call sign of a
 * driver (account/set/driver_who_invited). navigation carries the message to show and whether the
 * screen closes after it.
 */
class WhoInvitedYouViewModel : BaseViewModel() {
    val items = MutableLiveData<List<WhoInvitedYouModel>>()
    val navigation = SingleLiveEvent<Pair<String, Boolean>>()
    private val scope = CoroutineScope(Dispatchers.Main)

    /** The row's position (0 the promo code, 1 the driver) and the text entered. */
    val actionCallback: (Int, String) -> Unit = { position, text -> send(position, text) }

    override fun onCleared() = scope.cancel()

    fun load() {
        items.value = listOf(
            WhoInvitedYouModel(resManager.getString(R.string.promo_code), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, true, ""),
            WhoInvitedYouModel(resManager.getString(R.string.who_invited_you_driver), InputType.TYPE_CLASS_NUMBER, true, ""))
    }

    private fun send(position: Int, text: String) {
        loadingState.value = true
        scope.launch {
            try {
                val token = prefManager.getString("token")
                if (position == 0) client.setPromocode(token, text) else client.setDriverWhoInvited(token, text)
                navigation.value = resManager.getString(R.string.who_invited_you_saved) to true
            } catch (e: Exception) {
                e.printStackTrace()
                navigation.value = resManager.serverErrorMessage() to false
            }
            loadingState.value = false
        }
    }
}
