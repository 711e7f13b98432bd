/*
 * Once an animation ends, shows or hides the activity's add-action button depending on whether the
 * state's error carries an addActionConfig. When it does, the button takes that config's color,
 * text and click action. The start, repeat and cancel callbacks are empty, so all of the work
 * happens in onAnimationEnd.
 */
package unnamed

import android.animation.Animator
import android.view.View
import com.google.android.material.button.MaterialButton
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.portland.R

internal class GeneralActivityAnimationListener(
    private val activity: GeneralActivity,
    private val state: TelsaNixAppInitializrData
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        setVisible(activity.findViewById(R.id.general_view_initializr_add_action_button), state.error.addActionConfig != null)
        // Read again after the visibility call so the null check can smart-cast it; the color,
        // text and listener are set only when a config exists.
        val buttonState = state.error.addActionConfig
        if (buttonState != null) {
            activity.findViewById<MaterialButton>(R.id.general_view_initializr_add_action_button)
                .backgroundTintList = activity.getColorStateListCompat(buttonState.buttonColor)
            activity.findViewById<MaterialButton>(R.id.general_view_initializr_add_action_button).text = buttonState.buttonText
            activity.findViewById<MaterialButton>(R.id.general_view_initializr_add_action_button)
                .setOnClickListener(ActionClickListener(buttonState))
        }
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }

    /**
     * Holds the config that existed when the animation ended, and each click calls that config's
     * buttonAction.
     */
    class ActionClickListener internal constructor(private val buttonState: TelsaNixAppInitializrData.AddActionConfig) : View.OnClickListener {
        override fun onClick(view: View) {
            buttonState.buttonAction()
        }
    }
}
