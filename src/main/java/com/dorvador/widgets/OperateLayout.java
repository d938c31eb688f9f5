/*
 * Shows a horizontal row of operation items, either text buttons or dropdowns, in a RecyclerView,
 * with an arrow button that jumps to the last or first item. When a maximum width is given and the
 * row is wider, onMeasure shrinks the list to leave room for the arrow and onLayout pins the arrow
 * to the right edge; otherwise the layout is as wide as the list. A scroll listener keeps atStart
 * and the arrow image in step with the list's position, and the click listener reads atStart to
 * pick the direction. Items report clicks and dropdown choices through the two listener
 * interfaces.
 */
package com.dorvador.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.List;

public class OperateLayout extends FrameLayout {
    private static final String TAG = "OperateLayout";
    private RecyclerView recyclerView;
    private ImageView moveButton;
    /**
     * True while the list sits at its first item; it starts true and is changed only by
     * ScrollListener.
     */
    private boolean atStart = true;
    private int maxWidth;//最大宽度
    /**
     * Largest list width measured so far. It never shrinks, so once the row has overflowed
     * maxWidth it stays in the clipped layout.
     */
    private int contentWidth;//真实宽度
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Only affects button views created after the call, since onCreateViewHolder reads the value
     * at that point.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    private float textSize = 15;
    /**
     * In the three-argument constructor these initialisers run after the FrameLayout constructor
     * but before setItems. So getContext() is available here, and the bitmaps exist when setItems
     * uses them.
     */
    private Bitmap toLastBitmap = OfdUtils.getBitmapFromDrawableRes(getContext(), com.dorvador.ofdview.ResIds.DrawableIds.dorvador_recyclerview_to_last);
    private Bitmap toFrontBitmap = OfdUtils.getBitmapFromDrawableRes(getContext(), com.dorvador.ofdview.ResIds.DrawableIds.dorvador_recyclerview_to_front);

    public OperateLayout(Context context, int maxWidth) {
        this(context, null);
        // Assigned only after the delegated constructor returns. Through the other constructors
        // maxWidth stays 0, which means no width limit.
        this.maxWidth = maxWidth;
    }

    public OperateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starts with an empty list so that recyclerView and moveButton exist before any measure
        // or layout call uses them.
        setItems(new ArrayList<>());
    }

    /**
     * 滚动到指定位置
     */
    private void scrollToPosition(int position) {
        if (position == -1) {
            return;
        }
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Each call creates a new RecyclerView and arrow button and adds both as children; the fields
     * then refer to the newest pair. The divider is 0.5dp wide and uses the operation divider
     * colour.
     */
    public void setItems(ArrayList<OperateItem> items) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setScrollContainer(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new OperateDividerItemDecoration(getResources().getColor(com.dorvador.ofdview.ResIds.ColorIds.dorvador_operation_divider), OfdUtils.dpToPx(getContext(), 0.5f)));
        ItemAdapter itemAdapter = new ItemAdapter(items);
        recyclerView.setAdapter(itemAdapter);
        recyclerView.addOnScrollListener(new ScrollListener());
        addView(recyclerView);

        moveButton = new ImageView(getContext());
        ViewGroup.LayoutParams moveParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moveButton.setLayoutParams(moveParams);
        // The arrow starts with the to-last image, matching the initial atStart value.
        moveButton.setImageBitmap(toLastBitmap);
        moveButton.setBackgroundResource(com.dorvador.ofdview.ResIds.DrawableIds.dorvador_recyclerview_move_bg);
        moveButton.setOnClickListener(new MoveClickListener());
        addView(moveButton);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first; both are then repositioned explicitly below.
        super.onLayout(changed, left, top, right, bottom);
        if (maxWidth > 0 && contentWidth > maxWidth) {
            // On overflow, the arrow takes the last button-width pixels up to maxWidth at full
            // height, and the list fills the rest.
            moveButton.layout(maxWidth - moveButton.getMeasuredWidth(), 0, maxWidth, getMeasuredHeight());
            recyclerView.layout(0, 0, maxWidth - moveButton.getMeasuredWidth(), recyclerView.getMeasuredHeight());
        } else {
            // Otherwise the arrow sits right after the list, which is past the width onMeasure
            // reports, since that width excludes the arrow.
            moveButton.layout(recyclerView.getMeasuredWidth(), 0, recyclerView.getMeasuredWidth() + moveButton.getMeasuredWidth(), getMeasuredHeight());
            recyclerView.layout(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int size1 = MeasureSpec.getSize(heightMeasureSpec);
        // The arrow may use up to the full offered size in each direction.
        int widthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(size1, MeasureSpec.AT_MOST);
        moveButton.measure(widthSpec, heightSpec);
        // This first pass with the parent's own specs gives the list's natural width, which feeds
        // contentWidth.
        recyclerView.measure(widthMeasureSpec, heightMeasureSpec);
        contentWidth = Math.max(contentWidth, recyclerView.getMeasuredWidth());
        int width = 0;
        // For example, with maxWidth 600, a 48px arrow and 800px of content, the list is
        // remeasured to exactly 552 and the layout reports 600. With maxWidth 0 the list width is
        // used as is.
        if (maxWidth > 0 && contentWidth > maxWidth) {
            int recyclerviewSpec = MeasureSpec.makeMeasureSpec(maxWidth - moveButton.getMeasuredWidth(), MeasureSpec.EXACTLY);
            recyclerView.measure(recyclerviewSpec, heightMeasureSpec);
            width = maxWidth;
        } else {
            width = recyclerView.getMeasuredWidth();
        }

        // The height follows the list only; onLayout gives the arrow this same height.
        setMeasuredDimension(width, recyclerView.getMeasuredHeight());
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        ArrayList<OperateItem> items;

        ItemAdapter(ArrayList<OperateItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only two view types are built; any other type returns null.
            if (viewType == OperateItem.TYPE_BUTTON) {
                TextView textView = new TextView(getContext());
                int padding = OfdUtils.dpToPx(getContext(), 10f);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextColor(Color.parseColor("#ffffff"));
                // Text size is in sp, the unit TextView uses for this setter.
                textView.setTextSize(textSize);
                return new ItemViewHolder(textView);
            } else if (viewType == OperateItem.TYPE_SPINNER) {
                Spinner spinner = new Spinner(getContext());
                int padding = OfdUtils.dpToPx(getContext(), 10f);
                spinner.setPadding(padding, padding, padding, padding);
                spinner.setBackground(null);
                return new ItemViewHolder(spinner);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
            OperateItem item = items.get(position);

            if (item.type == OperateItem.TYPE_BUTTON) {
                TextView textView = (TextView)holder.itemView;
                textView.setText(item.getText());
                // A button item runs its click listener first, then its select listener with the
                // adapter position captured at bind time; either listener may be null.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getClickListener() != null) {
                            item.getClickListener().onClick();
                        }
                        if (item.getSelectListener() != null) {
                            item.getSelectListener().onSelect(position, holder.itemView);
                        }
                    }
                });
            } else if (item.type == OperateItem.TYPE_SPINNER) {
                // The options are copied into a new list, so inserting the placeholder at index 0
                // leaves item.options unchanged. For example, options [A, B] become [placeholder,
                // A, B].
                ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, new ArrayList<>(item.options));
                arrayAdapter.insert("字体", 0);//添加默认值
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ((Spinner)holder.itemView).setAdapter(arrayAdapter);
                ((Spinner)holder.itemView).setSelection(0);//设置默认选择项

                ((Spinner)holder.itemView).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int positionInner, long id) {
                        if (positionInner == 0) {// 字体位需返回
                            return;
                        }
                        // Shifts back past the placeholder: picking B at inner index 2 reports 1,
                        // its index in item.options.
                        if (item.getSelectListener() != null) {
                            item.getSelectListener().onSelect(positionInner - 1, holder.itemView);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The item's type doubles as the RecyclerView view type, so it must be TYPE_BUTTON or
            // TYPE_SPINNER to get a holder.
            return items.get(position).type;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Describes one entry: its text, view type, dropdown options and the listener fired for it.
     * Both two-argument constructors make a button item, and the select-listener form leaves
     * options empty.
     */
    public static class OperateItem {
        public static final int TYPE_BUTTON = 0;
        public static final int TYPE_SPINNER = 1;
        private int type;
        String text;
        public List<String> options = new ArrayList<>();//用于筛选器

        OnItemSelectListener selectListener;
        OnButtonClickListener clickListener;

        public OnItemSelectListener getSelectListener() {
            return selectListener;
        }

        public OnButtonClickListener getClickListener() {
            return clickListener;
        }

        public String getText() {
            return text;
        }

        public OperateItem(String text, OnButtonClickListener clickListener) {
            this(text, clickListener, TYPE_BUTTON);
        }

        public OperateItem(String text, OnButtonClickListener clickListener, int type) {
            this.clickListener = clickListener;
            this.text = text;
            this.type = type;
        }

        public OperateItem(String text, OnItemSelectListener selectListener) {
            this(text, selectListener, TYPE_BUTTON, null);
        }

        public OperateItem(String text, OnItemSelectListener selectListener, int type, List<String> options) {
            this.selectListener = selectListener;
            this.text = text;
            this.type = type;
            // The given options are copied into the item's own list; null leaves it empty.
            this.options.clear();
            if (options != null) {
                this.options.addAll(options);
            }
        }
    }

    public interface OnButtonClickListener {
        void onClick();
    }

    public interface OnItemSelectListener {
        void onSelect(int position, View view);
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // When both directions are blocked, as with a list that fits, the start check runs
            // last, so atStart ends true with the to-last image.
            if (!recyclerView.canScrollHorizontally(1)) {
                atStart = false;
                moveButton.setImageBitmap(toFrontBitmap);
            }
            if (!recyclerView.canScrollHorizontally(-1)) {
                atStart = true;
                moveButton.setImageBitmap(toLastBitmap);
            }
        }
    }

    private class MoveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // At the start it scrolls to the last item, otherwise back to the first. An empty list
            // yields position -1, which scrollToPosition ignores.
            if (atStart) {
                scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            } else {
                scrollToPosition(0);
            }
        }
    }
}
