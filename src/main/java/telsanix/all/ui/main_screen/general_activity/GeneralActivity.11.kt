package telsanix.all.ui.main_screen.general_activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import telsanix.portland.R
import unnamed.CurrentOrderViewModel
import unnamed.EntranceFragment
import unnamed.GeneralViewModelFactory
import unnamed.LocationDependViewModel
import unnamed.MessageBanner
import unnamed.RoutePoint
import unnamed.createTutorialTarget
import unnamed.isNotNull
import unnamed.isTrue
import unnamed.isVisible
import unnamed.setTextSizeRecursively
import unnamed.setVisible
import unnamed.showDialogFragment
import unnamed.showTutorial
import telsanix.all.ui.secondary_screens.FragmentContainerActivity
import telsanix.all.utils.AnimationUtils

/**
 * Главная активность приложения.
 */
class GeneralActivity : AppCompatActivity() {
    private lateinit var locationDependViewModel: LocationDependViewModel

    /**
     * Lazy, so the button is looked up on first use; that must come after the layout holding it is
     * set.
     */
    val location_button_animator_delegate: LocationButtonRotation by lazy { LocationButtonRotation() }

    private var exitDialogShown = false
    private lateinit var currentOrderViewModel: CurrentOrderViewModel // Текущий заказ.

    private var currentTag: String? = null

    private var bottomOverlay: MessageBanner? = null

    private lateinit var viewModelFactory: GeneralViewModelFactory
    private lateinit var generalBottomSheetBehavior: BottomSheetBehavior<*>

    /**
     * Открыть новое активити с параметром - флагом вызываемого фрагмента.
     */
    fun openFragmentActivity(flag: Int, args: Bundle?) {
        // Построить интент для открытия фрагмента в отдельной активити с передачей его флага.
        val showMainScreenFragmentIntent = Intent(this, FragmentContainerActivity::class.java)
            .putExtra("flag", flag)
        // Если переданы и параметры фрагмента.
        if (args != null)
            // The receiving activity must read the same "flag" and "args" keys.
            showMainScreenFragmentIntent.putExtra("args", args) // Добавляем их в интент.
        // Запустить интент.
        startActivity(showMainScreenFragmentIntent)
    }

    /**
     * Обновить состояние кнопки локации пользователя в зависимости от полученного статуса.
     */
    fun updateLocationCheckButton(isSuccessLocation: Boolean) {
        // Если найден интерфейс кнопки локации.
        findViewById<ImageView?>(R.id.general_view_check_location_button)
            // Подписать соответствующего статусу обработчика события нажатия на неё.
            ?.setOnClickListener(if (isSuccessLocation) View.OnClickListener { checkLocation() } else null)
        // Поменять иконку.
        findViewById<ImageView?>(R.id.general_view_check_location_button)
            ?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    if (isSuccessLocation) R.drawable.location_svg else R.drawable.red_ring
                )
            )
    }

    /**
     * Обработать выбор точки маршрута с заданным индексом.
     * Для первой точки без подъезда предлагается выбрать подъезд.
     */
    private fun onPointSelected(point: RoutePoint, index: Int) {
        // For the first point, unless it is a locality, only the entrance is updated and setPoint
        // is not called.
        if (index == 0 && point.type != "locality") {
            // An "org" point never gets the entrance dialog; its stored entrance is applied as is.
            if (point.entrance.trim().isEmpty() && point.type != "org") {
                // Показать диалог выбора подъезда.
                val entranceFragment = EntranceFragment.newInstance(
                    { currentOrderViewModel.setEntrance(it.value) },
                    if (isNotNull(point.idOrg)) point.orgName else point.beautifulAddress,
                    currentOrderViewModel.entranceOptions
                )
                // The chosen option reaches the view model only through the dialog callback.
                showDialogFragment(entranceFragment, supportFragmentManager, "EntranceFragment")
            } else {
                currentOrderViewModel.setEntrance(point.entrance)
            }
        } else {
            currentOrderViewModel.setPoint(index, point)
        }
        // При двух и более точках раскрыть нижнюю панель.
        if (currentOrderViewModel.route.points.size >= 2) {
            generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Анимация поворота кнопки определения местонахождения.
     */
    inner class LocationButtonRotation {

        val rotationAnimator: ObjectAnimator

        init {

            // Start and end angles are read once, when the animator is built, so every later run
            // turns between the same two angles.
            rotationAnimator = AnimationUtils.createFloatAnimator(
                findViewById<ImageView>(R.id.general_view_check_location_button),
                "rotation",
                findViewById<ImageView>(R.id.general_view_check_location_button).rotation, // Стартовать с текущего угла изображения.
                findViewById<ImageView>(R.id.general_view_check_location_button).rotation + 90, // Повернуть на 90 градусов.
                600L
            ).apply {

                // Linear, so the turn keeps a constant speed with no easing at either end.
                interpolator = LinearInterpolator()
            }
        }
    }

    /**
     * Применить размер шрифта к элементам главного экрана.
     */
    fun applyTextSizes(size: Float) {
        // Sizes derived from the base size: for 18 the card, bottom sheet and navigation view get
        // 15, the sub-texts 12, the service name 13.5 and the create-order button 18.
        val reducedSize = size - 3
        setTextSizeRecursively(findViewById<CardView>(R.id.general_view_card_view_with_address), reducedSize)

        // Set after the recursive pass over the card, so this size wins if the text lies inside
        // the card.
        findViewById<TextView?>(R.id.general_view_first_point_sub_text)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 6)

        setTextSizeRecursively(findViewById<NestedScrollView>(R.id.general_bottomsheet), reducedSize)

        // Unlike the nullable lookups around it, this call needs the view to exist in the layout.
        findViewById<TextView>(R.id.general_bottomsheet_bonuses_text)
            .setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 6)

        // Кнопка создания заказа.
        findViewById<MaterialButton?>(R.id.general_view_create_order_button)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)

        setTextSizeRecursively(findViewById<NavigationView>(R.id.general_view_navigation_view), reducedSize)

        findViewById<TextView>(R.id.navigation_view_service_name_text)
            .setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 4.5f)

        // Перерисовать список тарифов.
        findViewById<RecyclerView?>(R.id.general_bottomsheet_car_classes_list)
            ?.adapter?.notifyDataSetChanged()
    }

    /**
     * Показать фрагмент поверх главного экрана с заданными или стандартными анимациями.
     */
    fun showFragment(
        fragment: Fragment?, tag: String?,
        enterA: Int? = null,
        exitA: Int? = null,
        enterB: Int? = null,
        exitB: Int? = null
    ) {
        // A null fragment does nothing, and the banner stays as it is.
        if (fragment != null) {
            // Скрыть оповестительный баннер.
            bottomOverlay?.let { setVisible(it.view, false) }
            // Custom animations apply only to operations added after them, so they are set before
            // add. Add keeps the main screen underneath, and the back stack entry lets Back remove
            // the fragment.
            supportFragmentManager.beginTransaction().also {
                // Задать анимации, если они были переданы.
                if (enterA != null && exitA != null && enterB != null && exitB != null)
                    it.setCustomAnimations(enterA, exitA, enterB, exitB)
                // Иначе использовать стандартные.
                else
                    it.setCustomAnimations(
                        R.animator.fragment_open_enter,
                        R.animator.fragment_open_exit,
                        R.animator.fragment_close_enter,
                        R.animator.fragment_close_exit
                    )
            }
                .add(R.id.general_view_fragment_container, fragment, tag)
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Показать способ оплаты в нижней панели.
     */
    private fun setPaymentSummary(abstractSummaryString: String, paymentTypeIcon: Drawable?) {
        // Установить текст.
        findViewById<TextView?>(R.id.general_bottomsheet_payment_text)?.text = abstractSummaryString
        // Установить иконку.
        findViewById<ImageView?>(R.id.general_bottomsheet_payment_icon)
            ?.setImageDrawable(paymentTypeIcon)
    }

    /**
     * Обработчик состояний и сдвига нижней панели.
     */
    inner class GeneralBottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        /**
         * Between these offsets the anchor height goes from maxSize toward minSize. Below
         * startOffset it stays at 56, above endOffset at 36.
         */
        val startOffset: Float = 0.23f
        val endOffset: Float = 0.87f
        val minSize: Int = 36
        val maxSize: Int = 56

        override fun onStateChanged(view: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                // Показать подсказку по меню бонусов, если оно видно.
                if (isVisible(findViewById<LinearLayout>(R.id.general_bottomsheet_bonuses_container))) {
                    tutorialManager.showOnce("bonusMenu") {
                        showTutorial(
                            this@GeneralActivity,
                            createTutorialTarget(
                                findViewById<ImageView>(R.id.general_bottomsheet_bonuses_icon),
                                getString(R.string.general_view_tutorial_bonus_menu_title),
                                getString(R.string.general_view_tutorial_bonus_menu_subtitle)
                            )
                        )
                    }
                }
                findViewById<FloatingActionButton?>(R.id.general_bottomsheet_collapser)?.rotation = 180f
                findViewById<LinearLayout?>(R.id.general_bottomsheet_root_container)?.alpha = 1f
                // Map padding is changed only for a route of two or more points with no active
                // order status. It reserves the sheet's full height when expanded and its peek
                // height when collapsed.
                if (currentOrderViewModel.route.points.size >= 2) {
                    if (!isTrue(currentOrderViewModel.orderStatus.value?.first)) {
                        routeMapManager.map?.setPadding(
                            0, 0, 0,
                            findViewById<NestedScrollView>(R.id.general_bottomsheet).height
                        )
                    }
                }
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                findViewById<FloatingActionButton?>(R.id.general_bottomsheet_collapser)?.rotation = 0f
                findViewById<LinearLayout?>(R.id.general_bottomsheet_root_container)?.alpha = 0f
                if (currentOrderViewModel.route.points.size >= 2) {
                    if (!isTrue(currentOrderViewModel.orderStatus.value?.first)) {
                        routeMapManager.map?.setPadding(0, 0, 0, generalBottomSheetBehavior.peekHeight)
                    }
                }
            }
        }

        override fun onSlide(view: View, slideOffset: Float) {
            // An offset beyond full expansion snaps the sheet to the expanded state and fixes the
            // collapser at its expanded look.
            if (slideOffset > 1) {
                findViewById<FloatingActionButton?>(R.id.general_bottomsheet_collapser)?.rotation = 180f
                findViewById<LinearLayout?>(R.id.general_bottomsheet_root_container)?.alpha = 1f
                setCollapserAnchorHeight(minSize.toFloat())
                generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                return
            }
            if (slideOffset < startOffset) {
                setCollapserAnchorHeight(maxSize.toFloat())
            } else if (slideOffset >= startOffset && slideOffset <= endOffset) {
                // Линейно уменьшать размер между границами сдвига, не ниже минимального.
                val size = (maxSize - minSize * ((slideOffset - startOffset) / (endOffset - startOffset))).toInt()
                setCollapserAnchorHeight(size.coerceAtLeast(minSize).toFloat())
            } else {
                setCollapserAnchorHeight(minSize.toFloat())
            }
            // Rotation and alpha follow the offset, giving 0 when collapsed and 180 and 1 when
            // expanded, the same values onStateChanged sets.
            findViewById<FloatingActionButton?>(R.id.general_bottomsheet_collapser)?.rotation = 180 * slideOffset
            findViewById<LinearLayout?>(R.id.general_bottomsheet_root_container)?.alpha = slideOffset
        }
    }
}
