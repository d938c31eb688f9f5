/*
 * Lists a document's attachments, one row each with a display name, size, creation date and an
 * icon chosen by format. Binding reads the attachment at the row position. A tap passes both that
 * position and the attachment itself to the listener, if one is set. Although it extends the swipe
 * adapter, binding never calls the item manager, so rows are not tracked as open or closed.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.swipelayout.adapters.RecyclerSwipeAdapter;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.FileSizeUtil;
import com.dorvador.ofdview.document.models.Attachment;

import java.util.List;

public class AttachmentAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Must not be null: getItemCount calls size() on it without a check.
     */
    private List<Attachment> attachments;
    private OnAttachmentClickListener listener;

    public AttachmentAdapter(Context context, List<Attachment> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    public interface OnAttachmentClickListener {
        void onAttachmentClick(int position, Attachment attachment);
    }

    public void setListener(OnAttachmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list fails here rather than showing an empty list.
        return attachments.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swip;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder always returns this ViewHolder type, so the check passes for every
        // row it creates.
        if (holder instanceof  ViewHolder){
            ViewHolder viewHolder = (ViewHolder)holder;
            final Attachment attachment = attachments.get(position);


            // A name "report" with format "pdf" shows as "report.pdf". An empty or null format
            // shows the name alone, without a trailing dot.
            String name = TextUtils.isEmpty(attachment.getFormat())? attachment.getName(): attachment.getName() + "." + attachment.getFormat() ;
            viewHolder.nameText.setText(name);
            // The size is treated as kilobytes and converted to whole bytes before formatting: 2.5
            // becomes 2560, and any fractional byte is dropped by the cast.
            viewHolder.sizeText.setText(FileSizeUtil.formatFileSize((long)(attachment.getSize()*1024.0)));
            // String concatenation turns the date into text, so a null date is displayed as
            // "null".
            viewHolder.dateText.setText(""+attachment.getCreationDate());

            String format = attachment.getFormat();
            // Matching ignores case, so "OFD" and "ofd" get the same icon. A null or unknown
            // format falls through to the generic icon.
            if ("ofd".equalsIgnoreCase(format)) {
                viewHolder.iconView.setBackgroundResource(R.drawable.attachment_ofd);
            } else if ("png".equalsIgnoreCase(format) || "jpg".equalsIgnoreCase(format)) {
                viewHolder.iconView.setBackgroundResource(R.drawable.attachment_image);
            } else if ("pdf".equalsIgnoreCase(format)) {
                viewHolder.iconView.setBackgroundResource(R.drawable.attachment_pdf);
            } else if ("txt".equalsIgnoreCase(format)) {
                viewHolder.iconView.setBackgroundResource(R.drawable.attachment_txt);
            } else {
                viewHolder.iconView.setBackgroundResource(R.drawable.attachment_desconocido);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        // The final attachment is captured at bind time, so the tap reports the
                        // object that was shown even if the list changes later.
                        listener.onAttachmentClick(position, attachment);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.attachment_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView sizeText;
        TextView dateText;
        ImageView iconView;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.Name);
            sizeText = view.findViewById(R.id.Size);
            dateText = view.findViewById(R.id.CreationDate);
            iconView = view.findViewById(R.id.imageView);
        }

    }
}
