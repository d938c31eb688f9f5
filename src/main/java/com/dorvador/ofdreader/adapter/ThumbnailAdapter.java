/*
 * Shows page thumbnails of a document in a grid, rendering each page from either a file path or
 * in-memory bytes through ThumbnailCache. Rendered bitmaps go into an LruCache keyed by adapter
 * position, so later binds reuse them. A scroll listener, attached when the first holder is
 * created, pauses rendering while the list moves and rebinds everything when it stops, so only
 * rows bound at rest start a render. The selected page is marked, and taps pass the position to a
 * listener.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.ThumbnailItemModel;
import com.dorvador.ofdreader.thumbnail.ThumbnailCache;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ViewHolder> {

    private Context context;
    private List<ThumbnailItemModel> items;
    private int thumbnailWidth;
    private String filePath;
    /**
     * Position whose thumbnail is marked selected; set in the constructors.
     */
    private int selectedPosition;
    private byte[] fileData;
    private String fileName;
    private boolean scrolling;
    private RecyclerView recyclerView;
    /**
     * Set again on every bind that starts a render and passed to the renderer.
     */
    String backgroundColor;

    /**
     * Cache of rendered thumbnails keyed by adapter position, measured in bitmap bytes.
     */
    private LruCache<Integer,Bitmap> bitmapCache;

    public ThumbnailAdapter(Context context,int thumbnailWidth,String filePath,int selectedPosition){
        this.context=context;
        this.thumbnailWidth=thumbnailWidth;
        this.filePath=filePath;
        this.selectedPosition=selectedPosition;
        initCache();
    }

    public ThumbnailAdapter(Context context,int thumbnailWidth,byte[] fileData,String fileName,int selectedPosition){
        this.context=context;
        this.thumbnailWidth=thumbnailWidth;
        this.fileData=fileData;
        this.fileName=fileName;
        this.selectedPosition=selectedPosition;
        initCache();
    }

    public void initCache(){
        // The cache gets one eighth of the heap limit in bytes; for example, a 256 MiB limit
        // (268435456) gives 33554432 bytes before old entries are dropped.
        int maxSize= (int) Runtime.getRuntime().maxMemory()/8;
        bitmapCache=new LruCache<Integer,Bitmap>(maxSize){
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent of the first created holder is taken as the RecyclerView, and the scroll
        // listener is added only once.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrolling = false;
                        // When scrolling stops, a full rebind starts renders for the rows that
                        // were skipped while they moved.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        scrolling = true;
                    }
                }
            });
        }
        View v= LayoutInflater.from(context).inflate(R.layout.thumbnail_item,parent,false);
        ViewHolder holder=new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final ThumbnailItemModel model=items.get(position);
        if(model.isBookMark()){
            holder.bookmark.setVisibility(View.VISIBLE);
        }else {
            holder.bookmark.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.image.getLayoutParams();
        params.width=thumbnailWidth;
        // Thumbnails have a fixed aspect ratio of 1:1.2; a width of 200 gives a height of 240.
        params.height=(int) (thumbnailWidth*1.2);
        // Page labels are 1-based: position 0 shows "1".
        holder.pageNumber.setText(String.valueOf(position+1));
        if(position==selectedPosition)
            holder.image.setSelected(true);
        else
            holder.image.setSelected(false);
        // On a cache miss the placeholder is shown at once, and a render starts only if the list
        // is not scrolling.
        if(bitmapCache.get(position)==null){
            Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_rectangle);
            holder.image.setImageBitmap(bitmap);
            if(!scrolling) {
                // In eye-care mode pages render tinted by the eye-care colour. Otherwise no colour
                // (null) is passed to the renderer.
                if(AppSP.getBoolean("set_eye",false)){
                    backgroundColor="#F1E4D7";
                }else {
                    backgroundColor = null;
                }
                // A non-empty file path selects rendering from the file; otherwise the in-memory
                // bytes and file name are used.
                if (!TextUtils.isEmpty(filePath)) {
                    ThumbnailCache.getInstance(context)
                            .renderPageFileWithBackground(filePath, thumbnailWidth, model.getPage(),backgroundColor, new callback.BitmapCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap) {
                                    LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                                    // The holder may have been reused while the page rendered. The
                                    // bitmap is applied only if the holder is still bound to this
                                    // position and it is still on screen.
                                    // When the first and last visible positions are equal, only the
                                    // holder check applies.
                                    if (firstVisibleItemPosition != lastVisibleItemPosition) {
                                        if (holder.getAdapterPosition() == position && position >= firstVisibleItemPosition && position <= lastVisibleItemPosition) {
                                            holder.image.setImageBitmap(bitmap);
                                        }
                                    } else if (holder.getAdapterPosition() == position) {
                                        holder.image.setImageBitmap(bitmap);
                                    }
                                    // The bitmap is cached even when it was not applied, so a
                                    // later bind of this position uses it without rendering again.
                                    bitmapCache.put(position, bitmap);
                                }
                            });
                } else {
                    // Same placement rules as the file-path callback above, for documents held in
                    // memory.
                    ThumbnailCache.getInstance(context)
                            .renderPageBytes(fileData, fileName, thumbnailWidth, model.getPage(), backgroundColor,new callback.BitmapCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap) {
                                    LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                                    if (firstVisibleItemPosition != lastVisibleItemPosition) {
                                        if (holder.getAdapterPosition() == position && position >= firstVisibleItemPosition && position <= lastVisibleItemPosition) {
                                            holder.image.setImageBitmap(bitmap);
                                        }
                                    } else if (holder.getAdapterPosition() == position) {
                                        holder.image.setImageBitmap(bitmap);
                                    }
                                    bitmapCache.put(position, bitmap);
                                }
                            });
                }
            }
        } else {
            // A cache hit shows the stored bitmap and starts no render.
            holder.image.setImageBitmap(bitmapCache.get(position));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from bind time.
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items!=null?items.size():0;
    }

    public void setItems(List<ThumbnailItemModel> items){
        // Does not notify the adapter; the caller must do that after replacing the items.
        this.items=items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView pageNumber;
        ImageView bookmark;

        public ViewHolder(View itemView){
            super(itemView);
            image=itemView.findViewById(R.id.imageView);
            pageNumber = itemView.findViewById(R.id.text);
            bookmark = itemView.findViewById(R.id.imageBookmark);
        }
    }

    private OnThumbnailItemClickListener itemClickListener;

    public interface OnThumbnailItemClickListener {
        public void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnThumbnailItemClickListener listener){
        this.itemClickListener=listener;
    }
}
