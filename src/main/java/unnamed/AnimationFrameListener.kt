package unnamed

import android.animation.ValueAnimator

class AnimationFrameListener(private val owner: DriverMarkerManager, private val index: Int) : ValueAnimator.AnimatorUpdateListener {
    
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (owner.markers[index] != null) {
            val rl = owner.markers[index]!!
            rl.setIcon(IconFactory.fromBitmap(owner.scaleBitmap(owner.manager.bitmap, animation.animatedValue as Int, animation.animatedValue as Int)))

            if (animation.animatedValue as Int == 1) {

                rl.recycle()
                owner.markers.removeAt(index)
            }
        }
    } 
    
}
