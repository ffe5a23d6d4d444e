package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The user agreement named in the registration form opens when tapped.
 */
class AgreementClickSpan extends ClickableSpan {
    final MobileRegisterFragment fragment;

    AgreementClickSpan(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        // Passes on the tapped view; the span holds no link of its own.
        fragment.openAgreement(widget);
    }
}
