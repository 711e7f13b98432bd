/*
 * Holds one shared Symbol sentinel, labelled NO_DECISION, for use as a marker value.
 */
package unnamed

internal object DecisionMarkers {

    val noDecision: Any = Symbol("NO_DECISION")

}
