/*
 * Runs a reading-settings dialog that loads preferences from AppSP and a per-document
 * OfdFileSetting row, shows them in switches, radio buttons and a brightness seek bar, and applies
 * each change at once to the owning OfdFragment's view while saving it back. initSettings runs
 * from onCreateView only after ButterKnife has bound the views, so all widget access depends on
 * that order. Global options live under AppSP keys, while the single/double page choice is stored
 * per document in a row whose path is documentId. Navigation buttons are passed to an optional
 * ActionListener, and every call to it is null-checked.
 */
package com.dorvador.ofdreader.dialog;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.OfdFileSetting;
import com.dorvador.ofdreader.database.table.OfdFileSettingTable;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.util.FileUtil;

/**
 * 设置
 */
@SuppressLint("ValidFragment")
public class SettingsActionDialog extends DialogFragment
        implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.switch_brightness)
    CheckBox mSwitchBrightness;
    @BindView(R.id.single_page)
    RadioButton mSinglePage;
    @BindView(R.id.double_page)
    RadioButton mDoublePage;
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.typePage)
    RadioButton mTypePage;

    @BindView(R.id.lock_scale)
    SwitchCompat mLockScale;
    @BindView(R.id.setting_eye)
    SwitchCompat mSettingEye;
    @BindView(R.id.setting_simulation_turn_page)
    SwitchCompat mSettingSimulationTurnPage;
    @BindView(R.id.setting_S_pen)
    SwitchCompat setting_S_pen;
    @BindView(R.id.line_S_pen)
    LinearLayout line_S_pen;

    private String documentId;
    private boolean brightnessAuto;

    private boolean scaleEnabled  = true;
    private boolean typePageEnabled  = false;
    private boolean eyeProtect;
    private boolean simulationTurnPage;
    private boolean sPenChecked;
    private boolean doublePageMode = true;
    private boolean sPenAllowed;
    private boolean sPenSupported;
    private OfdFragment ofdFragment;

    private ActionListener actionListener;

    /**
     * Fragment recreation uses this constructor, so documentId, the sPen flags and ofdFragment
     * keep their defaults and ofdFragment stays null.
     */
    public SettingsActionDialog() {
    }

    /**
     * Only this constructor supplies the reader fragment and the document key, and the sPen row is
     * shown only when both sPen flags are true.
     */
    public SettingsActionDialog(OfdFragment ofdFragment, String documentId, boolean sPenAllowed, boolean sPenSupported) {
        this.documentId = documentId;
        this.ofdFragment = ofdFragment;
        this.sPenAllowed = sPenAllowed;
        this.sPenSupported = sPenSupported;
    }

    /**
     * Restores every widget from storage, then attaches listeners in an order chosen so that
     * restoring mostly does not re-save or re-apply values.
     */
    private void initSettings() {
        if (sPenAllowed && sPenSupported) {
            line_S_pen.setVisibility(View.VISIBLE);
            // When the key is absent the sPen option defaults to on; when the row is hidden it is
            // forced off without touching the stored value.
            sPenChecked = AppSP.getBoolean("set_S_pen", true);
        }else {
            line_S_pen.setVisibility(View.GONE);
            sPenChecked = false;
        }
        // 屏蔽RadioButton选中时小圆点，不同机型适配
        mSinglePage.setButtonDrawable(new StateListDrawable());
        mDoublePage.setButtonDrawable(new StateListDrawable());
        mTypePage.setButtonDrawable(new StateListDrawable());

        brightnessAuto = AppSP.getBoolean("set_isChecked");
        int brightness = AppSP.getInt("set_brightness");
        scaleEnabled = AppSP.getBoolean("set_enableScale", true);
        typePageEnabled = AppSP.getBoolean("set_typePage", false);
        eyeProtect = AppSP.getBoolean("set_eye", false);
        simulationTurnPage = AppSP.getBoolean("set_simulation_turn_page", false);
        // With no row for this document, doublePageMode keeps its initial true.
        OfdFileSetting fileSetting = new Select().from(OfdFileSetting.class).where(OfdFileSettingTable.path.eq(documentId)).querySingle();
        if(fileSetting != null) {
            doublePageMode = fileSetting.isSwipeVertical();
        }
        // The switch shows "locked", so its state is the inverse of scaleEnabled.
        mLockScale.setChecked(!scaleEnabled);
        // Attached after setChecked so the restored state does not trigger a save or a view
        // update.
        mLockScale.setOnCheckedChangeListener(this);
        mSettingEye.setChecked(eyeProtect);
        mSettingEye.setOnCheckedChangeListener(this);
        mSettingSimulationTurnPage.setChecked(simulationTurnPage);
        mSettingSimulationTurnPage.setOnCheckedChangeListener(this);
        setting_S_pen.setChecked(sPenChecked);
        setting_S_pen.setOnCheckedChangeListener(this);
        updateTypePageButton(typePageEnabled);

        // 设置亮度
        mSeekBar.setMax(255);
        // In auto mode only the bar position is restored, and any brightness change is left to the
        // auto switch handler below.
        if (brightnessAuto) {
            mSeekBar.setProgress(brightness);
        } else {
            // A stored -1, the same value the auto switch passes to setBrightness, shows the
            // system brightness on the bar.
            if (brightness == -1) {
                mSeekBar.setProgress(DeviceUtils.getSystemBrightness(getContext()));
                DeviceUtils.setBrightness(-1, getActivity());
            } else {
                mSeekBar.setProgress(brightness);
                DeviceUtils.setBrightness(brightness, getActivity());
            }
        }

        if (doublePageMode) {
            // The radio group listener is not attached yet, so this restore does not rewrite the
            // document row.
            mDoublePage.setChecked(true);
            // Its listener is already attached, so this runs the simulation handler, which stores
            // false and turns simulation mode off; double page and simulation paging are kept
            // exclusive.
            mSettingSimulationTurnPage.setChecked(false);
        } else {
            mSinglePage.setChecked(true);
        }

        // Attached after the progress is set so the restore does not write set_brightness.
        mSeekBar.setOnSeekBarChangeListener(this);
        mSwitchBrightness.setOnCheckedChangeListener(this);
        // Its listener is already attached; CompoundButton notifies only on a real change, so the
        // handler runs only if the stored state differs from the layout's initial state.
        mSwitchBrightness.setChecked(brightnessAuto);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Changes the view and the button look only; the caller saves the preference.
     */
    private void applyTypePage(boolean enable) {
        ofdFragment.getOfdView().setContentBox(enable, 5.0F);
        updateTypePageButton(enable);
    }

    private void updateTypePageButton(boolean enable) {
        Drawable drawable;
        if (enable) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.setting_type_page_press);
            mTypePage.setTextColor(ContextCompat.getColor(getContext() , R.color.ofd_bg));
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.setting_type_page_normal);
            mTypePage.setTextColor(ContextCompat.getColor(getContext() , R.color.navigation_tab_text_color_normal));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTypePage.setCompoundDrawables(null, drawable, null, null);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Lets other code move the bar; if the views are not bound yet mSeekBar is null and the
     * exception is caught.
     */
    public void setBrightnessProgress(int brightness) {
        try {
            mSeekBar.setProgress(brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Shared by all four switches and the brightness checkbox; each case stores its AppSP key
        // and updates the reader view.
        switch (buttonView.getId()) {
            case R.id.lock_scale:
                // Example: checking the lock gives scaleEnabled false, which turns off both zoom
                // and double-tap scaling and stores false.
                scaleEnabled = !isChecked;
                ofdFragment.getOfdView().setZoomEnabled(scaleEnabled);
                AppSP.putBoolean("set_enableScale", scaleEnabled);
                ofdFragment.getOfdView().setDoubleTabScale(scaleEnabled);
                break;
            case R.id.setting_eye:
                eyeProtect = isChecked;
                AppSP.putBoolean("set_eye", isChecked);
                if (eyeProtect) {
                    // Eye protection is a fixed tint colour; turning it off passes 0.
                    ofdFragment.getOfdView().setProtectEye(true, Color.parseColor("#F1E4D7"));
                } else {
                    ofdFragment.getOfdView().setProtectEye(false, 0);
                }
                FileUtil.logUpEvent(new Event.Screen("FileEyeshieldClick", "\u6587\u4ef6\u5185", new Event.Screen.EyeEvent(eyeProtect)).toString());
                break;
            case R.id.setting_simulation_turn_page:
                simulationTurnPage = isChecked;
                AppSP.putBoolean("set_simulation_turn_page", isChecked);
                if (simulationTurnPage) {
                    // This fires the radio group handler, which applies single page and saves the
                    // document row, so simulation paging always brings single page with it.
                    mSinglePage.setChecked(true);
                    ofdFragment.getOfdView().setSimulationMode(true);
                } else {
                    ofdFragment.getOfdView().setSimulationMode(false);
                }
                break;
            case R.id.setting_S_pen:
                sPenChecked = isChecked;
                AppSP.putBoolean("set_S_pen", isChecked);
                if (sPenChecked) {
                    // The touch mode values are passed as they stand, and the listener is told
                    // only after the view is updated.
                    ofdFragment.getOfdView().setWriteTouchMode(7);
                } else {
                    ofdFragment.getOfdView().setWriteTouchMode(5);
                }
                if (actionListener != null) {
                    actionListener.onSPenChanged(sPenChecked);
                }
                FileUtil.logUpEvent(new Event.Screen("FileS_penClick", "\u6587\u4ef6\u5185", new Event.Screen.EyeEvent(sPenChecked)).toString());
                break;
            case R.id.switch_brightness:
                brightnessAuto = isChecked;
                if (isChecked) {
                    // Auto mode disables the bar; switching back re-enables it and reapplies
                    // whatever value the bar holds.
                    DeviceUtils.setBrightness(-1, getActivity());
                    mSeekBar.setEnabled(false);
                } else {
                    mSeekBar.setEnabled(true);
                    DeviceUtils.setBrightness(mSeekBar.getProgress(), getActivity());
                }
                AppSP.putBoolean("set_isChecked", isChecked);
                break;
        }
    }

    /**
     * Clicks arrive through the binding class.
     */
    @OnClick({R.id.page_turn, R.id.setting_attr, R.id.catalogue, R.id.dialog_close, R.id.typePage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.page_turn:
                if (actionListener != null) {
                    actionListener.onPageTurn();
                }
                break;
            case R.id.setting_attr:
                if (actionListener != null) {
                    actionListener.onSettingAttr();
                }
                break;
            case R.id.catalogue:
                if (actionListener != null) {
                    actionListener.onCatalogue();
                }
                break;
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.typePage:
                // Toggles, applies to the view, saves, then logs the new state.
                typePageEnabled = !typePageEnabled;
                applyTypePage(typePageEnabled);
                AppSP.putBoolean("set_typePage", typePageEnabled);
                FileUtil.logUpEvent(new Event.Screen("FileAdaptScreenClick", "\u6587\u4ef6\u5185", new Event.Screen.FileAdaptScreenEvent(typePageEnabled)).toString());
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Writes the current switch values again; brightness and the per-document page mode are
        // not part of this.
        AppSP.putBoolean("set_enableScale", scaleEnabled);
        AppSP.putBoolean("set_typePage", typePageEnabled);
        AppSP.putBoolean("set_eye", eyeProtect);
        AppSP.putBoolean("set_simulation_turn_page", simulationTurnPage);
        AppSP.putBoolean("set_S_pen", sPenChecked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.dialog_theme);
        // Recreated by the system, the dialog has lost its reader and closes.
        if (ofdFragment == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; window size and position are set in onResume.
        View rootView = inflater.inflate(R.layout.fragment_settings_action, null);
        ButterKnife.bind(this, rootView);
        initSettings();
        return rootView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // In auto mode bar changes are ignored; fromUser is not checked, so changes made by code
        // are also applied and saved.
        if (brightnessAuto) {
            return;
        }
        DeviceUtils.setBrightness(progress, getActivity());
        AppSP.putInt("set_brightness", progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pins the dialog to the bottom at full width with its height wrapping the content.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_bottom_anim);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.single_page:
                doublePageMode = false;
                ofdFragment.applyReadSettings(false, scaleEnabled, typePageEnabled);
                FileUtil.logUpEvent(new Event.Screen("FileSingleModeClick", "\u6587\u4ef6\u5185").toString());
                break;
            case R.id.double_page:
                doublePageMode = true;
                // Fires the simulation switch handler, which turns simulation mode off and stores
                // false.
                mSettingSimulationTurnPage.setChecked(false);
                ofdFragment.applyReadSettings(doublePageMode, scaleEnabled, typePageEnabled);
                FileUtil.logUpEvent(new Event.Screen("FileMultiModeClick", "\u6587\u4ef6\u5185").toString());
                break;
        }
        // Upserts the row for this document; this also runs for any other checkedId, saving
        // doublePageMode unchanged.
        OfdFileSetting fileSetting = new Select().from(OfdFileSetting.class).where(OfdFileSettingTable.path.eq(documentId)).querySingle();
        if (fileSetting == null) {
            fileSetting = new OfdFileSetting();
        }
        fileSetting.setPath(documentId);
        fileSetting.setSwipeVertical(doublePageMode);
        fileSetting.save();
    }

    /**
     * Callbacks for buttons the dialog does not handle itself; the host sets it through
     * setActionListener.
     */
    public interface ActionListener {
        void onCatalogue();

        void onPageTurn();

        void onSettingAttr();

        void onSPenChanged(boolean isChecked);
    }
}
