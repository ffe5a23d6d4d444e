package unnamed;

/**
 * A sign-in flow that a screen starts and forgets (guest login, Weibo login, name and password
 * login); its end goes to the callback, which a screen that goes away sets to null.
 */
public abstract class AccountDialog {

    /**
     * May be null once the screen that started the flow has gone; test before use.
     */
    protected BindCallback callback;

    public void setCallback(BindCallback callback) {
        this.callback = callback;
    }
}
