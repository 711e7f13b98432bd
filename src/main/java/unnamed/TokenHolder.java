/*
 * Immutable holder that keeps the token string and returns it from getValue.
 */
package unnamed;

public final class TokenHolder implements Token {
    private final String value;

    public TokenHolder(String label, String token) {
        value = token;
    }

    public final String getValue() {
        return value;
    }
}
