/*
 * One checkable entry in the report lists, holding a title, an integer id and a checked flag that
 * starts false and is flipped by taps.
 */
package unnamed;

import com.wellatro.child.ui.settings.InternalReportActivity;

public class ReportOption {
    final InternalReportActivity activity;

    public ReportOption(InternalReportActivity activity, String title, int id) {
        this.activity = activity;
        this.checked = false;
        this.title = title;
        this.id = id;
    }

    public int id;
    public String title;
    public boolean checked;
}
