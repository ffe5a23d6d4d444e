/*
 * Checked exception carrying an ErrorCode, with the code's enum name as its message.
 */
package unnamed;

public class QueueException extends Exception {
    private final ErrorCode code;

    public QueueException(ErrorCode code) {
        super(code.name());
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
