/*
 * Runs a chat with the driver of one order inside a bottom-sheet dialog. newInstance stores the
 * order id in the arguments, and onCreateView binds the activity-scoped ChatViewModel.
 * onViewCreated wires the input field, loads messages for that id and observes the model's
 * message, loading and error streams. Typing drives updateSendButton, which toggles one button
 * between a microphone that opens voice input and a send icon that posts the text. Sending adds
 * the message locally, posts it to the server and then clears the field.
 */
package unnamed

import android.animation.Animator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import java.time.LocalDateTime
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class ChatWithDriverFragment : BaseFragment3() {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var isActive: Boolean = true
    /**
     * 1 means the button currently shows the microphone and opens voice input; 0 means the send
     * icon is showing or nothing has been set yet. This is the opposite of the mode passed to
     * SendButtonClickListener.
     */
    var sendMode : Int = 0
    companion object {

        fun notifyTextChanged(fragment: ChatWithDriverFragment, s: CharSequence){
            //если строка ввода пуста то меняется иконка на кнопке отправить в иконку микрофона если строка заполнена то в обратном порядке
            fragment.updateSendButton(s)
        }

        /**
         * The id is read back with Bundle.getInt, which yields 0 if the key is missing.
         */
        fun newInstance(orderId : Int) : ChatWithDriverFragment{
            var fragment : ChatWithDriverFragment = ChatWithDriverFragment()
            var bundle : Bundle = Bundle()
            bundle.putInt("OrderId",orderId)
            fragment.arguments = bundle
            return fragment
        }

        fun sendMessageFromView(fragment: ChatWithDriverFragment) {
            fragment.sendChatMessage()
        }

        fun showVoiceInput(fragment: ChatWithDriverFragment) {

            // Shown only while an activity is attached, using that activity's fragment manager,
            // with a ClientMessageBinder wrapping this fragment.
            fragment.getActivity()?.let {
                VoiceInputFragment.newInstance(
                    ClientMessageBinder(fragment),
                    "svi"
                ).show(it.supportFragmentManager, "voice input")
            }
        }
    }

    /**
     * Assigned only in onCreateView when an activity is present, and scoped to that activity, so
     * its other fragments share the instance; reading it before assignment throws.
     */
    lateinit var chatViewModel : ChatViewModel
    fun sendChatMessage() {
        var dtNow : LocalDateTime = LocalDateTime.now()
        // The message is shown locally before the server call, stamped with the unpadded hour, a
        // colon and the minute passed through DateTimeUtils.formatTwoDigits.
        chatViewModel.addMessage(
            ChatMessage(
                null,
                -1,
                requireView().findViewById<EditText>(ViewIds.client_message_text).text.toString(),
                "sent",
                (dtNow.hour.toString() + ':' + DateTimeUtils.formatTwoDigits(dtNow.minute)),
                arguments?.getInt("OrderId")
            )
        )
        // The field is read a second time here, so both calls see the same text only because
        // clearing comes last.
        chatViewModel.sendChatMessage(
            requireView().findViewById<EditText>(ViewIds.client_message_text).text.toString(),
            unboxInt(arguments?.getInt("OrderId")),
            null,
            null
        )
        // Clearing fires afterTextChanged with an empty string, which, with sendMode 0 after
        // typing, turns the button back into the microphone.
        requireView().findViewById<EditText>(ViewIds.client_message_text).text.clear()
    }

    override fun onStart() {
        super.onStart()
        // design_bottom_sheet is the Material bottom sheet container. MATCH_PARENT lets it take
        // the full height of its parent.
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        val layoutParams: ViewGroup.LayoutParams? = bottomSheet?.getLayoutParams()
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Deferred with post, so BottomSheetExpander runs from the view's message queue rather
        // than inside onStart.
        view?.post(BottomSheetExpander(view!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(0, R.style.BottomSheetDialogWithTextInput)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        // Without an activity the view is still inflated, but chatViewModel stays unassigned.
        getActivity()?.let{
            this.chatViewModel = ViewModelProviders.of(it).get(ChatViewModel::class.java)

            var view: View = inflater.inflate(R.layout.chat_with_driver,container,false)
            return view
        }
        var view: View = inflater.inflate(R.layout.chat_with_driver,container,false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getActivity()?.let{
            view.findViewById<ImageView>(ViewIds.close_chat).setOnClickListener{ dismiss() }

            requireView().findViewById<EditText>(ViewIds.client_message_text).addTextChangedListener(object :
            TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    ChatWithDriverFragment.notifyTextChanged(
                        this@ChatWithDriverFragment,
                        s ?: return
                    )
                }
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            // Seeds the button from the current text; with an empty field and sendMode 0, this
            // shows the microphone and sets sendMode to 1.
            updateSendButton(requireView().findViewById<EditText>(ViewIds.client_message_text).text.toString())

            this@ChatWithDriverFragment.arguments?.let{
                chatViewModel.loadChatMessages(it.getInt("OrderId"))
            }

            // MessagesObserver either builds the list from a full message set or applies a diff to
            // the adapter already in place.
            this@ChatWithDriverFragment.chatViewModel.state3.observe(
                    this@ChatWithDriverFragment,
                    MessagesObserver(
                            this@ChatWithDriverFragment,
                            it, view
                    )
            )

            this@ChatWithDriverFragment.chatViewModel.loadingState.observe(
                this@ChatWithDriverFragment,
                object : Observer<Boolean?> {
                    override fun onChanged(isLoading: Boolean?) {
                        setVisible(requireView().findViewById<LinearLayout>(ViewIds.chat_error_container), false)
                        // Any loading change hides the error panel; a null value throws at the !!.
                        setVisible(requireView().findViewById<ProgressBar>(ViewIds.chat_progress), isLoading!!)
                    }
                }
            )

            this@ChatWithDriverFragment.chatViewModel.dialog.observe(
                    this@ChatWithDriverFragment,
                    object : Observer<Pair<String?, Any?>?> {
                        override fun onChanged(error: Pair<String?, Any?>?) {
                            // A null pair clears the error panel; otherwise its first item becomes
                            // the title, and the whole pair goes to the button's
                            // ErrorButtonListener.
                            if (error == null) {
                                setVisible(requireView().findViewById<LinearLayout>(ViewIds.chat_error_container), false)
                                return
                            } else {
                                setVisible(requireView().findViewById<LinearLayout>(ViewIds.chat_error_container), true)
                                val errorTitle: TextView = requireView().findViewById(ViewIds.chat_on_error_title)
                                errorTitle.text = error.first
                                requireView().findViewById<MaterialButton>(ViewIds.chat_on_error_button)
                                        .setOnClickListener(ErrorButtonListener(error))
                            }
                        }
                    }
            )

            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removes itself on the first layout pass, so focus is requested only once,
                    // after the view has been laid out.
                    view.viewTreeObserver.removeOnGlobalLayoutListener((this as ViewTreeObserver.OnGlobalLayoutListener))
                    view.findViewById<EditText>(ViewIds.client_message_text).requestFocus()
                }
            })
        }
    }

    /**
     * On an empty field with sendMode 0, the button becomes the microphone and sendMode becomes 1.
     * With sendMode 1 it becomes the send icon and sendMode becomes 0, whatever the text. So
     * typing a first letter flips to send, further letters change nothing, and emptying the field
     * flips back.
     */
    fun updateSendButton(s: CharSequence){
        if (s.length == 0 && this.sendMode == 0) {
            var send_message : View = requireView().findViewById<ImageView>(ViewIds.send_message)
            // The icon is swapped only in onAnimationEnd, after this first animator finishes, and
            // a second scale animator is then started on the same view.
            var animator : Animator = AnimationFactory.scaleXYAnimator(send_message, Pair(1.0f, 0.0f))
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    requireView().findViewById<ImageView>(ViewIds.send_message).setImageDrawable(
                            ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.ic_microphone
                            )
                    )
                    AnimationUtils.createScaleAnimator(
                            requireView().findViewById(ViewIds.send_message),
                            0.0f,
                            1.0f,
                            100L
                    ).start()
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })

            animator.start()
            // The listener and sendMode change at once, not when the animation ends, so the next
            // keystroke is judged against the new state.
            requireView().findViewById<ImageView>(ViewIds.send_message).setOnClickListener(
                    SendButtonClickListener(
                            0,
                            this
                    )
            )
            this.sendMode = 1
        }
        else if (this.sendMode == 1){
            var send_message : View = requireView().findViewById<ImageView>(ViewIds.send_message)
            var animator : Animator = AnimationFactory.scaleXYAnimator(send_message, Pair(1.0f, 0.0f))
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    requireView().findViewById<ImageView>(ViewIds.send_message).setImageDrawable(
                            ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.ic_send_button
                            )
                    )
                    AnimationUtils.createScaleAnimator(
                            requireView().findViewById(ViewIds.send_message),
                            0.0f,
                            1.0f,
                            100L
                    ).start()
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })

            animator.start()
            requireView().findViewById<ImageView>(ViewIds.send_message).setOnClickListener(
                    SendButtonClickListener(
                            1,
                            this
                    )
            )
            this.sendMode = 0
        }
    }
}
