package unnamed

/** A way to get help that SendProblemFragment lists: its title, the problem list it opens (-1, -2) and its icon. */
data class HelpMethod(val title: String, val listType: Int, val iconRes: Int)
