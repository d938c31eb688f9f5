package com.dorvador.ofdreader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorvador.commonlibs.base.BaseApplication;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.callback.ActivityItem;
import com.dorvador.ofdreader.callback.ActivityRecord;
import com.dorvador.ofdreader.callback.ActivityWindow;
import com.dorvador.ofdreader.callback.DorvadorAidlInterface;
import com.dorvador.ofdreader.callback.OnDorvadorAppCallBack;
import com.dorvador.ofdreader.callback.RespondEntity;
import com.dorvador.ofdreader.model.ActivityModel;
import com.dorvador.ofdreader.service.SWAppService;
import com.dorvador.ofdreader.util.ActivityVisibilityTracker;
import com.dorvador.ofdreader.xunfei_cloudvoice.VoiceInitializer;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.DayNightAware;

/**
 * The application (one instance in each process: the main one and each OFDReaderN window). It
 * starts the database, keeps the activity groups of the conversion and merge flows, the screens
 * that follow the day/night setting, the link to SWAppService for the reader windows and the
 * callbacks of apps waiting for a document back; the outside SDKs start once the user has accepted
 * the agreement.
 */
public class OfdReaderApplication extends BaseApplication {

    /** Placeholders like the one ShareHelper's WeChat share uses; no real key is kept here. */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String FILE_PROVIDER = "com.dorvador.ofdreader.fileProvider";

    private static OfdReaderApplication instance;

    /** Set by the speech presenter once it listens to the speech engine. */
    public static boolean speechInitialized;

    private static final List<ActivityModel> firstActivities = new ArrayList<>();
    private static final List<ActivityModel> secondActivities = new ArrayList<>();
    private static final List<ActivityModel> thirdActivities = new ArrayList<>();
    private static final List<ActivityModel> fourthActivities = new ArrayList<>();

    /** True once the OCR service can be used (the OCR stand-in reads invoices offline and needs no token). */
    public boolean ocrTokenReady;
    /** Set when an annotation was deleted from the list: the reader reopens its document on resume. */
    public boolean privacyAccepted;

    /** Callbacks of the apps that opened a document through the READER action, by package. */
    public final Map<String, OnDorvadorAppCallBack> appCallbacks = new HashMap<>();

    private final List<DayNightAware> views = new ArrayList<>();
    private final ActivityVisibilityTracker visibilityTracker = new ActivityVisibilityTracker();
    private boolean firstStartDone;
    private String pendingInstallPath;
    private DorvadorAidlInterface windowService;
    /** This process's reader window, waiting for SWAppService to connect before it is registered. */
    private ActivityRecord pendingWindow;

    private final ServiceConnection windowConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            windowService = DorvadorAidlInterface.Stub.asInterface(service);
            sendPendingWindow();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            windowService = null;
        }
    };

    public static OfdReaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FlowManager.init(this);
        // An update downloaded while the app is in use is installed once it goes to the background.
        visibilityTracker.register(this, new ActivityVisibilityTracker.ActivityVisibilityListener() {
            @Override
            public void onForeground() {
                firstStartDone = true;
            }

            @Override
            public void onBackground() {
                if (pendingInstallPath != null) {
                    DeviceUtils.ApkInstall(OfdReaderApplication.this, pendingInstallPath, FILE_PROVIDER);
                    pendingInstallPath = null;
                }
            }
        });
        bindService(new Intent(this, SWAppService.class), windowConnection, Context.BIND_AUTO_CREATE);
        if (AppSP.getBoolean("dorvador_agreement")) {
            initSdks();
        }
    }

    /**
     * Starts the outside SDKs; only after the user has accepted the agreement.
     */
    public void initSdks() {
        ocrTokenReady = true;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        wxApi.registerApp(WECHAT_APP_ID);
    }

    /**
     * Starts the speech engine before the first reading aloud.
     */
    public static void initSpeech() {
        if (!speechInitialized) {
            VoiceInitializer.getInstance();
        }
    }

    public static void addFirstActivity(ActivityModel model) {
        firstActivities.add(model);
    }

    public static void addSecondActivity(ActivityModel model) {
        secondActivities.add(model);
    }

    public static void addThirdActivity(ActivityModel model) {
        thirdActivities.add(model);
    }

    public static void addFourthActivity(ActivityModel model) {
        fourthActivities.add(model);
    }

    public static void finishFirstActivities() {
        finishAll(firstActivities);
    }

    public static void finishSecondActivities() {
        finishAll(secondActivities);
    }

    private static void finishAll(List<ActivityModel> group) {
        for (ActivityModel model : group) {
            if (model.isFinish()) {
                model.getActivity().finish();
            }
        }
        group.clear();
    }

    public void addView(DayNightAware view) {
        views.add(view);
    }

    public void removeView(DayNightAware view) {
        views.remove(view);
    }

    /**
     * Stores the setting and lets every registered screen restyle itself.
     */
    public void setDayNightTheme(boolean night) {
        AppSP.putBoolean("set_daynight", night);
        for (DayNightAware view : new ArrayList<>(views)) {
            view.applyDayNightTheme();
        }
    }

    /**
     * A theme set on an activity reaches only the views inflated afterwards, so the registered
     * activities are recreated to show the new one.
     */
    public void releaseViews() {
        for (DayNightAware view : new ArrayList<>(views)) {
            if (view instanceof Activity) {
                ((Activity) view).recreate();
            }
        }
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    /** True once one of the app's screens has been shown in this process. */
    public boolean isFirstStartDone() {
        return firstStartDone;
    }

    public void setPendingInstallPath(String path) {
        pendingInstallPath = path;
    }

    /**
     * Hands the saved document back to the app that asked for it, if that app registered a callback.
     */
    public void dispatchResult(String packageName, RespondEntity entity) {
        OnDorvadorAppCallBack callBack = appCallbacks.get(packageName);
        if (callBack == null) {
            return;
        }
        try {
            callBack.onResponse(entity);
        } catch (RemoteException e) {
            appCallbacks.remove(packageName);
        }
    }

    /**
     * Registers this process's reader window (an OFDReaderN) with SWAppService under its class name
     * and document path, at once or as soon as the service is connected.
     */
    public void registerWindow(String name, ActivityWindow window, String path) {
        pendingWindow = new ActivityRecord(name, window, path);
        sendPendingWindow();
    }

    private void sendPendingWindow() {
        try {
            if (windowService != null && pendingWindow != null) {
                windowService.registerWindow(pendingWindow.getName(), pendingWindow.getWindow(), pendingWindow.getTitle());
                if (pendingWindow.getExtra() != null) {
                    windowService.setProperty(pendingWindow.getName(), pendingWindow.getExtra());
                }
                pendingWindow = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the reader window's record the path of its document's page thumbnail, which the window
     * switcher (MultitaskThumbnailActivity) shows; kept with the window while it waits for the service.
     */
    public void setWindowThumbnail(String name, String thumbnailPath) {
        if (pendingWindow != null) {
            pendingWindow.setData(thumbnailPath);
            return;
        }
        try {
            if (windowService != null) {
                windowService.setProperty(name, thumbnailPath);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Drops the reader window's record (SWAppService's openDocument removes the record by name). */
    public void unregisterWindow(String name) {
        pendingWindow = null;
        try {
            if (windowService != null) {
                windowService.openDocument(name);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** The open reader windows; empty until SWAppService is connected. */
    public List<ActivityItem> getActivityItems() {
        try {
            if (windowService != null) {
                return windowService.getActivityList();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /** Saves the document of the reader window with this id (its window saves when minimized). */
    public void saveDocument(String activityId) {
        try {
            if (windowService != null) {
                windowService.showWindow(activityId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Whether the reader window with this id has unsaved edits (what its window reports as visible). */
    public boolean hasUnsavedChanges(String activityId) {
        try {
            return windowService != null && windowService.isWindowOpen(activityId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void closeDocument(String activityId) {
        try {
            if (windowService != null) {
                windowService.closeDocument(activityId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
