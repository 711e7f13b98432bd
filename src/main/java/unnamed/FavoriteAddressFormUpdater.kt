/*
 * Reacts to a pair whose first element is an address id. For any nonzero id, it sets click
 * listeners on both point-choice buttons, each carrying the pair. It then stores the id on the
 * fragment, shows the delete button and starts an animator that moves the confirm button down. A
 * zero id leaves the form untouched.
 */
package unnamed

import androidx.lifecycle.Observer
import telsanix.portland.R
import telsanix.all.ui.custom_views.ShimmerMaterialButton
import telsanix.all.utils.AnimationUtils

internal class FavoriteAddressFormUpdater (
    val fragment: FavoriteAddressFormFragment
): Observer<Pair<Number, *>> {
    override fun onChanged(pair: Pair<Number, *>) {
        // toInt truncates whatever Number arrives, so 3.7 gives id 3 and 0.4 gives 0, which skips
        // the update.
        val addressId = pair.first.toInt()
        if (addressId != 0) {
            fragment.requireView().findViewById<ShimmerMaterialButton>(R.id.favorite_address_form_choice_as_second_point)
                .setOnClickListener(OnFavoriteButtonClickListener(0, this, pair))
            fragment.requireView().findViewById<ShimmerMaterialButton>(R.id.favorite_address_form_choice_as_first_point)
                .setOnClickListener(OnFavoriteButtonClickListener(1, this, pair))
            fragment.addressId = addressId
            setVisible(fragment.requireView().findViewById(R.id.favorite_address_form_delete), true)
            AnimationUtils.createFloatAnimator(
                fragment.requireView().findViewById(R.id.favorite_address_form_confirm),
                "translationY", 0.0f, 500.0f, 400
            ).apply {
                addListener(FavoriteAddressAnimatorListener(this@FavoriteAddressFormUpdater))
                start()
            }
        }
    }
}
