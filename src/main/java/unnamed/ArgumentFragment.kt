package unnamed

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import telsanix.portland.R

/**
 * Edits one profile field: the name (argument "name") or the e-mail (argument "email", and when
 * no argument is given), starting from the value passed.
 */
class ArgumentFragment : Fragment(), ProfileView {
    val presenter = ProfileViewModel().also { it.attachView(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_argument, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val isName = arguments?.containsKey("name") == true
        val input = view.findViewById<EditText>(R.id.argument_input)
        input.setText(arguments?.getString(if (isName) "name" else "email"))
        input.inputType = if (isName) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        view.findViewById<View>(R.id.argument_save).setOnClickListener {
            view.findViewById<View>(R.id.argument_progress).visibility = View.VISIBLE
            if (isName) presenter.updateName(input.text.toString()) else presenter.updateEmail(input.text.toString())
        }
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.argument_progress)?.visibility = View.GONE
    }

    /** The field is saved: back to the screen that opened this one. */
    override fun hideLoading2() {
        activity?.onBackPressed()
    }

    override fun onDestroy() {
        presenter.disposables.clear()
        super.onDestroy()
    }
}
