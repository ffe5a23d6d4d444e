package unnamed;

import com.wellatro.child.ui.settings.HuoDongActivity;

public class HuoDongBackCallback implements ActionBarListener {
    public HuoDongBackCallback(HuoDongActivity mHuoDongActivity) {
        activity = mHuoDongActivity;
    }

    final HuoDongActivity activity;
    @Override
    public void onBackClick() {
        activity.onBack(null);
    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onSecondActionClick() {

    }
}
