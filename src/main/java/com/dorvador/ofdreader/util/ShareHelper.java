/*
 * Shares text, an image, one file or several files through a ShareDialog in which the user picks a
 * target package and activity. Text and images go straight into an ACTION_SEND intent aimed at
 * that component. Single files first pass through ShareHelper2.shareFile, which returns the Uris
 * to send. The ShareLocal and ShareApp callback classes pass the dialog, context, file and picked
 * component to each other, so the result callback can build the intent. A WaitDialog is shown
 * while ShareHelper2 works and is dismissed when its callback returns. Every method casts context
 * to FragmentActivity, and most also to AppCompatActivity, to reach the fragment manager.
 */
package com.dorvador.ofdreader.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dorvador.ofdreader.dialog.ShareDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ShareHelper {

    public static void shareText(Context context, final String text) {
        ShareDialog dialog = new ShareDialog();
        dialog.setShareListener(new ShareDialog.OnShareListener() {

            @Override
            public void onShare(String packageName, String activityName, boolean isSimpleMode) {
                // The share dialog is closed before the intent starts. The intent names the picked
                // component and is still wrapped in a chooser titled "分享".
                dialog.dismiss();
                Intent shareIntent = new Intent();
                shareIntent.setComponent(new ComponentName(packageName, activityName));
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(shareIntent, "分享"));
            }
        });
        // The fragment tag "share_text" is used here and by shareImage alike.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_text");
    }

    public static void shareImage(Context context, Uri uri) {
        ShareDialog dialog = new ShareDialog();
        dialog.setShareListener(new ShareDialog.OnShareListener() {

            @Override
            public void onShare(String packageName, String activityName, boolean isSimpleMode) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, activityName));
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                context.startActivity(Intent.createChooser(intent, "分享"));
            }
        });
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_text");
    }
    /**
     * The file's suffix is matched in lowercase without a dot: zip, pdf and xlsx each pick a
     * fragment tag, with xlsx using the file name itself. Any other suffix falls back to
     * "share_file".
     */
    public static void shareFile(final Context context, final File file) {
        String tag = null;
        final ShareDialog dialog = new ShareDialog();
        if(file.getAbsolutePath().toLowerCase().endsWith("zip")) {
            tag = "share_zip";
        } else if(file.getAbsolutePath().toLowerCase().endsWith("pdf")) {
            tag = "share_pdf";
        } else if(file.getAbsolutePath().toLowerCase().endsWith("xlsx")) {
            tag = file.getName();
        } else {
            tag = "share_file";
        }
        File sendFile = file;
        // The dialog shows the original file name even when a copy is what gets shared.
        dialog.setShareText(file.getName());
        //文件在自己的缓存目录下，需要进行处理
        if(file.getAbsolutePath().startsWith("/data")) {
            Uri uri;
            try {
                uri = Uri.fromFile(file);
            } catch (Exception e) {
                uri = FileProvider.getUriForFile(context, "com.dorvador.ofdreader.fileProvider", file);
            }
            String path = FileUtil.saveUriToThirdFile(context,uri,file.getName());
            sendFile = new File(path);
        }
        dialog.setShareListener(new ShareLocalCallback(dialog, context, sendFile));
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), tag);
    }

    /**
     * Listener for shareFile. It holds the dialog, context and file that the background task and
     * its result callback read through outer.
     */
    private static class ShareLocalCallback implements ShareDialog.OnShareListener {

        final ShareDialog dialog;
        final File file;
        final Context context;

        ShareLocalCallback(ShareDialog dialog, Context context, File file) {
            this.dialog = dialog;
            this.context = context;
            this.file = file;
        }

        @Override
        public void onShare(String packageName, String activityName, boolean isSimpleMode) {
            dialog.dismiss();
            final WaitDialog wDialog = new WaitDialog();
            // The wait dialog blocks the back key, so it stays up until the share result dismisses
            // it.
            wDialog.setBlockBackKey(true);
            wDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "HintDialog");
            // Preparation runs on a new thread, so the OFD copy and ShareHelper2.shareFile do not block
            // the UI thread.
            new Thread(new ShareLocalTask(this, packageName, isSimpleMode, wDialog, activityName)).start();
        }

    }

    /**
     * Carries the picked component, the simple-mode flag and the wait dialog from the listener to
     * ShareLocalResultCallback.
     */
    private static class ShareLocalTask implements Runnable {

        final ShareLocalCallback outer;
        final String packageName;
        final boolean isSimpleMode;
        final WaitDialog waitDialog;
        final String activityName;

        ShareLocalTask(ShareLocalCallback outer, String packageName, boolean isSimpleMode, WaitDialog waitDialog, String activityName) {
            this.outer = outer;
            this.packageName = packageName;
            this.isSimpleMode = isSimpleMode;
            this.waitDialog = waitDialog;
            this.activityName = activityName;
        }

        @Override
        public void run() {
            File sharefile = outer.file;
            // An OFD file is swapped for the copy made by FileUtil.copyToCacheThirdFile; other
            // files are passed on unchanged.
            if(FileUtil.isOfdFile(outer.file)) {
                sharefile = FileUtil.copyToCacheThirdFile(outer.context, outer.file);
            }
            ShareHelper2.getInstance(outer.context).shareFile(sharefile, "*/*", isSimpleMode, new ShareLocalResultCallback(this));
        }

    }

    private static class ShareLocalResultCallback implements ShareHelper2.ShareCallback {

        private final ShareLocalTask task;

        ShareLocalResultCallback(ShareLocalTask task) {
            this.task = task;
        }

        @Override
        public void onResult(ArrayList<Uri> filesStr, final File targetFile) {
            // The wait dialog is dismissed first, so it closes even when the result has no Uri.
            task.waitDialog.dismiss();
            // Nothing is shared unless exactly one Uri comes back; a null or multi-Uri result only
            // closes the wait dialog.
            if (filesStr != null && filesStr.size() == 1) {
                Intent shareIntent = new Intent();
                shareIntent.setComponent(new ComponentName(task.packageName, task.activityName));
                shareIntent.setAction(Intent.ACTION_SEND);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 the picked package is granted read access to the returned Uri
                    // before the intent starts.
                    task.outer.context.grantUriPermission(task.packageName, filesStr.get(0), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, filesStr.get(0));
                shareIntent.setType("*/*");

                // This one WeChat activity skips the chooser and gets a FileProvider Uri. It uses
                // the callback's file, or targetFile from ShareHelper2.shareFile in simple mode.
                if ("com.tencent.mm".equals(task.packageName) && "com.tencent.mm.ui.tools.ShareImgUI".equals(task.activityName)) {
                    // Built from outer.file, the file captured by the listener, not the OFD copy
                    // made in run; in simple mode it is replaced by targetFile from ShareHelper2.
                    Uri fileUri = FileProvider.getUriForFile(task.outer.context, "com.dorvador.ofdreader.fileProvider", task.outer.file);
                    if (task.isSimpleMode) {
                        fileUri = FileProvider.getUriForFile(task.outer.context, "com.dorvador.ofdreader.fileProvider", targetFile);
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    OfdUtils.grantUriPermissionSafely(task.outer.context, task.packageName, fileUri);
                    OfdUtils.shareFileToWeChat(task.outer.context, task.outer.file, fileUri);
                } else {
                    task.outer.context.startActivity(Intent.createChooser(shareIntent, "文件分享"));
                }
            }
        }

    }

    /**
     * Picks the fragment tag in order. fileName ending in pdf gives "share_pdf". A file path
     * ending in xlsx then gives the file's name. When type is true and fileName is not pdf, the
     * tag becomes "PDF_OR_Excel". For example, type true with fileName "a.docx" and a file
     * "b.xlsx" gives "PDF_OR_Excel".
     */
    public static void shareFileWithType(final Context context, final File file, final boolean type, final String fileName) {
        final ShareDialog dialog = new ShareDialog();
        boolean isPdf = false;
        String tag = "share_file";
        // fileName is lowercased with Locale.ENGLISH, while file paths are lowercased with the
        // default locale.
        if(fileName.toLowerCase(Locale.ENGLISH).endsWith("pdf")) {
            tag = "share_pdf";
            isPdf = true;
        }
        if(file.getAbsolutePath().toLowerCase().endsWith("xlsx")) {
            tag = file.getName();
        }
        if (type) {
            if (!isPdf)
                tag = "PDF_OR_Excel";
        }
        dialog.setShareText(file.getName());
        File sendFile = file;
        //文件在自己的缓存目录下，需要进行处理
        if(file.getAbsolutePath().startsWith("/data")) {
            Uri uri;
            try {
                uri = Uri.fromFile(file);
            } catch (Exception e) {
                uri = FileProvider.getUriForFile(context, "com.dorvador.ofdreader.fileProvider", file);
            }
            String path = FileUtil.saveUriToThirdFile(context,uri,file.getName());
            sendFile = new File(path);
        }
        dialog.setShareListener(new ShareAppCallback(dialog, context, sendFile, fileName));
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), tag);
    }

    /**
     * Unlike ShareLocalCallback, this callback starts no thread and calls ShareHelper2.shareFile
     * directly.
     */
    private static class ShareAppCallback implements ShareDialog.OnShareListener {

        final ShareDialog dialog;
        final File file;
        final String fileName;
        final Context context;

        /**
         * Overwritten on every onShare; it is the file last passed to ShareHelper2.
         */
        private File targetFile;

        ShareAppCallback(ShareDialog dialog, Context context, File file, String fileName) {
            this.dialog = dialog;
            this.context = context;
            this.file = file;
            this.fileName = fileName;
        }

        @Override
        public void onShare(String packageName, String activityName, boolean isSimpleMode) {
            dialog.dismiss();
            final WaitDialog wDialog = new WaitDialog();
            wDialog.setBlockBackKey(true);
            wDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "HintDialog");
            targetFile = file;
            if (isSimpleMode) {
                // In simple mode the shared file is a File made from fileName alone, not from
                // file.
                targetFile = new File(fileName);
            }
            ShareHelper2.getInstance(context).shareFile(targetFile, "*/*", isSimpleMode, new ShareAppResultCallback(this, wDialog, packageName, activityName, isSimpleMode));
        }

    }

    /**
     * Result side of ShareAppCallback. It keeps its own copies of the wait dialog, picked
     * component and mode instead of reading them from a task.
     */
    private static class ShareAppResultCallback implements ShareHelper2.ShareCallback {

        final ShareAppCallback outer;
        final WaitDialog waitDialog;
        final String packageName;
        final String activityName;
        final boolean isSimpleMode;

        ShareAppResultCallback(ShareAppCallback outer, WaitDialog waitDialog, String packageName, String activityName, boolean isSimpleMode) {
            this.outer = outer;
            this.waitDialog = waitDialog;
            this.packageName = packageName;
            this.activityName = activityName;
            this.isSimpleMode = isSimpleMode;
        }

        @Override
        public void onResult(ArrayList<Uri> filesStr, final File targetFile) {
            waitDialog.dismiss();
            // Like the local path, it acts only when exactly one Uri comes back; otherwise only
            // the wait dialog closes.
            if (filesStr != null && filesStr.size() == 1) {
                Intent shareIntent = new Intent();
                shareIntent.setComponent(new ComponentName(packageName, activityName));
                shareIntent.setAction(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    outer.context.grantUriPermission(packageName, filesStr.get(0), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, filesStr.get(0));
                shareIntent.setType("*/*");

                if ("com.tencent.mm".equals(packageName) && "com.tencent.mm.ui.tools.ShareImgUI".equals(activityName)) {

                    // Starts from outer.file. In simple mode it uses the targetFile passed to
                    // onResult by ShareHelper2, not the outer's targetFile field.
                    Uri fileUri = FileProvider.getUriForFile(outer.context, "com.dorvador.ofdreader.fileProvider", outer.file);
                    if (isSimpleMode) {
                        fileUri = FileProvider.getUriForFile(outer.context, "com.dorvador.ofdreader.fileProvider", targetFile);
                    }


                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    OfdUtils.grantUriPermissionSafely(outer.context, packageName, fileUri);

                    OfdUtils.shareFileToWeChat(outer.context, outer.file, fileUri);
                } else {
                    outer.context.startActivity(Intent.createChooser(shareIntent, "文件分享"));
                }

            }


        }
    }

    /**
     * An empty list leaves isMulPdf true, so it gets "share_pdf_multiple"; one file not ending in
     * pdf makes the tag "share_file_multiple".
     */
    public static void shareMultipleFiles(final Context context, final ArrayList<File> files) {
        final ShareDialog dialog = new ShareDialog();
        boolean isMulPdf = true;
        String tag = "share_file_multiple";
        for(File file:files) {
            if(!file.getAbsolutePath().toLowerCase().endsWith("pdf")) {
                isMulPdf = false;
                break;
            }
        }
        if (isMulPdf) {
            tag = "share_pdf_multiple";
        }

        dialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String packageName, String activityName, boolean isSimpleMode) {
                dialog.dismiss();
                WaitDialog waitDialog = new WaitDialog();
                // Unlike the single-file paths, this wait dialog does not block the back key.
                waitDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "HintDialog");

                ShareHelper2.getInstance(context).shareFiles(files, isSimpleMode, new ShareHelper2.ShareCallback() {
                    @Override
                    public void onResult(ArrayList<Uri> filesStr, File targetFile) {
                        // No size or null check is made here: every Uri returned by
                        // ShareHelper2.shareFiles goes into EXTRA_STREAM, and the intent starts
                        // without a chooser.
                        waitDialog.dismiss();
                        // Pins the intent to the component picked in the dialog.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setComponent(new ComponentName(packageName, activityName));
                        shareIntent.setType("*/*");
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesStr);
                        context.startActivity(shareIntent);
                    }
                });
            }
        });
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), tag);
    }
}
