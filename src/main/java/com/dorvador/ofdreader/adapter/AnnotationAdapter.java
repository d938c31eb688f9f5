/*
 * Each bind fills a row from one annotation model and wires up its swipe controls. Tapping the row
 * surface closes any open row, or reports a click when none is open. The delete button reports the
 * position and then closes all open rows. mItemManger, inherited from the swipe adapter, tracks
 * which rows are open and is given every row through bindView. The list passed in is held as is,
 * so the caller's later edits show after a notify call.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.swipelayout.SwipeLayout;
import com.dorvador.commonlibs.swipelayout.adapters.RecyclerSwipeAdapter;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.OFDAnnotationModel;

import java.util.List;

/**
 * Lists document annotations with page, type icon, selected text, remark and time. A row swiped
 * left shows its delete button.
 */
public class AnnotationAdapter extends RecyclerSwipeAdapter<AnnotationAdapter.OfdAnnotationViewHolder> {

    /**
     * Held by reference; a null list is shown as empty.
     */
    private List<OFDAnnotationModel> annotations;
    private OnAnnotationActionListener listener = null;

    public AnnotationAdapter(Context context, List<OFDAnnotationModel> models) {
        this.annotations = models;
    }

    @Override
    public void onBindViewHolder(OfdAnnotationViewHolder holder, final int position) {
        OFDAnnotationModel item = annotations.get(position);
        // Pages are stored from zero and shown from one, so page 0 is displayed as "第1页".
        holder.pageText.setText("第" + (item.getPage() + 1) + "页");
        // Sets the fallback icon first, so a recycled row never keeps the previous row's icon when
        // its type code is not listed below.
        holder.typeIcon.setImageResource(R.drawable.catalog_unknown);
        int type = annotations.get(position).getType();
        // Only the listed type codes replace the fallback icon. Codes 1 and 34 share one icon, and
        // so do 21 and 22.
        switch (type) {
            case 2:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_underline);
                break;
            case 4:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_waveline);
                break;
            case 11:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_arrow);
                break;
            case 8:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_rectangle);
                break;
            case 9:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_oval);
                break;
            case 10:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_line);
                break;
            case 1:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_handwrite);
                break;
            case 3:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_delete_line);
                break;
            case 34:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_handwrite);
                break;
            case 19:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_resive_insert);
                break;
            case 20:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_resive_replace);
                break;
            case 17:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_resive_highlight);
                break;
            case 21:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_resive_move);
                break;
            case 22:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_resive_move);
                break;
            case 18:
                holder.typeIcon.setImageResource(R.drawable.dorvador_catalog_resive_deleteline);
                break;
        }
        // TextUtils.isEmpty treats null like "", so both hide the line and free its space.
        if (TextUtils.isEmpty(item.getSelectText())) {
            holder.selectText.setVisibility(View.GONE);
        } else {
            holder.selectText.setVisibility(View.VISIBLE);
            holder.selectText.setText(item.getSelectText());
        }

        if (TextUtils.isEmpty(item.getRemark())) {
            holder.remarkText.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.VISIBLE);
            // The label "备注：" is three characters long, so the span from 0 to 3 colours exactly
            // the label. A remark "abc" becomes "备注：abc" with only the first three characters
            // tinted.
            String format = "备注：" + item.getRemark();
            Spannable word = new SpannableString(format);
            word.setSpan(new ForegroundColorSpan(Color.parseColor("#1863A2")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.remarkText.setText(word);
        }
        // A missing time uses INVISIBLE rather than GONE, so the row keeps its height and layout.
        if (!TextUtils.isEmpty(item.getCreateTime())) {
            holder.timeText.setText(item.getCreateTime());
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.timeText.setVisibility(View.INVISIBLE);
        }
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first open-item entry being other than -1 means some row is swiped open. The
                // tap then only closes rows instead of opening the annotation.
                if (mItemManger.getOpenItems().get(0) != -1) {
                    closeAllItems();
                } else {
                    if (listener != null) {
                        // The reported position is the one captured at bind time.
                        listener.onAnnotationClick(position);
                    }
                }
            }
        });

        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAnnotationDelete(position);
                }
                // Closes open rows after the listener runs, so the list reflects the delete
                // without a leftover open row.
                mItemManger.closeAllItems();
            }
        });
        // Must run on every bind so that a recycled holder takes on the open or closed state of
        // its new position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public OfdAnnotationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.annotation_item, parent, false);
        return new OfdAnnotationViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a failure.
        return annotations != null ? annotations.size() : 0;
    }


    public class OfdAnnotationViewHolder extends RecyclerView.ViewHolder {

        private ImageView typeIcon;
        private TextView pageText;
        private TextView selectText;
        private TextView remarkText;
        private TextView timeText;
        private SwipeLayout swipeLayout;
        private TextView deleteText;

        public OfdAnnotationViewHolder(View view) {
            super(view);
            this.typeIcon = view.findViewById(R.id.img_type);
            this.pageText = view.findViewById(R.id.txt_page);
            this.selectText = view.findViewById(R.id.txt_text);
            this.remarkText = view.findViewById(R.id.txt_remark);
            this.timeText = view.findViewById(R.id.txt_time);
            this.swipeLayout = view.findViewById(R.id.swip);
            this.deleteText = view.findViewById(R.id.swip_delete);
        }
    }

    public void setListener(OnAnnotationActionListener listener) {
        this.listener = listener;
    }

    public interface OnAnnotationActionListener {
        void onAnnotationClick(int position);

        void onAnnotationDelete(int position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id, which must exist in annotation_item.
        return R.id.swip;
    }
}
