/*
 * A bottom sheet that offers annotation modes in three grids: text, drawing and other. Tapping an
 * item saves its mode to a recent-modes list in SharedPreferences, passes the mode to the reader
 * through onPageSelected, marks the item checked and dismisses the sheet 50 ms later. Only the
 * three-argument constructor links the reader; a sheet built otherwise has a null ofdFragment and
 * onCreate dismisses it. The seal and signature flags are static, so they control both the grid
 * contents and what the static saveRecentAnnotation may store.
 */
package com.dorvador.ofdreader.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.GsonUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.AnnotationOtherAdapter;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.model.AnnotationItemModel;
import com.dorvador.ofdreader.presenter.BottomMenuPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:底部注释类型弹框Fragment
 */
@SuppressLint("ValidFragment")
public class AnnotationActionDialog extends DialogFragment {
	private static String TAG = "AnnotationActionDialog";
	private BottomMenuPresenter.MenuActionListener presenter;
	@BindView(R.id.text_annotation_gridView)
	GridView mTextAnnotationGridView;
	@BindView(R.id.draw_gridView)
	GridView mDrawGridView;
	@BindView(R.id.other_gridView)
	GridView mOtherGridView;
	private List<AnnotationItemModel> textItems;
	private List<AnnotationItemModel> drawItems;
	private List<AnnotationItemModel> otherItems;
	private AnnotationOtherAdapter textAdapter;
	private AnnotationOtherAdapter drawAdapter;
	private AnnotationOtherAdapter otherAdapter;
	/**
	 * The same object serves as presenter, cast to MenuActionListener in the constructor.
	 */
	private OfdFragment ofdFragment;

	/**
	 * Static: every call of the constructor with arguments overwrites them, and the static
	 * saveRecentAnnotation reads whatever the latest dialog set.
	 */
	private static boolean allowSeal;
	private static boolean allowSignature;

	public AnnotationActionDialog() {
	}

	/**
	 * The argument must be an OfdFragment that also implements MenuActionListener, or one of the
	 * two casts throws ClassCastException.
	 */
	public AnnotationActionDialog(Object ofdFragment, boolean hasSeal, boolean hasSignature) {
		this.ofdFragment = (OfdFragment) ofdFragment;
		allowSeal = hasSeal;
		allowSignature = hasSignature;
		this.presenter = (BottomMenuPresenter.MenuActionListener) ofdFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog_theme);
		// Recreated by the system, the dialog has lost its reader and closes.
		if (ofdFragment == null)
			dismiss();
		// This preferences file holds the "RecentlyAnnotations" JSON list that
		// saveRecentAnnotation reads and rewrites.
		preferences = getActivity().getSharedPreferences("RecentlyAnnotation", Context.MODE_PRIVATE);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.annotation_action_layout, null);
		ButterKnife.bind(this, view);
		setupGridViews();
		return view;
	}

	private void setupGridViews() {
		//text annotations gridview
		textItems = new ArrayList<>();


		// Each item is built from a mode number. The same number goes to onPageSelected and into
		// the recent list when the item is tapped.
		textItems.add(new AnnotationItemModel(1));
		textItems.add(new AnnotationItemModel(2));
		textItems.add(new AnnotationItemModel(3));
		textItems.add(new AnnotationItemModel(4));

		textAdapter = new AnnotationOtherAdapter(getContext(), textItems);
		mTextAnnotationGridView.setAdapter(textAdapter);
		mTextAnnotationGridView.setOnItemClickListener(textItemClickListener);

		//draws gridview
		drawItems = new ArrayList<>();

		drawItems.add(new AnnotationItemModel(34));
		drawItems.add(new AnnotationItemModel(8));
		drawItems.add(new AnnotationItemModel(9));
		drawItems.add(new AnnotationItemModel(10));
		drawItems.add(new AnnotationItemModel(11));

		drawAdapter = new AnnotationOtherAdapter(getContext(), drawItems);
		mDrawGridView.setAdapter(drawAdapter);
		mDrawGridView.setOnItemClickListener(drawItemClickListener);

		//other gridview
		otherItems = new ArrayList<>();
		otherItems.add(new AnnotationItemModel(27));
		otherItems.add(new AnnotationItemModel(26));

		// The seal and signature entries are appended after modes 27 and 26, and only when their
		// static flag is set.
		if (allowSeal)
			otherItems.add(new AnnotationItemModel(29));
		if (allowSignature)
			otherItems.add(new AnnotationItemModel(28));

		otherAdapter = new AnnotationOtherAdapter(getContext(), otherItems);

		mOtherGridView.setAdapter(otherAdapter);
		mOtherGridView.setOnItemClickListener(otherItemClickListener);
	}

	private SharedPreferences preferences;

	AdapterView.OnItemClickListener textItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int mode = textItems.get(position).getMode();
			// The mode is saved before the reader is told about it. The 50 ms delayed dismissal
			// gives the grid time to redraw the checked item first.
			saveRecentAnnotation(mode, preferences);
			presenter.onPageSelected(mode);
			textItems.get(position).setChecked(true);
			textAdapter.notifyDataSetChanged();

			dismissHandler.sendEmptyMessageDelayed(0, 50);
		}
	};


	AdapterView.OnItemClickListener drawItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int mode = drawItems.get(position).getMode();
			saveRecentAnnotation(mode, preferences);
			presenter.onPageSelected(mode);
			drawItems.get(position).setChecked(true);
			drawAdapter.notifyDataSetChanged();

			dismissHandler.sendEmptyMessageDelayed(0, 50);
		}
	};


	AdapterView.OnItemClickListener otherItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int mode = otherItems.get(position).getMode();
			saveRecentAnnotation(mode, preferences);
			presenter.onPageSelected(mode);
			otherItems.get(position).setChecked(true);
			otherAdapter.notifyDataSetChanged();

			dismissHandler.sendEmptyMessageDelayed(0, 50);
		}
	};

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that creates the dialog.
	 * Its only job is to dismiss the sheet whatever the message.
	 */
	Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AnnotationActionDialog.this.dismiss();
		}
	};

	public static void saveRecentAnnotation(int currentPage, SharedPreferences preferences) {
		// A disabled signature or seal mode is not recorded at all, and the stored list is left
		// untouched.
		if (!allowSignature && currentPage == 28)
			return;
		else if (!allowSeal && currentPage == 29)
			return;

		List<AnnotationItemModel> itemModels = null;
		// When nothing has been stored yet, the list starts empty and ends up holding only the new
		// mode.
		String json = preferences.getString("RecentlyAnnotations", null);
		AnnotationItemModel selected = null;
		itemModels = new ArrayList<>();
		if (json != null) {
			List<AnnotationItemModel> arrayList = GsonUtil.toArrayList(json, AnnotationItemModel[].class);
			// Each saved entry is filtered, then the entry for the current mode is removed so it
			// can be re-added at the end. For example, with [26,27,1,9,8] stored, picking 9 gives
			// [26,27,1,8,9]. Picking 2 instead finds five entries, drops 26 and gives
			// [27,1,9,8,2].
			for (AnnotationItemModel itemModel : new ArrayList<>(arrayList)) {
				// disabled modes and mode 7 are not kept in the recent list
				if (!allowSignature && itemModel.getMode() == 28) {
					continue;
				} else if (!allowSeal && itemModel.getMode() == 29) {
					continue;
				} else if (itemModel.getMode() == 7) {
					continue;
				}
				int mode = itemModel.getMode();
				if (mode == currentPage)
					selected = itemModel;
				itemModels.add(itemModel);
			}
			if (selected != null)
				itemModels.remove(selected);
			// Only a list of exactly five loses its oldest entry, so lists written by this method
			// never exceed five.
			if (itemModels.size() == 5)
				itemModels.remove(0);
		}

		AnnotationItemModel itemModel = new AnnotationItemModel(currentPage);
		itemModels.add(itemModel);
		String list = GsonUtil.toJson(itemModels);
		// commit writes synchronously, so the next call already reads the updated list.
		preferences.edit().putString("RecentlyAnnotations", list).commit();
	}

	@Override
	public void onDestroy() {
		// When the reader's bars are showing and the screen has no notch, the status bar is hidden
		// again as the sheet closes.
		if (ofdFragment != null && !ofdFragment.isBarsHidden() && !DeviceUtils.hasNotchInScreen(getActivity())) {
			ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applied on every resume, this keeps the sheet pinned to the bottom at full width with
		// its slide animation.
		Window window = this.getDialog().getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.dialog_bottom_anim);
	}
}
