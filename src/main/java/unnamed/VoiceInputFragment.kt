/*
 * Fragment shown as a dialog that listens for a spoken phrase and hands the recognized text to a
 * caller's callback. A SpeechRecognitionListener presenter is attached at construction. It is
 * registered on each SpeechRecognizer that startRecognition creates, and any previous recognizer
 * is destroyed first. Recognition starts when the view is created and again on each tap of the
 * voice button. When missing permission is reported, the voice button gives way to a button that
 * requests RECORD_AUDIO, and the permission result restarts recognition.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import java.util.Locale
import telsanix.portland.R

class VoiceInputFragment : BaseFragment(), VoiceInputView {
    var presenter = SpeechRecognitionListener().also { it.attachView(this) }


    /**
     * Set only by newInstance and kept in memory, not in arguments. A fragment recreated from
     * saved state has none, and onResult then only dismisses.
     */
    private var resultCallback: ((String) -> Unit)? = null

    private var recognizer: SpeechRecognizer? = null
    
    companion object {
        /**
         * Argument key for the prompt code that applyPromptFromArguments reads.
         */
        const val WHAT_TO_SPEAK = "wts"

        fun newInstance(recognizeResult: (String) -> Unit, whatToSpeakMessage: String): VoiceInputFragment {
            val fragment = VoiceInputFragment()
            fragment.resultCallback = recognizeResult
            val args = Bundle()
            args.putString(WHAT_TO_SPEAK, whatToSpeakMessage)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This override is to allow max dialog width
     */
    override fun onStart() {
        super.onStart()

        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    
    fun showReadyState() {
        requireView().findViewById<TextView>(R.id.voice_input_title).text = getString(R.string.voice_input_ready)
        requireView().findViewById<ImageView>(R.id.voice_input_button).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.voice_input_request_permission).visibility = View.GONE
        // The voice button stays disabled until enableVoiceButton turns it back on.
        requireView().findViewById<ImageView>(R.id.voice_input_button).isEnabled = false
    }
    
    private fun startRecognition() {
        try {
            // Without an activity no recognizer is created and the view is left unchanged.
            val activity = activity ?: return
            
            showReadyState()

            recognizer?.destroy()
            val speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity)
            recognizer = speechRecognizer
            speechRecognizer.setRecognitionListener(presenter)

            val recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
            }

            speechRecognizer.startListening(recognizerIntent)
        } catch (e: SecurityException) {
            requireView().findViewById<TextView>(R.id.voice_input_title).text = getString(R.string.unfortunately_cant_recognize_speech)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voice_input, container, false)
    }

    override fun onDestroyView() {
        recognizer?.destroy()
        recognizer = null
        super.onDestroyView()
    }
    
    override fun enableVoiceButton() {
        requireView().findViewById<ImageView>(R.id.voice_input_button).isEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.voice_input_button).setOnClickListener {
            startRecognition()
        }
        // Recognition also starts right away, without waiting for a tap.
        startRecognition()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Request code 73 restarts recognition whatever the grant result; only an empty
        // permissions array, as from an interrupted request, is ignored.
        if (permissions.isNotEmpty() && requestCode == 73) {
            startRecognition()
        }
    }
    
    fun requestRecordAudioPermission() {
        // Throws if the fragment is no longer attached to an activity.
        val activity = activity!!
        
        // Requests only when not yet granted; 73 is the code onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 73)
        }
    }
    
    override fun applyPromptFromArguments() {
        val args = arguments ?: return
        args.getString(WHAT_TO_SPEAK)?.let {
            // Only the two known codes change the title; any other value keeps the current text.
            when (it) {
                "avi" -> requireView().findViewById<TextView>(R.id.voice_input_title).text = getString(R.string.voice_input_enter_address)
                "svi" -> requireView().findViewById<TextView>(R.id.voice_input_title).text = getString(R.string.voice_input_just_speak)
            }
        }
        // Same button state as showReadyState: voice button visible but disabled, permission
        // button hidden.
        requireView().findViewById<ImageView>(R.id.voice_input_button).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.voice_input_request_permission).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.voice_input_button).isEnabled = false
    }

    override fun onResult(input: String) {
        // Results that arrive after detachment or view destruction are dropped, so neither the
        // callback nor dismiss runs.
        if (!isAdded || view == null) return
        resultCallback?.invoke(input)
        dismiss()
    }

    override fun onError(error: Int) {
        if (view == null) return
        // Error codes other than these three leave the dialog unchanged.
        when (error) {
            // Timeout and no-match keep the current buttons and only ask for a repeat.
            SpeechRecognizer.ERROR_SPEECH_TIMEOUT, SpeechRecognizer.ERROR_NO_MATCH -> requireView().findViewById<TextView>(R.id.voice_input_title).text = getString(R.string.voice_input_repeat)
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> {
                requireView().findViewById<TextView>(R.id.voice_input_title).text = getString(R.string.voice_input_insufficient_permission)
                requireView().findViewById<ImageView>(R.id.voice_input_button).visibility = View.GONE
                requireView().findViewById<MaterialButton>(R.id.voice_input_request_permission).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        requestRecordAudioPermission()
                    }
                }
            }
        }
    }
}
