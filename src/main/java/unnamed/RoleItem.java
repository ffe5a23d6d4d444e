package unnamed;

/**
 * One of the fixed roles of the guide's role screen; the description is what is sent to the
 * server.
 */
public class RoleItem {
    public int iconId;
    public String name;
    /**
     * This text, not name, goes to the server, so it must stay as the server knows it.
     */
    public String description;
    public boolean selected;

    public RoleItem() {
    }
}
