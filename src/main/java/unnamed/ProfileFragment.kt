/*
 * Profile screen fragment that shows the telephone number passed in its arguments along with the
 * user's name and email. It wires the add-email, logout and add-name views to ProfileClickListener
 * with action codes 0, 1 and 2. The companion builds the fragment with its telephone argument and
 * forwards the displayed name or email text to the host, which must be a FragmentContainerActivity
 * or the cast fails. Profile data comes from the repository's cached userData through
 * ProfileDataCallback. A fresh request made with the stored token is then handed to
 * UserDataConsumer together with that same callback.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import telsanix.all.TelsaNixApplication
import telsanix.all.ui.secondary_screens.FragmentContainerActivity
import telsanix.portland.R

class ProfileFragment : BaseFragment2(), ProfileView {
    companion object Factory {
        fun passNameToActivity(p1: ProfileFragment) {
            val activity = p1.activity as FragmentContainerActivity
            val nameText = p1.requireView().findViewById<TextView>(ViewIds.name_profile)
            activity.showArgFragment("name", nameText.getText().toString())
        }

        fun sendEmailToActivity(p1: ProfileFragment) {
            val activity = p1.activity as FragmentContainerActivity
            val emailText = p1.requireView().findViewById<TextView>(ViewIds.email_profile)
            activity.showArgFragment("email", emailText.getText().toString())
        }

        fun newInstance(telephone: String): ProfileFragment {
            val fragment = ProfileFragment()
            val args = Bundle()
            args.putString("telephone", telephone)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * attachView(this) runs when the fragment is constructed, before any view exists.
     */
    val presenter = ProfileViewModel().also { it.attachView(this) }
    lateinit var manager: PrefManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val appComponent = TelsaNixApplication.get().getBaseComponent()
        // manager is assigned here, so the logout listener, which calls manager.clear(), depends
        // on onCreateView having run; that holds because the listener is set in onViewCreated.
        manager = appComponent.provideStore()
        return inflater.inflate(R.layout.fragment_profile_page, container, false)
    }

    /**
     * Visibility follows ViewUtils.isNotEmpty(name); the text is set either way, with null shown
     * as empty text.
     */
    override fun showName(name: String?) {
        ViewUtils.setVisible(requireView().findViewById<TextView>(ViewIds.name_profile), ViewUtils.isNotEmpty(name))
        requireView().findViewById<TextView>(ViewIds.name_profile).setText(name.orEmpty())
    }

    override fun showEmail(email: String?) {
        ViewUtils.setVisible(requireView().findViewById<TextView>(ViewIds.email_profile), ViewUtils.isNotEmpty(email))
        requireView().findViewById<TextView>(ViewIds.email_profile).setText(email.orEmpty())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(ViewIds.add_email)
            .setOnClickListener(ProfileClickListener(0, this))

        val telephoneText = requireView().findViewById<TextView>(ViewIds.telephone_profile)
        // A missing arguments bundle or telephone key gives null, and that null is what setText
        // receives.
        val telephoneUser = arguments?.getString("telephone")
        telephoneText.setText(telephoneUser)

        requireView().findViewById<LinearLayout>(ViewIds.exit_from_profile)
            .setOnClickListener(ProfileClickListener(1, this))

        requireView().findViewById<TextView>(ViewIds.add_name)
            .setOnClickListener(ProfileClickListener(2, this))

        // Сначала показываем сохранённые данные, затем запрашиваем актуальные
        val repository = presenter.userDataRepository
        val onLoaded = ProfileDataCallback(presenter)
        val onError = ProfileErrorCallback
        // When userData is null, nothing is shown until the request below delivers a result.
        val cachedUserData = repository.userData
        if (cachedUserData != null) {
            onLoaded.invoke(cachedUserData)
        }
        // The result and any error reach UserDataConsumer and UserDataErrorConsumer on the main
        // thread.
        repository.client.getUserData(repository.prefManager.getString("token"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserDataConsumer(repository, onLoaded), UserDataErrorConsumer(onError))
    }
}
