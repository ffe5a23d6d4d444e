/*
 * Registration form for a mobile number and password. onAttach requires the host activity to
 * implement RegisterCallbacks, and onDetach puts back a shared no-op default; methods that touch
 * views or the keyboard compare the callback with that default to skip work once detached. A
 * register tap runs validateInput, which fills mobile and password, then setFormEnabled(false)
 * until the verify-code response re-enables the form.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.HipuWebViewActivity;

public class MobileRegisterFragment extends BaseFragment {
  /**
   * Doubles as the base fragment's tag and as the page name in analytics events.
   */
  static final String TAG = MobileRegisterFragment.class.getSimpleName();

  public static String mobileArgKey = "m";
  /**
   * Shared placeholder callback while detached; checks compare by identity with it, so any other
   * instance counts as attached.
   */
  static RegisterCallbacks defaultCallback = new NoOpRegisterCallbacks();
  ViewGroup mobileLinesContainer;
  ViewGroup passwordLinesContainer;
  /**
   * May hold the prefill argument until validateInput replaces it with 86 plus the typed number,
   * e.g. 13812345678 becomes 8613812345678; VerifyCodeCallback reads it.
   */
  String mobile = null;
  String password = null;
  private Button registerButton = null;
  private TextView agreementText = null;
  private EditText mobileInput = null;
  private EditText passwordInput = null;
  RegisterCallbacks callback = defaultCallback;
  private ImageView showPwdIcon = null;
  private boolean passwordVisible = false;

  public MobileRegisterFragment() {
    super();
    tag = TAG;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (!(activity instanceof RegisterCallbacks)) {
      throw new ClassCastException("Activity must implement fragment's callbacks.");
    }
    callback = (RegisterCallbacks) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_mobile_register_number_password, container,
        false);

    mobileInput = (EditText) v.findViewById(R.id.mobile);
    passwordInput = (EditText) v.findViewById(R.id.password);

    if (HipuApplication.getInstance().nightMode) {
      ((TextView) v.findViewById(R.id.country_code)).setTextColor(getResources().getColor
          (R.color.list_item_other_text_nt));
      mobileInput.setTextColor(getResources().getColor(R.color.list_item_other_text_nt));
      ((TextView) v.findViewById(R.id.password_string)).setTextColor(getResources().getColor
          (R.color.list_item_other_text_nt));
      passwordInput.setTextColor(getResources().getColor(R.color.list_item_other_text_nt));
    }

    mobileLinesContainer = (ViewGroup) v.findViewById(R.id.linesForMobile);
    // Both underline groups start in the unselected colour.
    setLinesSelected(mobileLinesContainer, false);

    passwordLinesContainer = (ViewGroup) v.findViewById(R.id.linesForPassword);
    setLinesSelected(passwordLinesContainer, false);

    mobileInput.setOnFocusChangeListener(new RegisterMobileFocusListener(this));
    passwordInput.setOnFocusChangeListener(new RegisterPasswordFocusListener(this));

    showPwdIcon = (ImageView) v.findViewById(R.id.showPwd);
    showPwdIcon.setOnClickListener(new ShowPasswordClickListener(this));

    registerButton = (Button) v.findViewById(R.id.btnRegister);
    registerButton.setOnClickListener(new RegisterClickListener(this));

    agreementText = (TextView) v.findViewById(R.id.txtAcceptAgreement);
    String agreementString = getString(R.string.user_accept_agreement2);

    // The clickable span runs from 《 through 》 inclusive, hence indexEnd + 1, so the agreement
    // string must contain both marks.
    int indexStart = agreementString.indexOf("《"), indexEnd = agreementString.indexOf("》");

    agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    // The SPANNABLE buffer type makes getText return a Spannable, so the cast below holds and the
    // span lands on the shown text.
    agreementText.setText(agreementString, TextView.BufferType.SPANNABLE);

    Spannable spannable = (Spannable) agreementText.getText();
    ClickableSpan clickSpan = new AgreementClickSpan(this);
    spannable.setSpan(clickSpan, indexStart, indexEnd + 1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    Bundle args = getArguments();
    if (args != null) {
      mobile = args.getString(mobileArgKey, null);
    }
    // With a prefilled number, focus goes straight to the password field.
    if (!TextUtils.isEmpty(mobile)) {
      mobileInput.setText(mobile);
      passwordInput.requestFocus();
    } else {
      mobileInput.requestFocus();
    }

    return v;
  }

  /**
   * Codes 23, 32 and 21 from the verify-code response each get their own message; any other code
   * falls back to the generic get-code failure message.
   */
  void showRegisterError(int errorCode) {
    switch (errorCode) {
      case 23:
        ToastUtil.showToast(getString(R.string.error_mobile_code_generate_failed), false);
        break;
      case 32:
        ToastUtil.showToast(getString(R.string.error_mobile_number_exist), false);
        break;
      case 21:
        ToastUtil.showToast(getString(R.string.error_mobile_register_failed), false);
        break;
      default:
        ToastUtil.showToast(getString(R.string.error_mobile_get_code_failed), false);
    }
  }

  void openAgreement(View v) {
    Intent bannerIntent = new Intent(getActivity(), HipuWebViewActivity.class);
    bannerIntent.putExtra("url", "file:///android_asset/agreement.html");
    startActivity(bannerIntent);
    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
  }

  /**
   * Colours every child of an underline container: the selected colour when focused, otherwise the
   * unselected colour for the current day or night mode; a null container is ignored.
   */
  final void setLinesSelected(ViewGroup container, boolean selected) {
    if (container != null) {
      int linesCount = container.getChildCount();

      boolean nightMode = HipuApplication.getInstance().nightMode;
      if (!selected) {
        for (int i = 0; i < linesCount; i++) {
          container.getChildAt(i).setBackgroundColor(
              getResources().getColor(nightMode ? R.color.underlinesNotSelected_nt : R.color
                  .underlinesNotSelected)
          );
        }
      } else {
        for (int i = 0; i < linesCount; i++) {
          container.getChildAt(i).setBackgroundColor(
              getResources().getColor(R.color.underlinesSelected)
          );
        }
      }
    }
  }

  /**
   * Skipped once detached. Hiding needs the mobile field's window token, so it is skipped before
   * that view exists; showing uses toggleSoftInput, which flips the keyboard's current state.
   */
  private void toggleKeyboard(boolean on) {
    if (callback != defaultCallback) {
      InputMethodManager inputMethodManager =
          (InputMethodManager) HipuApplication.getInstance().getSystemService(
              Context.INPUT_METHOD_SERVICE
          );

      if (on) {
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
      } else if (mobileInput != null) {
        inputMethodManager.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
      }
    }
  }

  void showCommError(int reason) {
    if (reason == 3) {
      ToastUtil.showToast(R.string.network_error, false);
    } else {
      ToastUtil.showToast(R.string.communication_error, false);
    }
  }

  /**
   * Skipped once detached, since the views may be gone. Disabling shows the in-progress label and
   * dims the button background to alpha 102 of 255, about 40%; enabling restores full alpha and
   * the keyboard.
   */
  void setFormEnabled(boolean enabled) {
    if (callback != defaultCallback) {
      registerButton.setEnabled(enabled);
      mobileInput.setEnabled(enabled);
      passwordInput.setEnabled(enabled);
      agreementText.setEnabled(enabled);

      if (enabled) {
        registerButton.setText(getResources().getString(R.string.register));
        registerButton.getBackground().setAlpha(255);
        toggleKeyboard(true);
      } else {
        registerButton.setText(getResources().getString(R.string.register_ing));
        registerButton.getBackground().setAlpha(102);
      }
    }
  }

  /**
   * Stops at the first failing check with a toast: mobile empty, not exactly 11 characters, not
   * starting with 1, then password empty or shorter than 6. password is stored before any check,
   * but mobile only after the number passes, so a rejected number keeps the previous mobile value.
   */
  final boolean validateInput() {
    password = passwordInput.getText().toString();
    String mobileNoCoutryCode = mobileInput.getText().toString();

    if (TextUtils.isEmpty(mobileNoCoutryCode)) {
      ToastUtil.showToast(getResources().getString(R.string.mobile_is_empty), false);
      return false;
    }

    if (mobileNoCoutryCode.length() != 11) {
      ToastUtil.showToast(getResources().getString(R.string.mobile_length_wrong), false);
      return false;
    }

    if (mobileNoCoutryCode.charAt(0) != '1') {
      ToastUtil.showToast(getResources().getString(R.string.mobile_wrong), false);
      return false;
    }

    mobile = "86" + mobileNoCoutryCode;

    if (TextUtils.isEmpty(password)) {
      ToastUtil.showToast(getString(R.string.password_is_empty), false);
      return false;
    }

    if (password.length() < 6) {
      ToastUtil.showToast(getString(R.string.pass_length_wrong), false);
      return false;
    }

    return true;
  }

  /**
   * Switches the password between masked and plain text; the selection is saved first and restored
   * after the transformation change so the cursor stays where it was.
   */
  final void onShowPwd(View view) {
    int start = passwordInput.getSelectionStart();
    int end = passwordInput.getSelectionEnd();

    passwordVisible = !passwordVisible;

    if (passwordVisible) {
      passwordInput.setTransformationMethod(null);
      showPwdIcon.setImageResource(R.drawable.register_display_icon_h);
    } else {
      passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
      showPwdIcon.setImageResource(R.drawable.register_display_icon);
    }
    passwordInput.setSelection(start, end);
  }

  @Override
  public void onPause() {
    toggleKeyboard(false);
    super.onPause();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Late verify-code callbacks see the default again and skip their view updates.
    callback = defaultCallback;
  }

  @Override
  public void onResume() {
    super.onResume();
    toggleKeyboard(true);
  }
}
