/*
 * Holds an EnterPhoneFragment as source and implements Listener without declaring members.
 */
package unnamed

class SourceHolder(val source: EnterPhoneFragment) : Listener
