/*
 * Shows a list of strings for the user to pick from. The caller fills items and callback before
 * showing the dialog. onCreate picks the day or night layout, then wires a ChoiceAdapter and a
 * ChoiceItemClickListener to the list.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import java.util.List;

public class ChoiceDialog extends Dialog {
    /**
     * The adapter reads this on every count and bind, so it must be non-null by the time the list
     * first draws.
     */
    List<String> items;
    ItemSelectCallback callback;
    ChoiceAdapter adapter;
    private ListView listView;

    ChoiceDialog(Context context) {
        super(context, R.style.SimpleDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.simple_selector_dialog_night);
        } else {
            setContentView(R.layout.simple_selector_dialog);
        }
        this.listView = (ListView) findViewById(R.id.lsv_choices);
        // This is the only place adapter is set, so it stays null until the dialog is created.
        this.adapter = new ChoiceAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ChoiceItemClickListener(this));
    }
}
