/*
 * Turns a list position into an address choice by passing the item at that index to the screen's
 * address selection.
 */
package unnamed

import kotlin.jvm.internal.Lambda

internal class AddressClickHandler(private val observer: AddressSectionObserver<*>,
								   private val optionsHolder: OptionsHolder) : Lambda<Unit>(1),
	(Int) -> Unit {
	override fun invoke(position: Int) {
		VoiceAddressFragment.getViewModel(observer.view).getAddressSelection().select(optionsHolder.items[position])
	}
}
