/*
 * Builds the catalogue dialog in three steps. onCreate fills the parallel tabs and pages lists and
 * creates one single-thread executor that the loading tabs share. onCreateView lays a horizontal
 * tab strip over a page container, and showPage swaps the child fragment whenever a tab is picked.
 * The constructor arguments are kept as plain fields, not as arguments in a Bundle. onDestroy
 * stops the shared executor.
 */
package com.dorvador.ofdreader.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.NavigationTabAdapter;
import com.dorvador.ofdreader.fragment.OfdAnnotationFragment;
import com.dorvador.ofdreader.fragment.OfdAttachmentFragment;
import com.dorvador.ofdreader.fragment.OfdBookmarkFragment;
import com.dorvador.ofdreader.fragment.OutlineFragment;
import com.dorvador.ofdreader.fragment.SemanticFragment;
import com.dorvador.ofdreader.fragment.ThumbnailFragment;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.model.Tab;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The reader's catalogue: tabs for page thumbnails, outline, bookmarks, annotations (editable
 * documents only), semantics and attachments over the open document. A choice in a tab goes to the
 * NavigationListener; the tab last chosen is posted as EVENT_BUS_NAVIGATION_SELECT so the reader
 * opens the dialog on it next time.
 */
public class NavigationDialog extends DialogFragment {

    /**
     * What the tabs ask of the reader.
     */
    public interface NavigationListener {
        void onPageJump(int page);

        void onSemanticsSelected(@NonNull HashMap<Integer, ArrayList<GraphicUnit>> semantics);

        void onAnnotationSelected(int page, long id);
    }

    private final Document document;
    private final String filePath;
    private final byte[] fileBytes;
    private final String fileType;
    private final int currentPage;
    private final int navigationIndex;
    private final boolean editable;
    private final boolean isFileType;
    private NavigationListener navigationListener;
    /**
     * One worker thread shared by every tab fragment given it, so their loading runs one task at a
     * time. It is created in onCreate and stopped in onDestroy.
     */
    private ExecutorService executor;
    /**
     * tabs and pages are parallel: entry i of tabs labels fragment i of pages. They must be added
     * in pairs, as onCreate does.
     */
    private final List<Tab> tabs = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Id generated in onCreateView for the page container; showPage replaces whatever fragment
     * sits in it.
     */
    private int containerId;
    /**
     * Index in pages of the fragment now shown, or -1 before the first showPage call.
     */
    private int shownPage = -1;

    /**
     * Leaves every field empty and navigationIndex at -1. This is the form the framework uses when
     * it recreates the fragment.
     */
    public NavigationDialog() {
        this(null, null, null, null, 0, -1, false, false);
    }

    /**
     * navigationIndex is the tab to open on; -1 (none chosen yet) opens the first. isFileType
     * tells whether the document came from filePath or from fileBytes of type fileType.
     */
    public NavigationDialog(Document document, String filePath, byte[] fileBytes, String fileType,
                            int currentPage, int navigationIndex, boolean editable, boolean isFileType) {
        this.document = document;
        this.filePath = filePath;
        this.fileBytes = fileBytes;
        this.fileType = fileType;
        this.currentPage = currentPage;
        this.navigationIndex = navigationIndex;
        this.editable = editable;
        this.isFileType = isFileType;
    }

    /**
     * Must be called before onCreate runs, because the tab fragments receive the listener's
     * current value when they are constructed there.
     */
    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        // Recreated by the system, the dialog has lost its document and listener and closes.
        if (document == null) {
            dismiss();
        }
        executor = Executors.newSingleThreadExecutor();

        // The fixed order gives the index that a tab selection posts. When editable is true,
        // annotations are 3, semantics 4 and attachments 5; otherwise semantics is 3 and
        // attachments 4.
        tabs.add(new Tab("缩略图", R.drawable.menu_pic));
        // Thumbnails are read from filePath when the document came from a path, otherwise from
        // fileBytes and fileType.
        pages.add(isFileType
                ? new ThumbnailFragment(document, filePath, executor, currentPage, navigationListener)
                : new ThumbnailFragment(document, fileBytes, fileType, executor, currentPage, navigationListener));
        tabs.add(new Tab("目录", R.drawable.bottom_menu_mulu_normal));
        pages.add(new OutlineFragment(document, executor, navigationListener));
        tabs.add(new Tab("书签", R.drawable.ic_label));
        pages.add(new OfdBookmarkFragment(document, executor, navigationListener, true));
        // Leaving this tab out shifts the index of every later tab down by one.
        if (editable) {
            tabs.add(new Tab("批注", R.drawable.vector_drawable_ic_draw_dark));
            pages.add(new OfdAnnotationFragment(document, navigationListener));
        }
        tabs.add(new Tab("语义", R.drawable.semantic_right));
        pages.add(new SemanticFragment(document, executor, navigationListener));
        tabs.add(new Tab("附件", R.drawable.attachment_desconocido));
        pages.add(new OfdAttachmentFragment(document, executor));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        // Views are built in code. The container gets a generated id because a child fragment
        // transaction needs an id to replace into.
        RecyclerView tabList = new RecyclerView(getContext());
        tabList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        NavigationTabAdapter tabAdapter = new NavigationTabAdapter(getContext(), tabs);
        tabList.setAdapter(tabAdapter);
        root.addView(tabList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout pageContainer = new FrameLayout(getContext());
        containerId = View.generateViewId();
        pageContainer.setId(containerId);
        // Height 0 with weight 1 lets the page container take all the height left below the tab
        // strip.
        root.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        tabAdapter.setOnTabSelectedListener(new NavigationTabAdapter.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                tabAdapter.setSelectedPosition(position);
                showPage(position);
                EventBus.getDefault().post(new EventBusData(EventBusData.EVENT_BUS_NAVIGATION_SELECT, position));
            }
        });
        // Falls back to the first tab when navigationIndex is -1 or beyond the tabs built. For
        // example, 5 falls back when the annotation tab was left out and only indexes 0 to 4
        // exist.
        int selected = navigationIndex >= 0 && navigationIndex < tabs.size() ? navigationIndex : 0;
        tabAdapter.setSelectedPosition(selected);
        showPage(selected);
        return root;
    }

    /** The tabs load when told they are visible (setUserVisibleHint), as pages of a pager are. */
    private void showPage(int position) {
        // Hides the previous page first so it stops visible-only work. On the first call shownPage
        // is -1 and there is no previous page.
        if (shownPage >= 0) {
            pages.get(shownPage).setUserVisibleHint(false);
        }
        shownPage = position;
        Fragment page = pages.get(position);
        // The visible hint is set only once the transaction has committed, so the fragment is
        // attached when it learns it is visible.
        getChildFragmentManager().beginTransaction().replace(containerId, page)
                .runOnCommit(() -> page.setUserVisibleHint(true)).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so the full-screen size is applied here.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued loading and interrupts running tasks of the shared worker.
        executor.shutdownNow();
    }
}
