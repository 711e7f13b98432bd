package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * The tariff and the order options the client has chosen (TariffOptionsManager).
 */
interface OptionsInteractor {
    val tariffChangeEvent: MutableLiveData<TariffChanged>
    val optionsEvent: MutableLiveData<OptionsChanged>
    val selectedOptions: List<Int>

    fun getOtherOptionIds(): List<Int>

    fun getOptionNames(): List<String>

    fun isOptionsChecked(): Boolean

    fun initialize(initCallback: Function0<Unit>)

    fun resetSelection()

    fun selectTariff(position: Int)

    fun setOptions(options: List<Int>)
}
