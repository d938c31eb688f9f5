/*
 * Shows a grid of share targets and, on a tap, passes that target's package name, class name and
 * the multiple flag to the ShareDialog.OnShareListener given at construction. The item list and
 * share type are fixed in the constructor, and setMultiple must run before a tap for its flag to
 * reach the callback. For the two file share types, each tap is also sent to MobclickAgent
 * analytics and to FileUtil's event log before the callback runs.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.ShareAdapter;
import com.dorvador.ofdreader.dialog.ShareDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.ShareItemModel;
import com.dorvador.ofdreader.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Silences lint's ValidFragment check, because this fragment gets its callback, items and type
 * only through the constructor below.
 */
@SuppressLint("ValidFragment")
public class ShareFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "ShareFragment";
    private List<ShareItemModel> shareItems;
    private GridView gridView;
    private ShareDialog.OnShareListener shareCallback;
    private String shareType;
    private boolean multiple;

    public ShareFragment(ShareDialog.OnShareListener callback, List<ShareItemModel> shareItems, String shareType) {
        this.shareItems = shareItems;
        this.shareCallback = callback;
        this.shareType = shareType;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means no layout params from a container are applied to the
        // root of share_fragment.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.share_fragment, null);
        gridView = contentView.findViewById(R.id.gridview);
        // The adapter is built from the same shareItems list, so a grid position can index that
        // list directly in onItemClick.
        ShareAdapter adapter = new ShareAdapter(getContext(), shareItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a callback a tap does nothing, including no logging.
        if (shareCallback != null) {
            // Only "share_file" and "share_file_multiple" are logged; any other type goes straight
            // to the callback.
            if (shareType.equals("share_file") || shareType.equals("share_file_multiple")) {
                HashMap<String, String> map = new HashMap<>();
                // The analytics event records the target's package name under "channel", while the
                // local log records its class name and the multiple flag.
                map.put("channel",shareItems.get(position).getPackageName());
                MobclickAgent.onEvent(getActivity(),"share_channel",map);
                FileUtil.logUpEvent(new Event.FileShare(shareItems.get(position).getClassName(),multiple).toString());

            }
            shareCallback.onShare(shareItems.get(position).getPackageName(), shareItems.get(position).getClassName(),multiple);

        }
    }
}
