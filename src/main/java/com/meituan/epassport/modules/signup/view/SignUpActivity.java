package com.meituan.epassport.modules.signup.view;

import com.meituan.epassport.component.register.DefaultRegisterActivity;

/**
 * The sign-up screen EPassportSDK.signUp opens: the default register screen.
 */
public class SignUpActivity extends DefaultRegisterActivity {
}
