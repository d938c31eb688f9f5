/*
 * Lists saved invoice titles from the database and opens screens to add a title or view one.
 * initView queries the titles, attaches the adapter and a scroll listener that adds a footer only
 * for overflowing content, and registers for EventBus. Registration happens in initView and is
 * undone in onDestroyView. A type-2 EventBusData carrying "刷新" makes onEventMainThread re-query
 * the table and toggle between the list and the empty-state layout. Both add controls lead to
 * AddTitleActivity.
 */
package com.dorvador.ofdreader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.AddTitleActivity;
import com.dorvador.ofdreader.activity.InvoiceTitleDetailsActivity;
import com.dorvador.ofdreader.adapter.InvoiceTitleAdapter;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfo;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfoAdapter;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvoiceTitleFragment extends BaseFragment {
    @BindView(R.id.recycle)
    RecyclerView recycleView;
    @BindView(R.id.addTitle)
    TextView addTitle;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    public InvoiceTitleAdapter adapter;
    private List<InvoiceTitleInfo> titles;

    /**
     * Both IDs open AddTitleActivity. Each returns early when MethodCallGuard.isSuppressed reports
     * true for its ID. Only the addTitle branch also sends the MobclickAgent event; each branch
     * logs its own Event.Screen label.
     */
    @OnClick({R.id.addTitle, R.id.add_title})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.addTitle:
                if (MethodCallGuard.isSuppressed(R.id.addTitle)) {
                    return;
                }
                startActivity(new Intent(getActivity(), AddTitleActivity.class));
                MobclickAgent.onEvent(getActivity(), "invoice_new_name_click");
                FileUtil.logUpEvent(new Event.Screen("IN.AddTitleClick", "发票抬头 按钮").toString());
                break;
            case R.id.add_title:
                if (MethodCallGuard.isSuppressed(R.id.add_title)) {
                    return;
                }
                startActivity(new Intent(getActivity(), AddTitleActivity.class));
                FileUtil.logUpEvent(new Event.Screen("IN.AddTitleClick", "发票抬头 文字").toString());
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.invoicetitle_fragment;
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // DBFlow's orderBy(property, false) sorts descending, so checked titles come first and,
        // within each group, the latest CURRENT_TIME comes first.
        titles = SQLite.select().from(InvoiceTitleInfo.class).where()
                .orderBy(InvoiceTitleInfoAdapter.IS_CHECKED, false).orderBy(InvoiceTitleInfoAdapter.CURRENT_TIME, false).queryList();
        // An existing adapter is kept, so its listeners and footer survive a rebuilt view, and the
        // new list is pushed in below.
        if (adapter == null) {
            adapter = new InvoiceTitleAdapter(getActivity());
        }
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setAdapter(adapter);
        adapter.setTitles(titles, recycleView);
        adapter.notifyDataSetChanged();
        // Inflated against the list without attaching, so it gets the list's layout parameters but
        // is added only through adapter.setFooterView.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, recycleView, false);
        ((LinearLayoutManager) recycleView.getLayoutManager()).setStackFromEnd(false);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Show the footer only when the list is taller than the view
                        if (recyclerView.getHeight() < recyclerView.computeVerticalScrollRange()) {
                            adapter.setFooterView(footerView);
                        }else {
                            adapter.setFooterView(null);
                        }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setOnItemClickListener(new InvoiceTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(InvoiceTitleInfo title) {
                Intent mIntent = new Intent(getActivity(), InvoiceTitleDetailsActivity.class);
                mIntent.putExtra("id", title.getId());
                startActivity(mIntent);
                // An enterprise number equal to "无" is logged as a personal title and anything
                // else, null included, as an enterprise one.
                String titleType1 = "无".equals(title.getEnterpriseNumber())?"个人":"企业";
                FileUtil.logUpEvent(new Event.Screen("IN.TitleDetailsClick","发票抬头列表",new Event.Screen.TitledetailsEvent(titleType1)).toString());
            }
        });
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so initView must not run again before that call.
        EventBus.getDefault().register(this);
        // Only the empty case changes visibility here; onEventMainThread later switches back when
        // titles appear.
        if(titles.size() == 0) {
            recycleView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInitListeners() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData data) {
        // Other types or messages are ignored. The first query serves only for the empty check;
        // the second reloads the list with the same ordering as initView.
        if (data.getType() == 2) {
            if ("刷新".equals(data.getMsg())) {
                if (SQLite.select().from(InvoiceTitleInfo.class).where().queryList().size() == 0) {
                    recycleView.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                    recycleView.setVisibility(View.VISIBLE);
                }
                adapter.setTitles(SQLite.select().from(InvoiceTitleInfo.class)
                        .where().orderBy(InvoiceTitleInfoAdapter.IS_CHECKED, false).orderBy(InvoiceTitleInfoAdapter.CURRENT_TIME, false).queryList(), recycleView);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setAddTitleHidden(boolean hidden) {
        // The field is null before binding and after unbind, and the call then does nothing.
        if (this.addTitle == null) {
            return;
        }
        if (hidden) {
            this.addTitle.setVisibility(View.GONE);
        } else {
            this.addTitle.setVisibility(View.VISIBLE);
        }
    }
}
