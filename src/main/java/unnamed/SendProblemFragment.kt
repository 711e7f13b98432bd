/*
 * Shows the ways to report a problem: a row that calls the dispatcher and a list of two message
 * methods. The first method opens the list screen with listType -1 and the second with -2. Calling
 * needs CALL_PHONE. Without that permission, the request is made, and onRequestPermissionsResult
 * retries the call once the permission is granted. prefManager is filled in onCreateView, before
 * any click can reach callSupport.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.secondary_screens.FragmentContainerActivity
import telsanix.portland.R

class SendProblemFragment : BaseFragment3() {

    /**
     * This is set in onCreateView, so it must not be read before the view is created.
     */
    private lateinit var prefManager: PrefManager

    companion object {

        fun newInstance(): SendProblemFragment {
            return SendProblemFragment()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        prefManager = TelsaNixApplication.get().getUserComponent().appComponent.provideStore()
        return inflater.inflate(R.layout.fragment_send_problem_message, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {activity ->
            val methodsNames = resources.getStringArray(R.array.send_message_methods)
            val methods = listOf(
                HelpMethod(methodsNames[0], -1, R.drawable.ic_support),
                HelpMethod(methodsNames[1], -2, R.drawable.ic_developers)
            )

            view.findViewById<View>(ViewIds.call_to_disp).apply {
                findViewById<TextView>(ViewIds.order_problem_text).text = getString(R.string.call_to_disp)
                // This uses the fragment's root view, not the call row, so the version label is
                // looked up outside the row.
                view.findViewById<TextView>(ViewIds.version_of_app).text = getString(R.string.app_version, "1.56")

                findViewById<ImageView>(ViewIds.order_problem_icon).setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_phone_black_24dp))

                setOnClickListener {
                    callSupport()
                }
            }

            view.findViewById<RecyclerView>(ViewIds.send_messages_methods).apply {
                layoutManager = LinearLayoutManager(activity)
                // Adapter positions map to list types: 0 is support and gives -1, and 1 is
                // developers and gives -2. Other positions do nothing.
                adapter = ProblemsAdapter(methods) { item_index ->
                    when (item_index) {
                        0           ->  openListScreen(-1)
                        1           ->  openListScreen(-2)
                    }
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // private methods
    private fun openListScreen(listType: Int) {
        activity?.let {
            val intent = Intent(it, FragmentContainerActivity::class.java)
            intent.putExtra("flag", 18)
            intent.putExtra("listType", listType)
            startActivity(intent)
            // The current screen is dismissed after the list screen is started.
            dismissInternal(false, false)
        }
    }

    private fun callSupport() {
        activity?.let {
            // Request code 10 ties this request to the check in onRequestPermissionsResult. The
            // dispatcher number is read from prefManager.
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) requestPermissions(kotlin.arrayOf(Manifest.permission.CALL_PHONE), 10) else startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel: " + prefManager.getString("disp_phone"))))
        }
    }

    /**
     * The call is retried only for request 10 with a granted first result. A denial or an empty
     * result does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) = if (requestCode == 10 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) callSupport() else Unit

}
