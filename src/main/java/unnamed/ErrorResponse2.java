package unnamed;

/**
 * The API status of a backend reply: its "code" (0 = ok) and a text that goes with it (the
 * server's reason, or a value of the reply such as an uploaded image's URL).
 */
public class ErrorResponse2 {
    private final int code;
    private final String data;
    /**
     * Any object the request attaches; its type is up to the caller.
     */
    private final Object extra;

    public ErrorResponse2(int code, String data, Object extra) {
        this.code = code;
        this.data = data;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public Object getExtra() {
        return extra;
    }

    /** The server answered with code 0. */
    public boolean isSuccess() {
        return code == 0;
    }

    /** The server answered and its reply was read; -1 marks a request that got no usable reply. */
    public boolean isValid() {
        // A valid reply can still be a failure: isSuccess also needs code 0.
        return code != -1;
    }
}
