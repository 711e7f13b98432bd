/*
 * Turns each change of the shared bonuses state into a payment state that holds that state,
 * whether a payment account is stored, and a prepared payment form link. observeBonuses must run
 * first: it gets the repository and registers the observer forever, and onCleared removes it
 * again. refreshBonuses drops the cached value and reloads, and a new value reaches state2 through
 * the observer.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import telsanix.all.TelsaNixApplication

class QiwiPaymentViewModel : BaseViewModel() {

    lateinit var bonusesRepository: BonusesRepository
    private lateinit var bonusesRepoLiveData: LiveData<ServerState>
    private val mutableState2 = MutableLiveData<QiwiPaymentState>()
    val state2: LiveData<QiwiPaymentState> = mutableState2
    /**
     * state3 is just another read-only name for state2.
     */
    val state3: LiveData<QiwiPaymentState> get() = state2

    // Builds the QIWI payment form link from the stored account, firm and client phone
    private val bonusesObserver = Observer<ServerState> {
        // The client phone keeps only its digits and gets an encoded plus sign in front, so "8 900
        // 123" becomes "%2B8900123". The amount is fixed at 100 with a fraction of 0.
        val hasPhone = prefManager.getString("phnqwi").isNotEmpty()
        val qiwiAccount = prefManager.getString("phnqwi")
        val clientPhone = prefManager.getString("client_phone")
        val firmId = prefManager.getString("FirmId")
        val qiwiUrl = String.format("https://qiwi.com/payment/form/99?extra['account']=%s&amountInteger=100&amountFraction=0&extra['comment']=%s@%s&currency=643&blocked[0]=account",
                qiwiAccount, firmId, "%2B"+clientPhone.replace("[\\D]".toRegex(), ""))
        mutableState2.value = QiwiPaymentState(it, hasPhone, qiwiUrl)
    }

    override fun onCleared() {
        bonusesRepoLiveData.removeObserver(bonusesObserver)
    }

    fun refreshBonuses() {
        // Clearing the cached value before loading makes the repository fetch again.
        bonusesRepository.cachedTariff = null
        bonusesRepository.load(EmptySuccessHandler(), EmptyErrorHandler())
    }

    fun observeBonuses() {
        // The bonuses repository is the signed-in session's, shared with the other screens.
        val component = TelsaNixApplication.get().getUserComponent()
        bonusesRepository = component.bonusesRepositoryProvider.get()
        bonusesRepoLiveData = bonusesRepository.tariffLiveData
        bonusesRepoLiveData.observeForever(bonusesObserver)
    }
}
