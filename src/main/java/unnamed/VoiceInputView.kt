package unnamed

/**
 * VoiceInputFragment as SpeechRecognitionListener sees it: the recognizer's steps (ready, end of
 * speech, result) land on the fragment's own members.
 */
interface VoiceInputView {
    fun enableVoiceButton()
    fun applyPromptFromArguments()
    fun onResult(input: String)
    fun onError(error: Int)

    fun onSpeechReady() = enableVoiceButton()
    fun onSpeechEnd() = applyPromptFromArguments()
    fun showResult(input: String) = onResult(input)
}
