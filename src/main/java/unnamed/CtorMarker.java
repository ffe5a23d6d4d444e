package unnamed;

/**
 * Marks the constructors that only this package's helpers call (always with null).
 */
public final class CtorMarker {
    /**
     * Private and never called, so null is the only value of this type.
     */
    private CtorMarker() {
    }
}
