package unnamed;

import org.json.JSONObject;

/**
 * What tapping a notice does: open a web page, a doc, a channel, or download an APK, with the
 * address or id it needs. A notice names it in "action" (one of the Type names, any case) and
 * "param"; a notice without an action opens its "url".
 */
public class NoticeAction {
    public enum Type {
        OPENWEBVIEW, OPENDOC, OPENCHANNEL, DOWNLOADAPK
    }

    public Type type = Type.OPENWEBVIEW;
    public String param;

    public static NoticeAction parse(JSONObject json) {
        NoticeAction action = new NoticeAction();
        String name = JsonHelper.getString(json, "action");
        if (name != null) {
            try {
                // Upper-casing lets any case match a Type name. An unknown name gives null for the
                // whole notice, not the web view default.
                action.type = Type.valueOf(name.toUpperCase());
            } catch (IllegalArgumentException e) {
                return null;
            }
            action.param = JsonHelper.getString(json, "param");
        } else {
            // With no action, the type stays OPENWEBVIEW and the page address becomes param.
            action.param = JsonHelper.getString(json, "url");
        }
        return action;
    }
}
