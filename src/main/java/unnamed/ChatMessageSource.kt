/*
 * Marks views that act as a chat message source, adding nothing beyond BaseView.
 */
package unnamed

interface ChatMessageSource : BaseView
