package unnamed;

/**
 * Host of MobileRegisterCodeFragment: the registration ended, ok or not.
 */
public interface RegisterListener {
    /**
     * ok tells the host whether the registration succeeded.
     */
    void finishWithResult(boolean ok);
}
