/*
 * Shows a list of OfdFileModel files as rows with name, size, creation time, an icon picked by
 * extension and a checkbox, and reports taps to a LocalDocItemListener. In select mode a tap
 * toggles the row's checkbox and stores the state in checkedStates, keyed by adapter position.
 * Outside select mode the tap is forwarded as an open request. Because selection is kept only by
 * position, setFilesAndSelection and selectPaths turn paths into positions, and getSelectedPaths
 * turns positions back into paths. Checkbox visibility follows selectMode only when a row is next
 * bound, while selectMode and canSelectMore are read again on every tap.
 */
package com.dorvador.ofdreader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.LocalDocModel;
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdreader.util.MethodCallGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OfdFileModel> files ;
    private Context context;
    /**
     * While this is null, taps do nothing at all, and the checkbox is not toggled either.
     */
    public LocalDocItemListener listener;
    private boolean selectMode;
    /**
     * Keys are positions, not paths, so an entry refers to whatever file sits at that index in
     * files at the time it is read.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>(); // 存储每个checkbox的选择状态
    /**
     * getSelectedPaths clears and refills this same list on each call, so a list it returned
     * earlier changes too.
     */
    private ArrayList<String> selectedPaths=new ArrayList<>(); //当前选中文件路径
    /**
     * Read on each tap. When false, an unchecked row cannot be checked, but a checked row can
     * still be cleared.
     */
    private boolean canSelectMore=true;

    public LocalDocAdapter(Context context, List<OfdFileModel> files) {
        // The caller's list is kept as is, so later changes to it show up in getItemCount and in
        // binding.
        this.files = files;
        this.context = context;
    }

    /**
     * 获取文档数量
     * @return
     */
    @Override
    public int getItemCount() {
        if(files!=null){return files.size();}
        else {return 0;}
    }

    /**
     * 获取被选中的文档的路径列表
     * @return
     */
    public ArrayList<String> getSelectedPaths(){
        selectedPaths.clear();
        for (int i = 0; i < files.size(); i++) {
            // A position only gets an entry once it is bound or selected. Positions with no entry
            // are skipped as unchecked, and the scan goes on to later rows.
            if(checkedStates!=null&&checkedStates.get(i)!=null){
                if (checkedStates.get(i)) {
                    selectedPaths.add(files.get(i).getPath());
                }
            }else {continue;}
        }
        return selectedPaths;
    }

    /**
     * 清除所有选项
     */
    public void clearSelection() {
        // Entries are set to false, not removed, so every position seen before keeps an entry and
        // getSelectedPaths returns an empty list afterwards.
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }

    public void setCanSelectMore(boolean canSelectMore){
        this.canSelectMore=canSelectMore;
    }

    /**
     * 重新设置数据源并更新复选框状态
     * @param newData 新的数据源
     * @param selectedDocs 当前历史选中列表
     */
    public void setFilesAndSelection(List<OfdFileModel> newData, List<LocalDocModel> selectedDocs) {
        // The new list is taken by reference. clearSelection redraws before the new states are
        // stored, and this method does not redraw again afterwards.
        this.files = newData;

        // 清空现有的选择状态
        clearSelection();

        // 更新选择状态
        for (LocalDocModel doc : selectedDocs) {
            // Each doc is compared with every row, so one path that appears twice is checked
            // twice. For example, doc path x with newData [x, y, x] checks positions 0 and 2.
            for (int i = 0; i < newData.size(); i++) {
                if (doc.path.equals(newData.get(i).getPath())) {
                    checkedStates.put(i, true);
                }
            }
        }
    }

    /**
     * 根据路径选中文件
     * @param selectablePaths
     */
    public void selectPaths(List<String> selectablePaths){
        // Only adds checks: rows that are already checked stay checked, and paths not found in
        // files are ignored.
        for(String p:selectablePaths){
            for(int i=0; i<files.size();i++){
                String path=files.get(i).getPath();
                if(p.equals(path)){
                    checkedStates.put(i,true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setItemListener(LocalDocItemListener listener){
        this.listener=listener;
    }

    public void setSelectMode(boolean workMode){
        this.selectMode=workMode;
    }

    public class ViewFileHolder extends RecyclerView.ViewHolder {
        TextView fileNameView;
        TextView fileSizeView;
        TextView fileTimeView;
        ImageView iconView;
        CheckBox checkBox;

        public ViewFileHolder(View inflate) {
            super(inflate);
            fileNameView=(TextView)inflate.findViewById(R.id.ofdFileName);
            fileSizeView=(TextView)inflate.findViewById(R.id.ofdFileSize);
            fileTimeView=(TextView)inflate.findViewById(R.id.ofdFileTime);
            iconView =(ImageView) inflate.findViewById(R.id.imageView);
            checkBox=(CheckBox) inflate.findViewById(R.id.radioButton);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        OfdFileModel file=files.get(position);
        if(holder instanceof ViewFileHolder){
            ViewFileHolder fileHolder=(ViewFileHolder) holder;
            fileHolder.fileNameView.setText(file.getName());
            fileHolder.fileSizeView.setText(file.getSize());
            fileHolder.fileTimeView.setText(file.getCreatTime());
            fileHolder.fileTimeView.setVisibility(View.VISIBLE);
            //显示不同的图标
            String typeStr=file.getPath().substring(file.getPath().lastIndexOf(".")+1);
            if("ofd".equalsIgnoreCase(typeStr)){
                fileHolder.iconView.setBackgroundResource(R.drawable.list_ofd);
            }else if ("png".equalsIgnoreCase(typeStr)) {
                fileHolder.iconView.setBackgroundResource(R.drawable.list_image);
            } else if ("pdf".equalsIgnoreCase(typeStr)) {
                fileHolder.iconView.setBackgroundResource(R.drawable.list_pdf);
            }
            fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        if(selectMode){
                            if (fileHolder.checkBox.isChecked()) {
                                fileHolder.checkBox.setChecked(false);
                            }else {
                                if(canSelectMore){
                                    fileHolder.checkBox.setChecked(true);
                                }else{
                                    // The count limit is kept by the caller through
                                    // setCanSelectMore. This class counts nothing itself.
                                    ToastUtil.customShow("最多选择10个文档");
                                    return;
                                }
                            }
                            // Stored under the position captured when the row was bound, then
                            // reported to the listener together with the new state.
                            checkedStates.put(position, fileHolder.checkBox.isChecked());
                            listener.onItemCheck(file, fileHolder.checkBox.isChecked());
                        }else {
                            // When MethodCallGuard.isSuppressed reports true for this row's view,
                            // the open click is dropped.
                            if(MethodCallGuard.isSuppressed(fileHolder.itemView)) return;
                            listener.onItemClick(file);
                        }
                    }
                }
            });

            // 设置选择模式下CheckBox的可见性
            if (selectMode) {
                fileHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                fileHolder.checkBox.setVisibility(View.GONE);
            }
            // setChecked takes a primitive boolean, so unboxing a missing entry would throw. A
            // default of false is stored first.
            if(checkedStates.get(position)==null){
                checkedStates.put(position, false);
            }
            fileHolder.checkBox.setChecked(checkedStates.get(position));
        }
    }

    /**
     * 创建holder
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.local_doc_item, parent, false);
        return new ViewFileHolder(inflate);
    }

    /**
     * 监听点击
     */
    public interface LocalDocItemListener{
        void onItemClick(OfdFileModel file);
        void onItemCheck(OfdFileModel file, boolean checked);
    }
}
