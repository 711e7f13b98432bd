package unnamed

/**
 * A screen with the bonus picker, whose presenter keeps the chosen bonuses.
 */
interface BonusPickerView {
    val presenter: BonusPresenter
}
