package unnamed

class StatusListener(val owner: RouteMapController) : MapCamera.OnStateChangedListener {
    override fun onStateChanged(i: Int) {
        owner.mode = i
        owner.tertiaryCallback.invalidate()

        // State 1 also reports a map move and starts the placeholder animation.
        if (i == 1) {
            owner.locationViewModel.onMapMoved()
            owner.activityRef.get()?.startPlaceholderAnimation()
        }
    }
}
