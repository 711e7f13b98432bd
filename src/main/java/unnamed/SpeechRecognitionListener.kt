/*
 * Forwards speech recognizer callbacks to the attached voice input view: readiness, end of speech,
 * errors and the final result. Partial results, audio levels, buffers and other events are
 * ignored.
 */
package unnamed

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer

class SpeechRecognitionListener : BasePresenter<VoiceInputView>(), RecognitionListener {

    override fun onPartialResults(partialResults: Bundle?) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onEvent(eventType: Int, params: Bundle?) {}
    override fun onBeginningOfSpeech() {}

    override fun onEndOfSpeech() {
        view.onSpeechEnd()
    }

    override fun onError(error: Int) {
        view.onError(error)
    }

    override fun onReadyForSpeech(params: Bundle?) {
        view.onSpeechReady()
    }

    override fun onResults(results: Bundle?) {
        // Only the first candidate, the recognizer's most likely match, is shown. A missing or
        // empty result list is reported as ERROR_NO_MATCH, the same code as a failed recognition.
        val rslt = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        if (rslt == null) {
            view.onError(SpeechRecognizer.ERROR_NO_MATCH)
        } else if (!rslt.isEmpty()) {
            val input = rslt[0]
            view.showResult(input)
        } else {
            view.onError(SpeechRecognizer.ERROR_NO_MATCH)
        }
    }
}
