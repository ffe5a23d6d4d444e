/*
 * Shows a single splash image from a local file, scaled to the screen width, with a skip button
 * and a tappable image. newInstance puts the image path, link url and id into the argument bundle
 * and keeps the config in a field. onCreate reads the arguments back, and the click and skip
 * listeners then read clickUrl, splashId and splashConfig from this fragment. onResume hides the
 * status and navigation bars on Android 4.4 and later.
 */
package unnamed;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beibei.zaojiao.cn.R;

import java.io.File;

public class SplashScreenFragment extends BaseFragment {

    public static SplashScreenFragment newInstance(SplashConfig config) {
        SplashScreenFragment fragment = new SplashScreenFragment();
        // splashConfig is a plain field, not an argument, so a fragment recreated by the system
        // has it null while the bundled strings survive.
        fragment.splashConfig = config;

        Bundle args = new Bundle();
        args.putString("image_path", config.imagePath);
        // show url only when the action type is "link"
        args.putString("click_url", config.actionType == 0 ? config.clickUrl : null);
        // The id is stored as a string and later goes into the click analytics.
        args.putString("splash_id", String.valueOf(config.id));
        fragment.setArguments(args);
        return fragment;
    }

    private String imagePath;

    String clickUrl;
    String splashId;

    public SplashConfig splashConfig;
    private View skipButton;

    public SplashScreenFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePath = getArguments().getString("image_path");
            clickUrl = getArguments().getString("click_url");
            splashId = getArguments().getString("splash_id");
        }
        pageName = "splashScreen";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guide_fragment_splash_screen, container, false);
        ImageView splashScreenImageView = (ImageView) rootView.findViewById(R.id.splashScreenImageView);
        skipButton = rootView.findViewById(R.id.skipBtn);

        skipButton.setOnClickListener(new SplashSkipListener(this));

        // The scale makes the image fill the screen width. Example: a 540 px wide image on a 1080
        // px screen gets a scale of 2.0.
        Uri path = Uri.fromFile(new File(imagePath));
        // Any failure while loading or scaling the image is ignored, and the view then keeps its
        // default scaling.
        try {
            splashScreenImageView.setImageURI(path);
            Matrix matrix = splashScreenImageView.getImageMatrix();
            float scale = splashScreenImageView.getResources().getDisplayMetrics().widthPixels
                    / (float) splashScreenImageView.getDrawable().getIntrinsicWidth();
            matrix.postScale(scale, scale);
            splashScreenImageView.setImageMatrix(matrix);
            // The MATRIX scale type is needed, or the view would not use the matrix set above.
            splashScreenImageView.setScaleType(ImageView.ScaleType.MATRIX);
        } catch (Exception e) {

        }

        splashScreenImageView.setOnClickListener(new SplashClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_FULLSCREEN //hide statusbar of Android 4.4 or later
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    );
        }
    }

}
