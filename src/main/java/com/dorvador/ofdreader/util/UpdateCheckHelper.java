/*
 * Asks the update server whether a newer app version exists and, if one does, passes its details
 * to AppUpdater.showUpdateDialog. checkUpdate first requires a live Activity, the stored agreement
 * flag and a network connection, then posts the request. UpdateHttpCallback moves both outcomes
 * onto the UI thread, where the optional wait dialog is always dismissed. MANUAL mode reports
 * network failure and no-update results with toasts, while HOME_AUTO stays silent. HOME_AUTO
 * prompts are limited per version through two shared-preference entries, which shouldPromptVersion
 * reads and recordPromptedVersion updates.
 */
package com.dorvador.ofdreader.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import callback.ResponseCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.NetworkUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.http.Bean.VersionUpdateInfo;

public final class UpdateCheckHelper {
    private UpdateCheckHelper() {
    }

    /**
     * Holds the activity, mode and dialog from request time, so the response is handled with the
     * same context that started it.
     */
    private static final class UpdateHttpCallback extends ResponseCallback<VersionUpdateInfo> {
        private final Activity hostActivity;
        private final UpdateCheckHelper.Mode mode;
        private final WaitDialog dialog;

        UpdateHttpCallback(Activity activity, UpdateCheckHelper.Mode mode, WaitDialog dialog) {
            this.hostActivity = activity;
            this.mode = mode;
            this.dialog = dialog;
        }

        /**
         * Any error response ends here and is reported as a connection timeout, but only in MANUAL
         * mode.
         */
        private static void showTimeoutToast(WaitDialog dialog, UpdateCheckHelper.Mode mode) {
            UpdateCheckHelper.dismissDialog(dialog);
            if (mode == UpdateCheckHelper.Mode.MANUAL) {
                ToastUtil.customShow("服务器连接超时，请稍后尝试");
            }
        }

        private static void handleResponseOnUi(Activity activity, UpdateCheckHelper.Mode mode,
                                               WaitDialog dialog, Response<VersionUpdateInfo> response) {
            UpdateCheckHelper.handleUpdateResponse(activity, mode, dialog, response);
        }

        @Override
        public void onSuccess(Response<VersionUpdateInfo> response) {
            // Using runOnUiThread keeps the dialog dismissal, the toasts and the update dialog on
            // the main thread, whichever thread delivers the callback.
            hostActivity.runOnUiThread(() -> handleResponseOnUi(hostActivity, mode, dialog, response));
        }

        @Override
        public void onError(Response<VersionUpdateInfo> response) {
            hostActivity.runOnUiThread(() -> showTimeoutToast(dialog, mode));
        }
    }
    /**
     * The stored count only applies to the version saved under KEY_LAST_PROMPT_VERSION, and a
     * different version resets it.
     */
    private static final String KEY_LAST_PROMPT_VERSION = "update_last_prompt_version";
    private static final String KEY_UPDATE_COUNT = "update_number";
    /**
     * With a value of 2, HOME_AUTO shows the dialog for one version at most twice.
     */
    private static final int MAX_PROMPT_COUNT = 2;

    public enum Mode {
        /**
         * 自动检查：同一版本最多提示 MAX_PROMPT_COUNT 次。
         */
        HOME_AUTO,
        /**
         * 用户主动触发：无版本提示次数上限。
         */
        MANUAL
    }

    /**
     * 自动检查更新。
     */
    public static void checkUpdateAuto(Context context) {
        // No wait dialog is passed, and a Context that is not an Activity ends the check without a
        // request.
        checkUpdate(context, Mode.HOME_AUTO, null);
    }

    /**
     * 手动检查更新，结束时关闭传入的等待对话框。
     */
    public static void checkUpdateManual(Activity activity, WaitDialog waitDialog) {
        checkUpdate(activity, Mode.MANUAL, waitDialog);
    }

    private static void checkUpdate(Context context, Mode mode, WaitDialog dialog) {
        // An Activity is required because the callback posts through runOnUiThread and the update
        // dialog needs one to show.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            dismissDialog(dialog);
            return;
        }
        Activity activity = (Activity) context;
        // No request is sent until this stored flag is true, and in both modes the check then ends
        // with no message.
        if (!AppSP.getBoolean("dorvador_agreement")) {
            dismissDialog(dialog);
            return;
        }
        if (!NetworkUtils.netWorkJudge()) {
            dismissDialog(dialog);
            if (mode == Mode.MANUAL) {
                ToastUtil.customShow("网络异常，请尝试设置网络");
            }
            return;
        }
        // The callback gets the mode and dialog, so the dialog stays open until the server answers
        // or fails.
        OkGo.<VersionUpdateInfo>post(ReaderConstants.server("https://update.vendor.example/client/api/version/update"))
                .headers("uid", ReaderConstants.USER_ID)
                .headers("token", ReaderConstants.ACCOUNT_NAME)
                .params("version", getAppVersion(), new boolean[0])
                .params("versionType", ReaderConstants.OS_NAME, new boolean[0])
                .params("productName", ReaderConstants.DEVICE_TYPE, new boolean[0])
                .execute(new UpdateHttpCallback(activity, mode, dialog));
    }

    /**
     * Accepts null and ignores any exception from dismiss, so every exit path can call it without
     * extra checks.
     */
    private static void dismissDialog(WaitDialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    private static void handleUpdateResponse(Activity activity, Mode mode, WaitDialog dialog,
                                             Response<VersionUpdateInfo> response) {
        // The dialog is dismissed before any other check, so it closes even if the activity is
        // finishing or no update exists.
        dismissDialog(dialog);
        if (activity.isFinishing()) {
            return;
        }
        // An empty response is treated as no update, not as an error.
        if (response == null || response.body() == null) {
            if (mode == Mode.MANUAL) {
                ToastUtil.customShow("已是最新版本");
            }
            return;
        }
        VersionUpdateInfo.DataBean data = response.body().getData();
        if (data == null || !data.isIsUpdate()) {
            if (mode == Mode.MANUAL) {
                ToastUtil.customShow("已是最新版本");
            }
            return;
        }
        // The limit is checked before the prompt is recorded, so the count only goes up when the
        // dialog is actually shown.
        if (mode == Mode.HOME_AUTO && !shouldPromptVersion(data.getVersion())) {
            return;
        }
        if (mode == Mode.HOME_AUTO) {
            recordPromptedVersion(data.getVersion());
        }
        AppUpdater.showUpdateDialog(activity, data.getVersion(), data.getFileMD5(), data.getFileSize(),
                data.getUpdateDesc(), data.isIsForceUpdate(), data.getOssPath());
    }

    /**
     * For example, with stored version "2.0" and count 2, a latest version of "2.0" gives 2 < 2,
     * which is false, so there is no prompt. A latest version of "2.1" resets the count to 0 and
     * returns true. An empty version never prompts.
     */
    private static boolean shouldPromptVersion(String latestVersion) {
        if (TextUtils.isEmpty(latestVersion)) {
            return false;
        }
        String lastPromptedVersion = AppSP.getString(KEY_LAST_PROMPT_VERSION);
        int promptCount = AppSP.getInt(KEY_UPDATE_COUNT);
        if (!latestVersion.equals(lastPromptedVersion)) {
            promptCount = 0;
        }
        return promptCount < MAX_PROMPT_COUNT;
    }

    /**
     * This uses the same reset rule as shouldPromptVersion. With stored "2.0" and count 1,
     * recording "2.0" saves count 2, which blocks later auto prompts for that version.
     */
    private static void recordPromptedVersion(String latestVersion) {
        String lastPromptedVersion = AppSP.getString(KEY_LAST_PROMPT_VERSION);
        int promptCount = AppSP.getInt(KEY_UPDATE_COUNT);
        if (!latestVersion.equals(lastPromptedVersion)) {
            promptCount = 0;
        }
        promptCount++;
        AppSP.putInt(KEY_UPDATE_COUNT, promptCount);
        AppSP.putString(KEY_LAST_PROMPT_VERSION, latestVersion);
    }

    /**
     * The result is sent as the "version" parameter. It comes from ReaderConstants.PHONE_NUMBER
     * when that is non-empty and from the built-in literal otherwise.
     */
    static String getAppVersion() {
        if (!TextUtils.isEmpty(ReaderConstants.PHONE_NUMBER)) {
            return ReaderConstants.PHONE_NUMBER;
        }
        // 默认版本号
        return "3.5.08";
    }

}
