/*
 * Receives a link from the launching intent, checks that it ends in 21 lowercase letters or
 * digits, and forwards the text after the last slash to RecoveryActivity as a hash code.
 * isDeepLinkLaunch stores that text in userConfirmationHashCode, and onCreate reads the field only
 * after the check returns true. When the intent has no data or the pattern fails, the link is
 * logged (if present) and onCreate starts nothing.
 */
package com.norvarix.library.presentation.deep_launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.norvarix.library.presentation.common.BaseActivity;
import com.norvarix.library.presentation.recovery.RecoveryActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLaunchActivity extends BaseActivity {

    private static final String LOG_TAG = "AtrL:" + DeepLaunchActivity.class.getSimpleName();
    /**
     * matches() needs the whole link to fit, so the last 21 characters must all be in a-z or 0-9;
     * a link ending in 20 such characters, or in one uppercase letter, is rejected.
     */
    private static final String DEEP_LINK_RESTORE_PASSWORD_PATTERN = ".*([a-z0-9]){21}$";
    private String userConfirmationHashCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDeepLinkLaunch()) {
            launchRecoveryActivity(userConfirmationHashCode);
        }
    }

    private boolean isDeepLinkLaunch() {
        Uri link = getIntent().getData();
        if (link != null) {
            String linkData = link.toString();
            if (isDeepLinkDataValid(linkData)) {
                // The hash is everything after the last slash, and it can be longer than 21
                // characters. For "x/ab" plus 21 more valid characters, the result is those 23
                // characters. A link with no slash gives lastIndexOf -1, so the whole link is
                // kept.
                userConfirmationHashCode = linkData.substring(linkData.lastIndexOf("/") + 1, linkData.length());
                return true;
            } else {
                Log.e(LOG_TAG, "Incorrect \"DeepLink\" data received:\n" + linkData);
            }
        }
        return false;
    }

    private boolean isDeepLinkDataValid(String linkData) {
        // The pattern is compiled again on every call; it is used once per launch.
        Pattern pattern = Pattern.compile(DEEP_LINK_RESTORE_PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(linkData);
        return matcher.matches();
    }

    private void launchRecoveryActivity(String hashCode) {
        // The hash is passed with the key "EXTRA_HASH_CODE", together with
        // FLAG_ACTIVITY_CLEAR_TOP. finish() then removes this activity, so it is not left in the
        // back stack.
        navigate(RecoveryActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP, false, "EXTRA_HASH_CODE", hashCode);
        finish();
    }
}
