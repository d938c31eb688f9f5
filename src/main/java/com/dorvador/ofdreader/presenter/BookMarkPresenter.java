/*
 * Keeps a per-page cache of whether a bookmark exists and sets the bookmark icon to match.
 * initBookMarkStates fills the cache from the view's bookmark list. Before that runs,
 * refreshBookMarkIcon returns false for uncached pages and leaves the icon unchanged.
 * toggleBookMark adds or removes the current page's bookmark through the view core, updates the
 * icon and the cache, and logs an event. removeBookMark removes the bookmark of a page carried in
 * an event message.
 */
package com.dorvador.ofdreader.presenter;

import android.widget.ImageView;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.OFDText;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps track of which pages carry a bookmark and updates the bookmark icon.
 */
public class BookMarkPresenter {
    private OFDView ofdView;
    // 存放书签标记
    private HashMap<Integer, Boolean> bookMarkStates = new HashMap<>();
    /**
     * Keys of bookMarkStates are 0-based page indexes, the same numbering getCurrentPage returns.
     */
    private ImageView iconView;//书签


    public BookMarkPresenter(OFDView ofdView, ImageView iconView) {
        this.ofdView = ofdView;
        this.iconView = iconView;
    }

    /**
     * Returns {found, bookmark} for the first bookmark on currPage, or {false, null} when the page
     * has none.
     */
    private synchronized Object[] findBookMark(int currPage) {
        boolean found = false;
        OFDBookMark currBookMark = null;
        List<OFDBookMark> bookMarks = ofdView.getBookMarks();
        for (OFDBookMark bookMark : bookMarks) {
            if (bookMark.getPage() == currPage) {
                currBookMark = bookMark;
                found = true;
                break;
            }
        }
        return new Object[]{found, currBookMark};
    }


    public void toggleBookMark() {
        Object[] bookMarkParams = findBookMark(ofdView.getCurrentPage());
        boolean found = (boolean) bookMarkParams[0];
        OFDBookMark currBookMark = (OFDBookMark) bookMarkParams[1];
        try {
            if (found) {
                //remove
                ofdView.getOfdViewCore().removeBookmark(0, currBookMark.getName());
                // After the first match is removed by name, this loop removes every other bookmark
                // that still lists the current page, so a page with several bookmarks ends up with
                // none.
                List<OFDBookMark> bookMarks = ofdView.getBookMarks();
                for (OFDBookMark bookMark : bookMarks) {
                    if (bookMark.getPage() == ofdView.getCurrentPage()) {
                        ofdView.getOfdViewCore().removeBookmark(0, bookMark.getName());
                    }
                }
                iconView.setImageResource(R.drawable.ic_label);
                ToastUtil.customShow("取消书签");
            } else {
                //add
                List<OFDText> words = ofdView.getTextInRect(ofdView.getCurrentPage(), null, 0);
                // The page index is 0-based, so index 2 is named 第3页：. The first text item on the
                // page is appended when the page has any text.
                String bookMarkName = "第" + (ofdView.getCurrentPage() + 1) + "页：";
                if (words.size() > 0) {
                    bookMarkName += words.get(0).getText();
                }
                ofdView.getOfdViewCore().addBookmark(ofdView.getCurrentPage(), bookMarkName, null, 1.0F);
                iconView.setImageResource(R.drawable.ic_label1);
                ToastUtil.customShow("添加书签");
            }
            // Reached only when nothing above threw, so a failed add or remove leaves the cache
            // unchanged.
            bookMarkStates.put(ofdView.getCurrentPage(), !found);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event records the intended state, !found, and is logged even if the call above
        // failed.
        Event.Screen.BookMarkEvent bookMarkEvent = new Event.Screen.BookMarkEvent(!found);
        Event.Screen screen = new Event.Screen("AddFileMark", "文件内", bookMarkEvent);
        FileUtil.logUpEvent(screen.toString());
    }

    public void initBookMarkStates() {
        int pageCount = ofdView.getPageCount();
        List<OFDBookMark> bookMarks = ofdView.getBookMarks();
        for (int i = 0; i < pageCount; i++) {
            boolean found = false;
            for (OFDBookMark bookMark : bookMarks) {
                if (bookMark.getPage() == i) {
                    found = true;
                    break;
                }
            }
            bookMarkStates.put(i, found);
        }
    }

    public void removeBookMark(EventBusData eventBusData) {
        try {
            // The message must hold an Integer page index; -1 means no page is given.
            int currPage = (int) eventBusData.getMsg();
            if (currPage != -1) {
                Object[] bookMarkParams = findBookMark(currPage);
                OFDBookMark currBookMark = (OFDBookMark) bookMarkParams[1];
                boolean remove = ofdView.getOfdViewCore().removeBookmark(0, currBookMark.getName());
                // The cache entry is cleared only when the core reports that the removal
                // succeeded; the icon is not changed here.
                if (remove) {
                    ToastUtil.customShow("删除成功！");
                    bookMarkStates.put(currPage, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean refreshBookMarkIcon(int currentPage) {
        // Pages that were never cached return false without changing the icon.
        if (bookMarkStates.get(currentPage) == null) {
            return false;
        }
        boolean sign = bookMarkStates.get(currentPage);
        if (sign) {
            iconView.setImageResource(R.drawable.ic_label1);
            return true;
        } else {
            iconView.setImageResource(R.drawable.ic_label);
            return false;
        }

    }


}
