package unnamed;

/** A token's value, as TokenHolder keeps it. */
public interface Token {
    String getValue();
}
