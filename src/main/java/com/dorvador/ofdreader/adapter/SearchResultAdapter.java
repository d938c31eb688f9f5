/*
 * Lists text search hits from an OFD document, each row showing the matched text with one keyword
 * occurrence colored and, for some rows, a page label and a number. setData replaces the hits and
 * the keyword and clears the per-position span cache, so no spans from an earlier result set are
 * reused. When consecutive hits share the same line of text, getView counts how many directly
 * earlier neighbours this row's text starts with. It uses that count to pick which occurrence of
 * the keyword to color, so each hit highlights a different match in the same line.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.OfdTextModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends BaseAdapter {

    private List<OfdTextModel> models = new ArrayList<>();
    private LayoutInflater inflater;
    private String keyword;
    // 每个位置的高亮文本缓存
    private Map<Integer, SpannableStringBuilder> spanCache = new HashMap<>();

    public SearchResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return models != null ? models.size() : 0;
    }

    @Override
    public OfdTextModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<OfdTextModel> list, String keyword) {
        this.keyword = keyword;
        models.clear();
        models.addAll(list);
        spanCache.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder;
        if (convertView == null) {
            holder = new SearchResultViewHolder();
            convertView = inflater.inflate(R.layout.ofd_search_result_item, parent, false);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.page_layout);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.numberView = (TextView) convertView.findViewById(R.id.number);
            holder.pageView = (TextView) convertView.findViewById(R.id.page_nb);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }
        OfdTextModel model = models.get(position);
        if (model != null) {
            // A nonzero number shows the page and number block. The page is stored zero-based, so
            // getPage() returning 0 is shown as page 1.
            if (model.getNumber() != 0) {
                holder.layout.setVisibility(View.VISIBLE);
                holder.pageView.setText("第" + (model.getPage() + 1) + "页");
                holder.numberView.setText(model.getNumber() + "");
            } else {
                holder.layout.setVisibility(View.GONE);
            }
        }
        String searchText = model.getSearchText().getText().trim();
        holder.contentView.setText(searchText);
        // Spans are built once per position and reused on later binds until setData clears the
        // cache.
        if (spanCache.get(position) == null) {
            // Position 0 has no previous hit; a single space is used because trimmed text never
            // starts with a space, so the count stays 0 there.
            String preText = " ";
            if (position > 0) {
                preText = models.get(position - 1).getSearchText().getText().trim();
            }
            int count = 0;
            // count is the number of directly preceding hits, walked backwards with no gaps, whose
            // text this one starts with. For hits 4, 5 and 6 all reading "ab ab ab" after a
            // different hit 3, the counts are 0, 1 and 2, so they color the first, second and
            // third "ab".
            if (searchText.startsWith(preText)) {
                count = 1;
                int i = position - 2;
                while (i >= 0) {
                    String text = models.get(i--).getSearchText().getText().trim();
                    if (searchText.startsWith(text)) {
                        count++;
                    } else {
                        break;
                    }
                }
            }
            String[] keywordArr = new String[]{keyword};
            String[] colorArr = new String[]{"#528bce"};
            SpannableStringBuilder spannableStringBuilder = buildHighlightSpans(searchText, keywordArr, colorArr, count);
            holder.contentView.setText(spannableStringBuilder);
            spanCache.put(position, spannableStringBuilder);
        } else {
            SpannableStringBuilder spannableStringBuilder = spanCache.get(position);
            holder.contentView.setText(spannableStringBuilder);
        }
        return convertView;
    }

    /**
     * For each keyword, colors only the match whose zero-based ordinal equals index. tempS is the
     * text after the previous match and last is its offset in s, so indexOf + last gives the
     * absolute start. With s = "ab ab", keyword "ab" and index 1, the match at 0..2 is counted as
     * 0 and skipped. The search resumes at offset 2 and finds 3..5 as match 1, which is colored.
     */
    private SpannableStringBuilder buildHighlightSpans(String s, String[] keywordArr, String[] colors, int index) {
        SpannableStringBuilder content = new SpannableStringBuilder(s);
        for (int j = 0; j < keywordArr.length; j++) {
            int indexOf = 0;
            String tempS = s;
            int before = 0;
            int end = 0;
            int last = 0;
            int count = 0;
            while (indexOf != -1) {
                CharacterStyle span = new ForegroundColorSpan(Color.parseColor(colors[j]));
                indexOf = tempS.indexOf(keywordArr[j]);
                if (indexOf != -1) {
                    before = indexOf + last;
                    end = before + keywordArr[j].length();
                    if (count == index) {
                        content.setSpan(span, before, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tempS = s.substring(end);
                    last = end;
                    count++;
                }
            }
            // 序号超出匹配数时，高亮首个匹配或整段文本
            if (index > count - 1) {
                // This runs when index is past the last match, such as index 2 with only two
                // matches. It colors the first match, or the whole text when the keyword is absent
                // or its first match ends exactly at the end of the text.
                CharacterStyle span = new ForegroundColorSpan(Color.parseColor(colors[j]));
                before = s.indexOf(keywordArr[j]);
                end = before + keywordArr[j].length();
                if (before == -1 || end > content.length() - 1) {
                    content.setSpan(span, 0, content.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    content.setSpan(span, before, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return content;
    }

    class SearchResultViewHolder {
        RelativeLayout layout;
        TextView contentView;
        TextView numberView;
        TextView pageView;
    }
}
