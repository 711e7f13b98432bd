/*
 * On each animation frame, redraws one marker from the DriverMarkerManager with the taxi icon
 * scaled to the animated value for both width and height. When that value reaches 1, it takes the
 * marker off the map and out of the manager's list.
 */
package unnamed

import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class AnimationFrameListener(private val owner: DriverMarkerManager, private val index: Int) : ValueAnimator.AnimatorUpdateListener {
    
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // A slot that is already null is skipped. The icon resource is decoded again on every
        // frame.
        if (owner.markers[index] != null) {
            val rl = owner.markers[index]!!
            rl.setIcon(BitmapDescriptorFactory.fromBitmap(owner.scaleBitmap(BitmapFactory.decodeResource(TelsaNixApplication.get().resources, R.drawable.taxi_car_icon), animation.animatedValue as Int, animation.animatedValue as Int)))

            if (animation.animatedValue as Int == 1) {

                rl.remove()
                owner.markers.removeAt(index)
            }
        }
    } 
    
}
