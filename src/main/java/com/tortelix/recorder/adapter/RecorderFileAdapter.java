/*
 * Binds recording entries to list rows that show name, formatted size and creation time, with
 * rename, share and delete buttons on each row. The rename and delete buttons store their row's
 * index in selectedPosition and open a dialog. That dialog's confirm handler reads the index back,
 * updates or deletes the RecorderInfo, and refreshes the list. Sharing sends the recording's file
 * through a chooser, using a file Uri or a FileProvider Uri depending on the Android version.
 */
package com.tortelix.recorder.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tortelix.recorder.R;
import com.tortelix.recorder.adapter.base.BaseListAdapter;
import com.tortelix.recorder.adapter.base.ViewHolder;
import com.tortelix.recorder.data.RecorderInfo;
import com.tortelix.recorder.util.AppUtils;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecorderFileAdapter extends BaseListAdapter<RecorderInfo>{

    /**
     * Index of the row whose rename or delete button was tapped last. It is set before each dialog
     * opens and read by that dialog's confirm handler.
     */
    private int selectedPosition;
    /**
     * The rename dialog in use. Its cancel and confirm listeners read this field when tapped,
     * which works because create() assigns it before the dialog is shown.
     */
    private AlertDialog dialog;

    public RecorderFileAdapter(Context context, List<RecorderInfo> items) {
        super(context, items);
    }
    
    /**
     * 显示重命名的对话框
     */
    private void showRenameDialog() {
        
        // The entry is captured here, so the confirm handler updates this object even if
        // selectedPosition changes afterwards.
        final RecorderInfo info = getItems().get(selectedPosition);
        
        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(context);
        
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_file_rename, null);
        builder.setView(view);
        builder.setCancelable(false);
        
        TextView tvTitle = view.findViewById(R.id.tv_title);
        final EditText etName = view.findViewById(R.id.et_name);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        final TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        
        // Confirm starts disabled and grey; the watcher below enables it once the field holds a
        // non-blank name.
        tvConfirm.setEnabled(false);
        tvConfirm.setTextColor(context.getResources().getColor(R.color.gray_has));
        etName.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Blank input such as three spaces trims to empty and keeps confirm disabled and
                // grey. Any other text enables it and turns it green.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    tvConfirm.setEnabled(false);
                    tvConfirm.setTextColor(context.getResources().getColor(R.color.gray_has));
                } else {
                    tvConfirm.setEnabled(true);
                    tvConfirm.setTextColor(context.getResources().getColor(R.color.green_has));
                }
            }
        });
        

        // Setting the current name fires the watcher, so confirm is already enabled when the old
        // name is non-blank. The cursor is then placed at the end of the text.
        etName.setText(info.getFileName());
        etName.setSelection(etName.length());
        
        tvTitle.setText(R.string.rename_file_title);
        etName.setHint(R.string.rename_file_hint);
        
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is saved untrimmed. This empty check is a second guard, since the
                // watcher already disables confirm for blank input.
                String name = etName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(R.string.please_input_name);
                    return;
                }
                
                // The new name is set on the entry and written through update with the entry's ID;
                // notifyDataSetChanged then redraws the row.
                info.setFileName(name);
                info.update(info.getID());
                
                notifyDataSetChanged();
                
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        
        dialog.show();
        
        AppUtils.showKeyboard(etName);
      
    }
    
    /**
     * 显示删除提示界面
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(context);
        builder.setMessage(R.string.delete_this_tip)
            .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    
                    // The entry is looked up by selectedPosition when the user confirms. It is
                    // deleted through RecorderInfo.delete and then dropped from the list by
                    // removeItem, which also refreshes the list.
                    RecorderInfo info = getItems().get(selectedPosition);
                    info.delete();
                    
                    removeItem(selectedPosition);
                }
            })
            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setCancelable(false);
        
        builder.create().show();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused, and ViewHolder keeps their child lookups cached in the row's
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_recorder_file, null);
        }
        
        TextView tvName = ViewHolder.findView(convertView, R.id.tv_name);
        TextView tvSize = ViewHolder.findView(convertView, R.id.tv_size);
        TextView tvTime = ViewHolder.findView(convertView, R.id.tv_time);
        
        ImageView ivRename = ViewHolder.findView(convertView, R.id.iv_rename);
        ImageView ivShare = ViewHolder.findView(convertView, R.id.iv_share);
        ImageView ivDelete = ViewHolder.findView(convertView, R.id.iv_delete);
        
        ImageView iv_show_while = ViewHolder.findView(convertView, R.id.iv_show_while);
        ImageView iv_hide_while = ViewHolder.findView(convertView, R.id.iv_hide_while);
        
        // The listeners below are rebound on every call, so a recycled row always acts on its
        // current position and entry.
        final RecorderInfo info = getItems().get(position);
        tvName.setText(info.getFileName());
        tvSize.setText(AppUtils.formatFileSize(info.getSize()));
        // Creation time is shown to the minute, in the form year-month-day hour:minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tvTime.setText(sdf.format(info.getCreateTime()));
        
        ivRename.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                selectedPosition = position;
                
                showRenameDialog();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                File shareFile = new File(info.getFilePath());
                
                Uri uri;
                // Below Android N (API 24) a plain file Uri is shared. From N on, a content Uri
                // from FileProvider is used; its authority is the package name plus .fileprovider
                // and must match a provider declared in the manifest.
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                    uri = Uri.fromFile(shareFile);
                }
                else {
                    uri = FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider",shareFile);
                }
                
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_sound)));
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                showDeleteDialog();
            }
        });
        
        // Only the last row shows iv_show_while and hides iv_hide_while; with 3 entries, only
        // position 2 does this. Both branches set both views because recycled rows keep their
        // previous visibility.
        if (position == getCount()-1) {
            iv_hide_while.setVisibility(View.GONE);
            iv_show_while.setVisibility(View.VISIBLE);
        } else {
            iv_hide_while.setVisibility(View.VISIBLE);
            iv_show_while.setVisibility(View.GONE);
        }
        
        return convertView;
    }

}
