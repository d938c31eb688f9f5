/*
 * Drives the reader's bottom toolbar. It finds the toolbar buttons inside a given container and
 * gives each one a touch listener that swaps the icon and label color while pressed. On a release
 * inside the button, it forwards the matching action to a MenuActionListener, often logging events
 * as well. The more button instead opens a MoreDialog built from this presenter's option flags,
 * and each choice made there goes to the same listener before the dialog closes. Setters change
 * state that every touch listener reads, such as the lock flag and the conversion direction, so
 * each change applies from the next touch on.
 */
package com.dorvador.ofdreader.presenter;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.dialog.MoreDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdview.OFDView;
import com.umeng.analytics.MobclickAgent;

public class BottomMenuPresenter {

    /**
     * Root searched for every button id; each button is expected to hold a stateImage icon and a
     * stateText label, which the touch listener and setToOfdMode look up.
     */
    private LinearLayout container;

    private LinearLayout navButton;

    private LinearLayout conversionButton;

    private LinearLayout receiveButton;

    private LinearLayout settingsButton;

    private LinearLayout dayNightButton;

    private LinearLayout dayButton;

    private LinearLayout voiceButton;

    private LinearLayout sealButton;

    private LinearLayout attrButton;

    private LinearLayout moreButton;

    private LinearLayout annotationButton;
    /**
     * Passed unchanged to MoreDialog each time it opens; this class reads them nowhere else.
     */
    private boolean showSealOption;
    private boolean showToolOption;
    private OFDView ofdView;
    private MenuActionListener listener;

    /**
     * Asked for the current page's bookmark state just before the more dialog is built.
     */
    private BookMarkPresenter bookmarkChecker;
    /**
     * While true, every PressStateListener consumes touches with no pressed feedback and no
     * action.
     */
    private boolean locked;
    /**
     * Holds the inverse of the argument to setToOfdMode; it chooses the conversion button's icon
     * and text and is passed to MoreDialog.
     */
    private boolean toOfdMode;
    private boolean attrEnabled;
    /**
     * Starts true, so MoreDialog receives true for this flag unless setBookmarkEnabled(false) is
     * called first.
     */
    private boolean bookmarkEnabled = true;
    private boolean pendingFlag;
    private boolean annotationEnabled;

    /**
     * All views are found and listeners attached here, so the container must already be inflated
     * with every button id.
     */
    public BottomMenuPresenter(LinearLayout container, OFDView ofdView, MenuActionListener listener,
                               boolean annotationEnabled, boolean showSealOption, boolean showToolOption,
                               BookMarkPresenter bookmarkChecker) {
        this.container = container;
        this.ofdView = ofdView;
        this.listener = listener;
        this.annotationEnabled = annotationEnabled;
        this.showSealOption = showSealOption;
        this.showToolOption = showToolOption;
        this.bookmarkChecker = bookmarkChecker;

        initViews();
    }

    /**
     * A missing id makes findViewById return null, and the setOnTouchListener calls below then
     * throw.
     */
    private void initViews() {
        navButton = container.findViewById(R.id.actionNav);
        conversionButton = container.findViewById(R.id.actionDocConversion);
        receiveButton = container.findViewById(R.id.actionResive);
        settingsButton = container.findViewById(R.id.actionSettings);
        dayNightButton = container.findViewById(R.id.actionDayNight);
        dayButton = container.findViewById(R.id.actionDay);
        voiceButton = container.findViewById(R.id.actionVoice);
        sealButton = container.findViewById(R.id.actionSeal);
        attrButton = container.findViewById(R.id.actionAttr);
        moreButton = container.findViewById(R.id.actionMore);
        annotationButton = container.findViewById(R.id.actionAnnotation);

        // Each button gets its own listener instance holding its normal and pressed icons; the
        // conversion button gets none here because setToOfdMode picks its icons.
        navButton.setOnTouchListener(new PressStateListener(R.drawable.bottom_menu_mulu_normal, R.drawable.bottom_menu_mulu_press));
        receiveButton.setOnTouchListener(new PressStateListener(R.mipmap.resive_dark, R.mipmap.resive_light));
        settingsButton.setOnTouchListener(new PressStateListener(R.drawable.bottom_menu_setting_normal, R.drawable.bottom_menu_setting_press));
        dayNightButton.setOnTouchListener(new PressStateListener(R.drawable.bottom_menu_moon_normal, R.drawable.bottom_menu_noon_press));
        dayButton.setOnTouchListener(new PressStateListener(R.drawable.bottom_menu_sun_normal, R.drawable.bottom_menu_sun_press));
        voiceButton.setOnTouchListener(new PressStateListener(R.drawable.bottom_menu_voice_normal, R.drawable.bottom_menu_voice_press));
        sealButton.setOnTouchListener(new PressStateListener(R.drawable.bottom_menu_validsign_normal, R.drawable.bottom_menu_validsign_press));
        annotationButton.setOnTouchListener(new PressStateListener(R.drawable.vector_drawable_ic_draw_dark, R.drawable.vector_drawable_ic_draw_light));
        attrButton.setOnTouchListener(new PressStateListener(R.drawable.setting_attr_normal, R.drawable.setting_attr_press));
        moreButton.setOnTouchListener(new PressStateListener(R.drawable.menu_more_normal, R.drawable.menu_more_press));
        // Checked once at construction: the button stays as laid out only when annotation is
        // enabled and the view is editable. A later switch to read-only mode does not hide it by
        // itself, but hideAnnotationButton can.
        if (!annotationEnabled || ofdView.isReadOnlyMode()) {
            hideAnnotationButton();
        }

    }

    public void hideAnnotationButton() {
        annotationButton.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    public boolean isSealButtonVisible() {
        return sealButton.getVisibility() == View.VISIBLE;
    }

    public void setAttrEnabled(boolean attrEnabled) {
        this.attrEnabled = attrEnabled;
    }

    public void setBookmarkEnabled(boolean bookmarkEnabled) {
        this.bookmarkEnabled = bookmarkEnabled;
    }

    /**
     * The flag is stored inverted, so setToOfdMode(false) makes toOfdMode true and shows the
     * to-OFD icon and text. Within this class, this is the only place the conversion button gets a
     * touch listener, so it reacts to touches only after one call. Each call replaces the listener
     * instead of adding one.
     */
    public void setToOfdMode(boolean toPdf) {
        this.toOfdMode = !toPdf;
        // Both views must exist inside the conversion button, or the setters below throw on null.
        ImageView imageView = conversionButton.findViewById(R.id.stateImage);
        TextView textView = (TextView) conversionButton.findViewById(R.id.stateText);

        if (toOfdMode) {
            conversionButton.setOnTouchListener(new PressStateListener(R.drawable.to_ofd_normal,
                    R.drawable.to_ofd_press));
            imageView.setImageDrawable(ofdView.getContext().getResources().getDrawable(R.drawable.to_ofd_normal));
            textView.setText(ofdView.getContext().getResources().getString(R.string.to_ofd));
        } else {
            conversionButton.setOnTouchListener(new PressStateListener(R.drawable.to_pdf_normal,
                    R.drawable.to_pdf_press));
            imageView.setImageDrawable(ofdView.getContext().getResources().getDrawable(R.drawable.to_pdf_normal));
            textView.setText(ofdView.getContext().getResources().getString(R.string.to_pdf));
        }
    }

    public void showSealButton() {
        sealButton.setVisibility(View.VISIBLE);
    }

    /**
     * Read by every PressStateListener at the start of each touch event, so the change applies
     * from the next event on.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Callbacks the host implements. The shown code casts the host to OfdFragment when opening the
     * more dialog, so in practice it must be that fragment.
     */
    public interface MenuActionListener {
        void onSealClick(int sealmode);

        void onSignClick();

        void onConvertClick();

        void onPageSelected(int page);

        void onSettingsClick();

        void onCatalogueClick();

        void onMarkClick();

        void onRefresh2();

        void onBookmarkClick();

        void onAnnotationClick();

        void onPrintClick();

        void onExportClick();

        void onPageClick();

        void onInfoClick();

        void onCropClick();

        void onReceiveClick();

        void onRefresh();

        void onConvertPictureClick();
    }

    /**
     * Gives a button pressed feedback by swapping icon and label color. Because it returns true
     * for every event, it also replaces normal click handling and performs the action itself on
     * release.
     */
    private class PressStateListener implements View.OnTouchListener {

        /**
         * Drawable resources shown at rest and while pressed.
         */
        @DrawableRes
        private int normalIcon, pressedIcon;
        /**
         * Label color while pressed; inactiveTextColor restores black on release.
         */
        @ColorInt
        private final int activeTextColor = Color.parseColor("#14A8F0");
        @ColorInt
        private final int inactiveTextColor = Color.parseColor("#000000");

        /**
         * Recomputed from each event's own position, so only the position of the ACTION_UP decides
         * whether the tap counts.
         */
        private boolean cancelled;

        PressStateListener(@DrawableRes int normalIcon, @DrawableRes int pressedIcon) {
            this.normalIcon = normalIcon;
            this.pressedIcon = pressedIcon;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true while locked consumes the event, so a locked toolbar shows no press
            // and runs no action.
            if (locked) {
                return true;
            }

            ImageView iconView = view.findViewById(R.id.stateImage);
            TextView textView = (TextView) view.findViewById(R.id.stateText);
            // A view without a stateImage child, or a null event, is consumed with no visual
            // change or action.
            if (iconView != null && motionEvent != null) {
                cancelled = false;
                // Coordinates are relative to the button, so any point outside 0..width or
                // 0..height cancels the tap. Example: for a 200-pixel-wide button, a release at
                // x=210 sets cancelled and the action is skipped, though the icon still resets.
                if (motionEvent.getX() < 0 || motionEvent.getY() < 0 ||
                        motionEvent.getX() > view.getMeasuredWidth() || motionEvent.getY() > view.getMeasuredHeight()) {
                    cancelled = true;
                }

                // Only down and up are handled; moves and other actions fall through and leave the
                // icon as it is.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iconView.setImageResource(pressedIcon);
                        textView.setTextColor(activeTextColor);
                        break;
                    case MotionEvent.ACTION_UP:
                        iconView.setImageResource(normalIcon);
                        textView.setTextColor(inactiveTextColor);

                        // The icon and color are already restored, so a cancelled tap or a missing
                        // listener still ends with the button looking normal.
                        if (cancelled || listener == null) {
                            break;
                        }

                        // The action is chosen by the touched view's id, which is why one listener
                        // class serves every button.
                        switch (view.getId()) {
                            case R.id.actionNav:
                                // When MethodCallGuard reports this id as suppressed, the tap is
                                // dropped without a callback or logging.
                                if (MethodCallGuard.isSuppressed(R.id.actionNav)) {
                                    break;
                                }
                                listener.onCatalogueClick();
                                MobclickAgent.onEvent(ofdView.getContext(), "ofd_catalogue_click");
                                FileUtil.logUpEvent(new Event.Screen("FileDirectoryClick",
                                        "文件内").toString());
                                break;
                            // Both theme buttons trigger the same refresh; which theme results is
                            // left to the listener.
                            case R.id.actionDayNight:
                            case R.id.actionDay:
                                listener.onRefresh();
                                break;
                            case R.id.actionResive:
                                listener.onReceiveClick();
                                break;
                            case R.id.actionDocConversion:
                                if (MethodCallGuard.isSuppressed(R.id.actionNav)) {
                                    break;
                                }
                                listener.onConvertClick();
                                break;
                            case R.id.actionSettings:
                                if (MethodCallGuard.isSuppressed(R.id.actionSettings)) {
                                    break;
                                }
                                listener.onSettingsClick();
                                MobclickAgent.onEvent(ofdView.getContext(), "ofd_read_click");
                                FileUtil.logUpEvent(new Event.Screen("FileInstallClick",
                                        "文件内").toString());
                                break;
                            case R.id.actionVoice:
                                listener.onRefresh2();
                                break;
                            // The seal button always passes mode 2 to the listener.
                            case R.id.actionSeal: // 印章
                                if (MethodCallGuard.isSuppressed(R.id.actionSeal)) {
                                    break;
                                }
                                listener.onSealClick(2);
                                FileUtil.logUpEvent(new Event.Screen("FileSealClick",
                                        "文件内").toString());
                                break;
                            case R.id.actionMore:
                                if (MethodCallGuard.isSuppressed(R.id.actionMore)) {
                                    break;
                                }
                                FileUtil.logUpEvent(new Event.Screen("FileMoreOptionsClick",
                                        "文件内").toString());
                                MobclickAgent.onEvent(ofdView.getContext(), "ofd_tool_click");

                                // The boolean result is handed to MoreDialog as the bookmarked
                                // state of the page currently shown.
                                final boolean isBookmarked = bookmarkChecker.refreshBookMarkIcon(ofdView.getCurrentPage());

                                // A new dialog is built on each tap, taking a snapshot of the
                                // current flags; changes made after it opens do not reach it.
                                MoreDialog moreDialog = new MoreDialog(showSealOption,
                                        toOfdMode, attrEnabled, bookmarkEnabled, showToolOption, isBookmarked);
                                // The listener is cast to OfdFragment to reach its activity's
                                // fragment manager, so a listener of any other type throws
                                // ClassCastException here.
                                moreDialog.show(((OfdFragment) listener).getActivity().getSupportFragmentManager(), "MoreDialog");
                                // Each dialog choice forwards one listener callback and then
                                // dismisses the dialog; some also log an event.
                                moreDialog.setListener(new MoreDialog.MoreDialogListener() {
                                    @Override
                                    public void onExportIn() {
                                        // Dialog callback names and listener methods do not match
                                        // one to one: export-in maps to onCropClick, and the pairs
                                        // below map the same way.
                                        listener.onCropClick();
                                        moreDialog.dismiss();
                                    }

                                    @Override
                                    public void onVoice() {
                                        // Matches the voice toolbar button, which also calls
                                        // onRefresh2.
                                        listener.onRefresh2();
                                        moreDialog.dismiss();
                                        FileUtil.logUpEvent(new Event.Screen("FileReadClick",
                                                "文件内").toString());
                                    }

                                    @Override
                                    public void onToPic() {
                                        listener.onConvertPictureClick();
                                        moreDialog.dismiss();
                                        FileUtil.logUpEvent(new Event.Screen("ConvertPictureClick",
                                                "文件内").toString());
                                    }

                                    @Override
                                    public void onExtract() {
                                        listener.onSignClick();
                                        moreDialog.dismiss();
                                    }


                                    @Override
                                    public void onPrint() {
                                        listener.onPrintClick();
                                        moreDialog.dismiss();
                                        FileUtil.logUpEvent(new Event.Screen("FilePrintClick",
                                                "文件内").toString());
                                    }

                                    @Override
                                    public void onToPdf() {
                                        // The same call the conversion toolbar button makes.
                                        listener.onConvertClick();
                                        moreDialog.dismiss();
                                    }

                                    @Override
                                    public void onMoveIn() {
                                        listener.onExportClick();
                                        moreDialog.dismiss();
                                    }

                                    @Override
                                    public void onPageManage() {
                                        listener.onPageClick();
                                        moreDialog.dismiss();
                                    }

                                    @Override
                                    public void onExamineIn() {
                                        listener.onInfoClick();
                                        moreDialog.dismiss();
                                    }

                                    @Override
                                    public void onMerge() {
                                        listener.onMarkClick();
                                        moreDialog.dismiss();
                                    }

                                    @Override
                                    public void onBookmark() {
                                        listener.onBookmarkClick();
                                        moreDialog.dismiss();
                                        // Logs a bookmark tap under the event name
                                        // FileAttributeClick.
                                        FileUtil.logUpEvent(new Event.Screen("FileAttributeClick",
                                                "文件内").toString());
                                        MobclickAgent.onEvent(ofdView.getContext(), "tool_add_bookmark_click");
                                    }
                                });
                                break;

                            // Unlike most buttons, annotation has no MethodCallGuard check, so
                            // every valid release reaches the listener.
                            case R.id.actionAnnotation:
                                listener.onAnnotationClick();
                                MobclickAgent.onEvent(ofdView.getContext(), "ofd_edit_click");
                                FileUtil.logUpEvent(new Event.Screen("FileAnnotClick",
                                        "文件内").toString());
                                break;
                        }
                        break;
                }
            }

            // Every event is consumed, including those that triggered nothing, so no other touch
            // or click handler on the button receives it.
            return true;
        }
    }
}
