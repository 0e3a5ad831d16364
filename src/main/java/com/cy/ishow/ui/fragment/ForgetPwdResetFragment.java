/*
 * Backs the second step of a password reset: it shows the phone number it was created for,
 * collects a verification code and a new password, and can ask the server to resend the code.
 * newInstance hands out one shared static instance and replaces its arguments on each call.
 * onCreate copies the phone number out of those arguments, and onCreateView binds the views and
 * displays it. The host reads the typed values through getCodeAndPassword, and the resend button
 * sends a request whose outcome is shown as a toast.
 */
package com.cy.ishow.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.HttpTask;
import com.cy.ishow.http.JsonParse.HttpDataTag;
import com.cy.ishow.http.RequestUtils;
import com.zenlanor.sdk.toolbox.tools.ToastUtils;

/**
 * The fragment is its own click listener, and only the resend button registers it, so onClick
 * never checks which view was clicked.
 */
public class ForgetPwdResetFragment extends Fragment implements View.OnClickListener {

    private TextView mViewResetPhoneNum;
    private EditText mTextResetVerifyCode;
    private EditText mTextResetPwd;
    private Button mBtnResetResend;

    private String mStrResetPhoneNum;
    private String mStrResetPwd;
    private String mStrResetCode;
    /**
     * Shared by every newInstance call, and set back to null in onDestroy.
     */
    public static ForgetPwdResetFragment mPwdResetFragment;

    public interface ResetPasswordCallBack {
        void onCodeAndPassword(String code,String pwd);
    }

    /**
     * Once created, the same static instance is returned on every call until it is destroyed.
     * Each call replaces its arguments with the given phone number.
     */
    public static ForgetPwdResetFragment newInstance(String phoneNum) {
        if (mPwdResetFragment == null) {
            mPwdResetFragment = new ForgetPwdResetFragment();
        }
        // A fresh Bundle on each call means earlier arguments are dropped rather than merged.
        Bundle bundle = new Bundle();
        bundle.putString("resetphoneNum", phoneNum);
        mPwdResetFragment.setArguments(bundle);
        return mPwdResetFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the phone number stays null, and the concatenation in onCreateView
        // then shows the text null after the prefix.
        if (args != null) {
            mStrResetPhoneNum = args.getString("resetphoneNum");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference goes with the screen, so it keeps neither its views nor its activity.
        mPwdResetFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_forget_pwd_fragment,container,false);
        mViewResetPhoneNum = (TextView) view.findViewById(R.id.tv_reset_phone_num);
        mTextResetVerifyCode = (EditText) view.findViewById(R.id.et_reset_verify_code);
        mTextResetPwd = (EditText) view.findViewById(R.id.et_reset_password);
        mBtnResetResend = (Button) view.findViewById(R.id.btn_reset_resend_message);

        // The number comes from the arguments read in onCreate.
        mViewResetPhoneNum.setText("(+86) " + mStrResetPhoneNum);

        mBtnResetResend.setOnClickListener(this);

        return view;
    }

    /**
     * Reads whatever is typed at the moment of the call, so it must run after onCreateView has
     * bound both fields. Empty fields give empty strings, and the callback runs synchronously
     * before this method returns.
     */
    public void getCodeAndPassword(ResetPasswordCallBack callBack){
        mStrResetCode = mTextResetVerifyCode.getText().toString();
        mStrResetPwd = mTextResetPwd.getText().toString();
        callBack.onCodeAndPassword(mStrResetCode,mStrResetPwd);
    }

    /**
     * 重发验证码
     */
    @Override
    public void onClick(View v) {
        // Each click starts a separate request for the phone number read from the arguments.
        HttpTask.getInstance().startRequest(RequestUtils.sendResetCode(mStrResetPhoneNum), HttpDataTag.SEND_RESET_CODE,
                new HttpResponseListener<Object>() {
                    @Override
                    public void onSuccess(HttpDataTag tag, Object response) {
                        ToastUtils.ToastShort(getActivity(), R.string.reset_code_sent);
                    }

                    @Override
                    public void onFailure(HttpDataTag tag, String errorCode, String errorMsg) {
                        // Only the server message is shown, and the error code is not used.
                        ToastUtils.ToastShort(getActivity(), errorMsg);
                    }
                });
    }
}
