/*
 * Shows the user's saved addresses under a collapsing toolbar and opens an address form for each
 * picked or newly entered address. The view model is created in onCreateView, wired to three
 * observers in onViewCreated and reloaded on every resume, so onCreateView must run before the
 * rest touch it. The three add rows open an address entry sheet whose result is named "home",
 * "work" or left as is, then passed to FavoriteAddressFormFragment. Picked addresses reach
 * callback through onAddressSelected; callback is either the one given to newInstance or the
 * default that opens the form.
 */
package unnamed

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.appbar.CollapsingToolbarLayout
import telsanix.portland.R

class FavoriteAddressesFragment : Fragment() {

  lateinit var viewModel: FavoriteAddressesViewModel
  /**
   * Maps the reserved names to localized titles and passes true for fromMapOrders only for them.
   * Example: name "work" gives the R.string.job title and true, and "Gym" gives "Gym" and false. A
   * null name gives an empty title.
   */
  private val defaultCallback: (Pair<Int, RoutePoint>) -> Unit = { (index, point) ->
    activity?.let {
      val fromMapOrders = point.name == "home" || point.name == "work"
      val addressTitle = when (point.name) {
        "home" -> getString(R.string.home)
        "work" -> getString(R.string.job)
        else -> point.name.orEmpty()
      }
      showFragment(FavoriteAddressFormFragment.create(point, addressTitle, fromMapOrders, index, ClearSessionAction(this@FavoriteAddressesFragment)), it.supportFragmentManager, "FavoriteAddressFormFragment")
    }
  }
  /**
   * Replaced only by newInstance when a non-null callback is given. Unlike the header flag, it is
   * held in memory and not in arguments.
   */
  private var callback = defaultCallback
  var savedPosition = 0
  var toolbarOffset = 0f
  var hasCoordinates = false
  var isEditable = false

  override fun onResume() {
    super.onResume()
    activity?.let {
      tintStatusBar(it.window, ContextCompat.getColor(it, R.color.colorAlmostWhite))
      // Reloading here refreshes the list each time the screen returns to the foreground.
      viewModel.loadFavoriteAddresses()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
    // viewModel is lateinit, so anything reading it before this line, including getViewModel,
    // throws.
    viewModel = ViewModelProviders.of(this).get(FavoriteAddressesViewModel::class.java)
    return inflater.inflate(R.layout.fragment_favorite_addresses_coordinator, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val context = activity ?: return
    // Consumes taps on the root view so they do not fall through to views beneath this fragment.
    view.setOnClickListener(NoOpClickListener.instance)
    (activity as? AppCompatActivity)?.let {
      activity?.let {
        with(viewModel) {
          injectDependencies()
          // Binding to viewLifecycleOwner detaches the observers when the view is destroyed, so a
          // recreated view does not get duplicate observers.
          loadingState.observe(viewLifecycleOwner, FavoriteAddressesObserver(this@FavoriteAddressesFragment))
          uiState.observe(viewLifecycleOwner, FavoriteAddressesObserver2(this@FavoriteAddressesFragment, it))
          selectedAddress.observe(viewLifecycleOwner, SelectedAddressObserver(this@FavoriteAddressesFragment))
        }
      }
      it.setSupportActionBar(requireView().findViewById(R.id.favorite_addresses_toolbar))
      it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
      with(requireView()) {
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.favorite_addresses_toolbar)
      }.navigationIcon = ContextCompat.getDrawable(it, R.drawable.arrow_material)
      with(requireView()) {
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.favorite_addresses_toolbar)
      }.setNavigationOnClickListener { activity?.onBackPressed() }
      with(requireView()) {
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.favorite_addresses_toolbar)
      }.setTitleMargin(it.dpToPx(10).toInt(), it.dpToPx(3).toInt(), 0, 0)
      requireView().findViewById<CollapsingToolbarLayout>(R.id.favorite_addresses_collapsing_bar)?.let { layout ->
        activity?.let { fontContext ->
          layout.setCollapsedTitleTypeface(Typeface.create(ResourcesCompat.getFont(fontContext, R.font.ios_text), Typeface.BOLD))
          layout.setExpandedTitleTypeface(Typeface.create(ResourcesCompat.getFont(fontContext, R.font.ios_text), Typeface.BOLD))
          // The expanded title gets 16 dp at each side and 12 dp at the bottom.
          layout.setExpandedTitleMargin(it.dpToPx(16).toInt(), it.dpToPx(0).toInt(), it.dpToPx(16).toInt(), it.dpToPx(12).toInt())
        }
      }

      with(requireView()) {
        findViewById<LinearLayout>(R.id.favorite_addresses_add_house)
      }.setOnClickListener {
        val sheet = createEnterAddressSheet(this@FavoriteAddressesFragment) { routePoint ->
          routePoint.name = "home"
          val title = getString(R.string.home)
          showFragment(FavoriteAddressFormFragment.create(routePoint, title, true, callback = ClearSessionAction2(this@FavoriteAddressesFragment)), context.supportFragmentManager, "FavoriteAddressFormFragment")
        }
        showFragment(sheet, context.supportFragmentManager, "TypeAddressNewFragment")
      }
      with(requireView()) {
        findViewById<LinearLayout>(R.id.favorite_addresses_add_work)
      }.setOnClickListener {
        val sheet = createEnterAddressSheet(this@FavoriteAddressesFragment) { routePoint ->
          routePoint.name = "work"
          val title = getString(R.string.job)
          showFragment(FavoriteAddressFormFragment.create(routePoint, title, true, callback = ReloadAction(this@FavoriteAddressesFragment)), context.supportFragmentManager, "FavoriteAddressFormFragment")
        }
        showFragment(sheet, context.supportFragmentManager, "TypeAddressNewFragment")
      }
      with(requireView()) {
        findViewById<LinearLayout>(R.id.favorite_addresses_add_another)
      }.setOnClickListener {
        val sheet = createEnterAddressSheet(this@FavoriteAddressesFragment) { routePoint ->
          val title = ""
          showFragment(FavoriteAddressFormFragment.create(routePoint, title, false, callback = CloseOrderAction(this@FavoriteAddressesFragment)), context.supportFragmentManager, "FavoriteAddressFormFragment")
        }
        showFragment(sheet, context.supportFragmentManager, "TypeAddressNewFragment")
      }
      // No layout listener is added if the view, its tree observer or the subtitle is missing. The
      // handler receives the observer itself along with the views.
      activity?.let { layoutActivity ->
        this@FavoriteAddressesFragment.view?.let { rootView ->
          rootView.viewTreeObserver?.let { observer ->
            rootView.findViewById<TextView>(R.id.favorite_addresses_coordinator_subtitle)?.let { subtitle ->
              observer.addOnGlobalLayoutListener(GlobalLayoutHandler(observer, subtitle, this@FavoriteAddressesFragment, rootView, layoutActivity))
            }
          }
        }
      }
    }
  }

  /**
   * All three add rows use this sheet, with empty starting text and the enter-address hint.
   */
  private fun createEnterAddressSheet(unit: (RoutePoint) -> Unit) = VoiceAddressFragment.newInstance(unit, false, false, false, initialTextOfInput = "", hint = getString(R.string.enter_address))

  companion object {

    fun getViewModel(fragment: FavoriteAddressesFragment) = fragment.viewModel

    private fun createEnterAddressSheet(
      fragment: FavoriteAddressesFragment,
      unit: (RoutePoint) -> Unit
    ) = fragment.createEnterAddressSheet(unit)

    // A null callback leaves the default form-opening callback in place.
    fun newInstance(unit: ((Pair<Int, RoutePoint>) -> Unit)?, withoutHeader: Boolean): FavoriteAddressesFragment {
      val fragment = FavoriteAddressesFragment()

      if (unit != null) {
        fragment.callback = unit
      }

      val bundle = Bundle()
      // Kept in arguments under "dopc", so the flag survives the fragment being recreated, unlike
      // callback.
      bundle.putBoolean("dopc", withoutHeader)
      fragment.arguments = bundle

      return fragment
    }
  }

  private class NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
      // Intentionally empty: the root view only consumes clicks.
    }

    companion object {
      val instance = NoOpClickListener()
    }
  }

  /** Hands a picked saved address (its id and point) to the screen's callback. */
  fun onAddressSelected(address: Pair<Int, RoutePoint>) = callback(address)
}
