package unnamed

import android.widget.EditText

/**
 * Подставляет полученный текст в поле сообщения клиента на экране.
 */
class ClientMessageBinder(val host: ChatWithDriverFragment) : ((String)->Unit) {
    /**
     * Replaces the whole field text; the cast throws if the view is missing.
     */
    override fun invoke(input: String) {
        (host.findCachedViewById(ViewIds.client_message_text) as EditText).setText(input)
    }
}
