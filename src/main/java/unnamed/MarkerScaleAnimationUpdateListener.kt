package unnamed

import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * Shrinks the car marker of vehicle id to the animated size (px) and takes it off the map when the
 * animation reaches its end.
 */
class MarkerScaleAnimationUpdateListener(private val owner: DriverMarkerManager, private val id: Int) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val marker = owner.markers[id] ?: return
        val size = animation.animatedValue as Int
        if (animation.animatedFraction >= 1f) {
            marker.remove()
            owner.markers.remove(id)
            owner.markerIds.remove(id)
        } else {
            val icon = BitmapFactory.decodeResource(TelsaNixApplication.get().resources, R.drawable.taxi_car_icon)
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(owner.scaleBitmap(icon, size, size)))
        }
    }
}
