/*
 * Fetches payment availability using the repository's own client and its stored token.
 */
package unnamed

internal suspend fun loadOrderStatus(repository: PaymentAvailableRepository) = repository.client.getPaymentAvailable(repository.prefManager.token)
