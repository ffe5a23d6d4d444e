package unnamed;

/**
 * Host of MobileRegisterFragment: next = a code was sent to the number (the code step follows
 * with number and password), else registration is given up.
 */
public interface RegisterCallbacks {
    /**
     * mobile and password matter only when next is true.
     */
    void onRegisterStep(boolean next, String mobile, String password);
}
