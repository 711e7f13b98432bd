/*
 * Shows the about screen: inflates its layout, fills in the version text, loads the logo with
 * rounded corners, and wires taps to the store page, the offer web page, the partner registration
 * form and back navigation. All of this happens in onViewCreated, and only while the fragment is
 * attached to an activity. The two forms are added through ViewUtils into the activity's fragment
 * manager under fixed tags.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class AboutAppFragment : Fragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TelsaNixApplication.get().getUserComponent().appComponent.provideStore()
        val view = inflater.inflate(R.layout.fragment_about_app, container, false)
        return view
    }

    override fun onDestroyView() {super.onDestroyView(); }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A clickable root consumes taps on empty areas, so they do not reach views that lie under
        // this fragment in the same container.
        view.setOnClickListener(NoOpClickListener)

        // If the fragment has no activity at this point, none of the views below get text, an
        // image or a listener.
        activity?.let { act ->
            view.findViewById<TextView>(R.id.about_app_version).text =
                    getString(R.string.app_version, "1.56 (157)")

            view.findViewById<MaterialButton>(R.id.about_app_rate_on_google_play).setOnClickListener {
                // The activity is looked up again when the button is tapped, so a tap after the
                // fragment detaches does nothing.
                activity?.let { activity ->
                    ViewUtils.openThisAppPlayMarketPage(activity, activity.packageName)
                }
            }

            // RoundedCorners takes its radius in pixels, so the corner size does not scale with
            // screen density.
            Glide.with(act).load(R.drawable.logo_new)
                    .apply(RequestOptions().transform(RoundedCorners(8)))
                    .into(view.findViewById<ImageView>(R.id.about_app_logo))

            view.findViewById<TextView>(R.id.about_app_public_ofert).setOnClickListener {
                ViewUtils.addFragmentInContainer(WebViewFragment.newInstance(false), act.supportFragmentManager, "WebViewOfertFragment")
            }

            view.findViewById<TextView>(R.id.about_app_partner_info).setOnClickListener {
                ViewUtils.addFragmentInContainer(TelsaNixPartnerRegisterFragment.newInstance(), act.supportFragmentManager, "TelsaNixPartnerRegisterForm")
            }

            view.findViewById<ImageView>(R.id.about_app_back).setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    companion object {
        fun newInstance() = AboutAppFragment()
    }

}
