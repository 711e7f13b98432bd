/*
 * Builds an AnimatorSet that slides the base animator's target view in or out, wrapped in an
 * AnimatorHelper. Callers set mode, and either side for a horizontal slide or position for a
 * vertical one, before build. A null mode, or a null position when side is unset, throws
 * NullPointerException. The distance is the target's current height or width, so an unmeasured
 * view moves 0.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context

class SlideAnimationBuilder(context: Context) : BaseAnimator(context) {
    var mode: Mode? = null
    var position: FlashbarContainer.Position? = null
    var side: Side? = null

    /**
     * Throws IllegalArgumentException without a target; otherwise the slide and the optional fade
     * play together.
     */
    fun build(): AnimatorHelper {
        if (target == null) {
            throw IllegalArgumentException("Target view can not be null")
        }

        val animatorSet = AnimatorSet()

        val animatorList = mutableSetOf<Animator>()
        val translationAnimator = ObjectAnimator()
        // With no side the slide is vertical: ENTER starts one full height beyond its edge and
        // ends at 0, and EXIT does the reverse. For example, a 120px-tall view entering at TOP
        // goes from -120 to 0.
        if (side == null) {
            translationAnimator.setPropertyName("translationY")
            when (mode!!) {
                Mode.ENTER -> {
                    when (position!!) {
                        FlashbarContainer.Position.TOP -> {
                            translationAnimator.setFloatValues((-target!!.height).toFloat(), 0.toFloat())
                        }
                        FlashbarContainer.Position.BOTTOM -> {
                            translationAnimator.setFloatValues((target!!.height).toFloat(), 0.toFloat())
                        }
                    }
                }
                Mode.EXIT -> {
                    when (position!!) {
                        FlashbarContainer.Position.TOP -> {
                            translationAnimator.setFloatValues((0).toFloat(), (-target!!.height).toFloat())
                        }
                        FlashbarContainer.Position.BOTTOM -> {
                            translationAnimator.setFloatValues((0).toFloat(), (target!!.height).toFloat())
                        }
                    }
                }
            }
        } else {
            // With a side set the slide is horizontal and position is ignored. For example, a
            // 300px-wide view exiting RIGHT goes from 0 to 300.
            translationAnimator.setPropertyName("translationX")
            when (mode!!) {
                Mode.ENTER -> {
                    when (side!!) {
                        Side.LEFT -> {
                            translationAnimator.setFloatValues((-target!!.width).toFloat(), (0).toFloat())
                        }
                        Side.RIGHT -> {
                            translationAnimator.setFloatValues((target!!.width).toFloat(), 0.toFloat())
                        }
                    }
                }
                Mode.EXIT -> {
                    when (side!!) {
                        Side.LEFT -> {
                            translationAnimator.setFloatValues((0).toFloat(), (-target!!.width).toFloat())
                        }
                        Side.RIGHT -> {
                            translationAnimator.setFloatValues((0).toFloat(), (target!!.width).toFloat())
                        }
                    }
                }
            }
        }

        translationAnimator.target = target
        animatorList.add(translationAnimator)

        // Alpha is animated only when isRunning is true, from minScale to maxScale on ENTER and
        // back on EXIT.
        if (isRunning) {
            val alphaAnimator = ObjectAnimator()
            alphaAnimator.propertyName = "alpha"
            alphaAnimator.target = target
            when (mode!!) {
                Mode.ENTER -> {
                    alphaAnimator.setFloatValues(minScale, maxScale)
                }
                Mode.EXIT -> {
                    alphaAnimator.setFloatValues(maxScale, minScale)
                }
            }
            animatorList.add(alphaAnimator)
        }

        animatorSet.playTogether(animatorList)

        // Set on the AnimatorSet, these apply to every child animator.
        animatorSet.duration = duration
        animatorSet.interpolator = interpolator
        return AnimatorHelper(animatorSet)
    }

    fun setDuration(duration: Long): SlideAnimationBuilder {
        if (this.duration < 0) {
            throw IllegalArgumentException("Duration must not be negative")
        }

        this.duration = duration
        return this
    }

    enum class Side {
        LEFT,
        RIGHT
    }

    enum class Mode {
        ENTER,
        EXIT
    }
}
