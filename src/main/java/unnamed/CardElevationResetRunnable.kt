package unnamed

/**
 * Используется для сброса элевации [CardView].
  */
class CardElevationResetRunnable(private val holder: CarClassAdapter.ViewHolder) : Runnable {

    override fun run() {
        // Zero elevation removes the card's shadow.
        holder.cardView.cardElevation = 0f
    }
}
