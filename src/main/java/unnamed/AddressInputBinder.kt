package unnamed

import android.widget.EditText

/**
 * Подставляет переданный текст в поле ввода адреса
 */
class AddressInputBinder(val host:VoiceAddressFragment) : ((String)->Unit){
    /**
     * Does nothing if the address field is absent; otherwise replaces its text.
     */
    override
    fun invoke(input: String) {
        (host.findCachedViewById(ViewIds.type_address_input_field) as EditText?)?.setText(input)
    }
}
