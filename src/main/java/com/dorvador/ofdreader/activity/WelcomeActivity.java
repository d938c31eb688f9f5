/*
 * Runs the welcome screen: a pager of image pages with a row of indicator dots, plus a one-time
 * agreement dialog. onCreate first checks a stored agreement flag. If the flag is missing, it
 * shows a dialog that cannot be cancelled; confirming stores the flag and starts the SDKs, and
 * refusing closes the activity. If the flag is already set, it asks for storage permission. It
 * then builds one fragment and one dot per page image, and a page-change listener keeps the
 * selected dot in step. When a gesture detector is present, horizontal scrolling is summed between
 * finger down and finger up to decide whether to move forward or back one page.
 */
package com.dorvador.ofdreader.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvador.commonlibs.permission.AppOpsUtils;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.dialog.AgreementDialog;
import com.dorvador.ofdreader.fragment.WelcomeFragment;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.PermissionUtils;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {

    private ControlScrollViewPager viewPager;
    private LinearLayout pointLayout;
    private GestureDetector gestureDetector;
    /**
     * Horizontal scroll summed since the last ACTION_DOWN. onTouchEvent reads it on ACTION_UP:
     * zero or more means the next page, below zero means the previous page.
     */
    private float scrollDistance;

    /**
     * One page and one indicator dot are built per entry, in this order. Only the entry at the
     * last index is flagged as the final page.
     */
    private List<Integer> pageImages = Arrays.asList(R.mipmap.page1, R.mipmap.page2, R.mipmap.page3);
    /**
     * Filled in the same order as pageImages, so pager position i, fragment i and dot i always
     * match.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Stays null when the agreement flag was already stored. It is held so the confirm callback
     * and onResume can dismiss it.
     */
    private AgreementDialog agreementDialog;

    private void requestPermissions() {
        // 10001 is the request code that onRequestPermissionsResult compares against on releases
        // before P.
        PermissionUtils.requestStoragePermission(this, 10001);
    }

    /**
     * Builds one indicator dot with 5 dp of horizontal padding converted to pixels (for example 10
     * px at density 2), so neighbouring dots are spaced apart.
     */
    private ImageView createPointView() {
        ImageView pointView = new ImageView(this);
        int padding = 5;
        padding = DeviceUtils.dip2Px(this, padding);
        pointView.setPadding(padding, 0, padding, 0);
        pointView.setImageResource(R.drawable.share_bottom_circle);
        return pointView;
    }

    /**
     * Sets selected on the dot at index and clears it on every other dot. An index outside the
     * child range leaves all dots cleared.
     */
    private void selectPoint(int index) {
        for (int i = 0; i < pointLayout.getChildCount(); ++i) {
            if (i == index) {
                pointLayout.getChildAt(i).setSelected(true);
            } else {
                pointLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    private void checkAgreement() {
        // 软件授权说明
        boolean isAgreement = AppSP.getBoolean("dorvador_agreement");
        // An unset flag reads as false here, so a first launch always shows the dialog.
        if (!isAgreement) {
            agreementDialog = new AgreementDialog();
            agreementDialog.show(getSupportFragmentManager(), "");
            // The listener is attached right after show. Confirming saves the flag so later
            // launches skip the dialog, dismisses it and starts the SDKs; refusing finishes the
            // activity.
            agreementDialog.setListener(new AgreementDialog.AgreementListener() {
                @Override
                public void onConfirm() {
                    AppSP.putBoolean("dorvador_agreement", true);
                    agreementDialog.dismiss();
                    OfdReaderApplication.getInstance().initSdks();
                }

                @Override
                public void onRefuse() {
                    finish();
                }
            });
            // Back presses and outside taps cannot close the dialog, so the user must choose
            // confirm or refuse.
            agreementDialog.setCancelable(false);
        } else {
            requestPermissions();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, Color.WHITE);
        }

        // Runs before the pager is built, so the pages are created behind the dialog in either
        // case.
        checkAgreement();

        MobclickAgent.onEvent(this, "start_app");
        viewPager = findViewById(R.id.viewPager);
        pointLayout = findViewById(R.id.pointLayout);

        for (int i = 0; i < pageImages.size(); ++i) {
            ImageView pointView = createPointView();
            pointLayout.addView(pointView);

            // With three images, only i == 2 produces a last-page fragment.
            boolean isLastPage = (i == pageImages.size() - 1);
            WelcomeFragment fragment = new WelcomeFragment(pageImages.get(i), isLastPage);
            fragments.add(fragment);
        }

        // The adapter serves the prebuilt fragment list, so the page count is fixed at the number
        // of images.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlight to the dot of the newly selected page, whether the page was
                // swiped or set in code.
                selectPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the first dot so the indicator matches the starting page before any page
        // change fires.
        selectPoint(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a detector this branch is skipped and the default activity handling applies.
        if (gestureDetector != null) {
            boolean gestureResult = gestureDetector.onTouchEvent(event);
            // Worked example: a left drag of 120 px leaves scrollDistance at 120, so on lift page
            // 1 advances to page 2. On the last page false is returned and the page stays.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int currentItem = viewPager.getCurrentItem();
                if (scrollDistance >= 0) {
                    if (currentItem == fragments.size() - 1) {
                        return false;
                    }
                    viewPager.setCurrentItem(currentItem + 1);
                } else {
                    // A rightward drag on the first page cannot go back, so false is returned
                    // without moving.
                    if (currentItem == 0) {
                        return false;
                    }
                    viewPager.setCurrentItem(currentItem - 1);
                }
            }
            return gestureResult;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Clears the sum at each new touch so earlier gestures do not affect the next lift.
        scrollDistance = 0;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // 左滑 distanceX正数，右滑 distanceX负数
        scrollDistance += distanceX;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (AppOpsUtils.isAllowed(WelcomeActivity.this, 59)) {
                AppOpsUtils.isAllowed(WelcomeActivity.this, 60);
            }
        } else {
            if (10001 == requestCode) {
                for (int i = 0; i < grantResults.length; i++) {
                    int result = grantResults[i];
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the flag is already stored, any dialog still held is dismissed. The null check covers
        // launches where no dialog was created.
        boolean isAgreement = AppSP.getBoolean("dorvador_agreement");
        if (isAgreement) {
            if (agreementDialog!=null) {
                agreementDialog.dismiss();
            }
        }
    }
}
