/*
 * Checked exception carrying an ErrorCode; its message is the code's constant name.
 */
package unnamed;

public class DispatchException extends Exception {
    private final ErrorCode code;

    public DispatchException(ErrorCode code) {
        super(code.name());
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
