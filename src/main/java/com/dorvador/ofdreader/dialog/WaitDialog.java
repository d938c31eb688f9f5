/*
 * A centered DialogFragment from the hint_dialog layout that takes the size of its content,
 * configured through setters before it is shown. One setter removes the dim behind the window, one
 * makes the back key do nothing, and one registers a callback that runs after dismissal. The first
 * two settings are read in onResume, once the dialog window exists, so they take effect when the
 * dialog resumes.
 */
package com.dorvador.ofdreader.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.dorvador.ofdreader.R;

public class WaitDialog extends DialogFragment {
	private static final String TAG = "HintDialog";
	/**
	 * When true, onResume sets the window's dimAmount to 0.
	 */
	private boolean dimBackground = false;
	private boolean blockBackKey = false;
	private OnDismissListener dismissListener;
	public void setBlockBackKey(boolean block){
		this.blockBackKey = block;
	}
	/**
	 * true takes away the dimming behind the dialog, for long jobs such as printing that show
	 * other windows over the screen.
	 */
	public void setFullScreen(boolean fullScreen){
		// The name says full screen, but the only effect is on the dim behind the window.
		this.dimBackground = fullScreen;
	}
	public void setDismissListener(OnDismissListener listener){
		this.dismissListener = listener;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// With no dialog, showsDialog is turned off before super runs, so super does not try to
		// attach the view to a dialog that does not exist.
		if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style has to be set in onCreate, before the dialog is created.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_theme2);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hint_dialog, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		// The callback runs after the base dismissal handling.
		super.onDismiss(dialog);
		if(dismissListener!=null){
			dismissListener.onDismissed();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// If getDialog() or its window is null, the exception is printed and the remaining window
		// settings are skipped.
		try {
			Window window = getDialog().getWindow();
			window.setGravity(Gravity.CENTER);
			// 根据提示语的长度决定宽度
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (dimBackground) {
				WindowManager.LayoutParams params = window.getAttributes();
				// A dimAmount of 0 leaves the content behind the dialog at full brightness.
				params.dimAmount = 0;
				window.setAttributes(params);
			}
			if (blockBackKey) {
				getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Every back-key event is consumed, so back neither cancels nor dismisses
						// the dialog. Other keys are handled as usual.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						} else {
							return false;
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public interface OnDismissListener{
		public void onDismissed();
	}

}
