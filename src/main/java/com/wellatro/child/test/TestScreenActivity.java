/*
 * Reads the default display's metrics and shows pixel size, physical dots per inch, scaled density
 * and density bucket as plain text in a TextView that forms the whole content view.
 */
package com.wellatro.child.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class TestScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place, so every field read below comes from this one call.
        windowManager.getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int densityDpi = dm.densityDpi;
        float scaledDensity = dm.scaledDensity;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;

        StringBuilder sb = new StringBuilder();
        sb.append("width:" + dm.widthPixels + " ");
        sb.append("\t");
        sb.append("height:" + dm.heightPixels + " pixels\n");
        // xdpi and ydpi are physical pixels per inch along each axis, reported here under the
        // width and height labels.
        sb.append("width:" + dm.xdpi + " ");
        sb.append("\t");
        sb.append("height" + dm.ydpi + " pixels per inch\n");
        sb.append("scaled density:" + dm.scaledDensity + "\n");
        sb.append("Density dpi:" + dm.densityDpi + " dots per inch\n");

        String densityDesp = null;
        // Only five buckets get a label: 120, 160, 240, 213 and 320 dpi. Any other value, such as
        // 480, leaves densityDesp null, and the last line reads "density: null".
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                densityDesp = "low";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityDesp = "middle";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityDesp = "high";
                break;

            case DisplayMetrics.DENSITY_TV:
                densityDesp = "tv";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityDesp = "extra high";
                break;

        }

        sb.append("density: " + densityDesp + "\n");
        TextView tv = new TextView(this);
        tv.setText(sb.toString());
        setContentView(tv);
    }
}
