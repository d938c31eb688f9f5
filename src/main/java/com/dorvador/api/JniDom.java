/*
 * Declares the native document interface. A document is opened into an API context from a path, a
 * byte array, an OFDStream or an OFDOnline, and the page, metadata, security, bookmark, outline,
 * attachment and media calls then take that apictx, with save and close at the end. Every method
 * is native, and results come back as int codes, booleans, long handles, strings or arrays. Many
 * reads come in four forms that differ only in their source: the open context, a byte array, a
 * file path or an OFDStream.
 */
package com.dorvador.api;

import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.api.callback.SecretCallback;
import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDAnnot;
import com.dorvador.api.model.OFDDest;
import com.dorvador.api.model.OFDPageObject;

import java.io.Serializable;
import java.util.List;

/**
 * 非合规版式文件相关类，可以做打开识别、读取、编辑、保存等操作
 *
 */
public class JniDom implements Serializable {
    /**
     * 获取文件类型
     * @param fileName 文件路径
     * @return int 大类
     */
    public native int GetFileType(String fileName);

    /**
     * Takes the same question as GetFileType from a byte array, and the next line takes it from an
     * OFDStream; none of the three needs a context.
     */
    public native int GetFileTypeByBuffer(byte[] buffer);
    public native int GetFileTypeByStream(OFDStream stream);


    /**
     * Protected natives can be called only from com.dorvador.api or from subclasses.
     */
    protected native boolean IsOFDADocument(long apictx);
    protected native boolean DesensitizationTreatment(long apictx,String msg);
    protected native String OFDAStandardCheck(long apictx, String checkCondition);
    /**
     * These take a file, a byte array or a stream, while GetSecType reads the document already
     * open in the context.
     */
    protected native int GetSecTypeByFile(long apictx,String file);
    protected native int GetSecTypeByBuffer(long apictx,byte[] buffer);
    protected native int GetSecTypeByStream(long apictx,OFDStream stream);
    /**
     * 打开文件
     * @param apictx    API上下文
     * @param filePath  文件路径
     * @param app_id    应用ID
     * @return 0：成功，负数:失败
     */
    public native int       OpenFile(long apictx,String filePath,String app_id);
    /**
     * Like OpenFile, each open call takes the context and an app_id and returns an int.
     */
    public native int       OpenBuffer(long apictx,byte[] buffer,String app_id);
    /**
     * Takes the document from a caller-supplied OFDStream instead of a path.
     */
    public native int       OpenStream(long apictx,OFDStream stream,String app_id);
    /**
     * OFDOnline supplies open, close and a callback that returns bytes for a url.
     */
    public native int       OpenOnline(long apictx,OFDOnline online,String app_id);

    /**
     * apprryId sits in the same position that app_id takes in the open calls.
     */
    public native int       CreateDocument(long apictx,String path,String apprryId);
    /**
     * Takes only the context and is the counterpart of the open and create calls.
     */
    public native int       Close(long apictx);
    public native int       PageCount(long apictx);
    /**
     * Returns a long of the handle type DIBitmap.CreateBitmap takes. That method destroys the
     * handle after copying it, so a handle passed there must not be reused.
     */
    public native long      RenderPage(long apictx,int pageIndex, int dpi,String params);
    /**
     * Takes an explicit width, height and zoom in place of a dpi.
     */
    public native long      RenderPageToDib(long apictx,int pageIndex, int width, int height,int zoom,String params);
    protected native boolean      InsertPage(long apictx,int pos,float width,float height,int color);
    protected native boolean      SetRotate(long apictx,int pageIndex, int rotate);
    /**
     * ImportPages and ExportPages take a path and a pageRange string and return an int, while
     * RemovePages takes only a range string and returns a boolean.
     */
    protected native int       ImportPages(long apictx,String excelPath, String pageRange);
    protected native int       ExportPages(long apictx,String ExportExcelPath, String pageRange);
    protected native boolean      RemovePages(long apictx,String range);
    /**
     * vecAnnots and vecObjects are arguments, not return values, so the caller must create both
     * lists before the call.
     */
    protected native boolean    OnClickEvent(long apictx,int pageIndex, float x,float y,float newWidth,float newHeight,List<OFDAnnot> vecAnnots,List<OFDPageObject> vecObjects);

	protected native String GetPageObject(long apictx,int pageIndex, int Dpi);
	protected native String GetAVIPageObjects(long apictx,int pageIndex);
	protected native boolean SetMaxCacheCount(long apictx, int nCacheMaxSize);

    /**
     * 保存文件
     * @param apictx    API上下文
     * @param filePath  文件路径
     * @return 0：成功，负数: 失败
     */
    public native int Save(long apictx,String filePath);

    /**
     * The three save variants besides Save write to a returned byte array, to a path or to an
     * OFDStream, and each takes a params string.
     */
    public native byte [] SaveToBuffer(long apictx,String params);
    public native int SaveToFile(long apictx,String path,String params);
    public native int SaveToStream(long apictx,OFDStream outStream,String params);
    protected native boolean SetMetadata(long apictx,String properties);
    protected native String  GetStandardMetadata(long apictx);
    protected native String  GetCustomMetadata(long apictx);
    /**
     * Takes an array, so several custom entries can be removed in one call.
     */
    protected native boolean RemoveCustomMetadata(long apictx,String[] names);
    protected native int GetSecType(long apictx);
    /**
     * The Set, Get and Remove sec-property calls share the int cyb argument, whereas
     * SetSecExtendProperty and GetSecExtendProperty address entries by name.
     */
    protected native boolean SetSecProperty(long apictx,int cyb,String properties);
    protected native String GetSecProperty(long apictx,int cyb);
    protected native boolean RemoveSecProperty(long apictx,int cyb,String elementName);
    protected native boolean SetSecExtendProperties(long apictx,int cyb,String properties);
    protected native String GetSecExtendProperties(long apictx,int cyb);

    protected native boolean SetSecExtendProperty(long apictx,String name,String value);
    protected native String GetSecExtendProperty(long apictx,String name);
    /**
     * Takes an op code besides cyb and returns a string rather than a boolean.
     */
    protected native String Encrypt(long apictx,int op,int cyb,String parameter);
    /**
     * Has no return value; JniApi.GetErrorCode and GetErrorMessage take the same context.
     */
    protected native  void RegionalTextReplace(long apictx,int pageIndex,String markInfo,boolean bMarkFlag,String options);

    /**
     * Bookmarks are addressed by name: each is added with an OFDDest, then looked up, renamed and
     * removed by a string.
     */
    public native boolean AddBookmark(long apictx, String parameter ,OFDDest dest);
    public native OFDDest GetBookmarkDest(long apictx,String bookmarkName);
    public native String []  GetBookmarkNames(long apictx);
    public native boolean RenameBookmark(long apictx, String oldname ,String newname);
    public native boolean RemoveBookmark(long apictx, String parameter);
    /**
     * Outlines are addressed by long handles; parent and parentLevel place the new entry, and the
     * call returns only a boolean, not the new handle.
     */
    public native boolean AddOutline(long apictx, long parent,int parentLevel,String title ,OFDAction action);
    public native boolean RenameOutline(long apictx, long outline ,String title);
    public native boolean ModifyOutlineAction(long apictx, long outline,OFDAction[] actions);
    public native int  OptimizeDocument(long apictx, String params);
    /**
     * Places outline under newParentOutline at position index.
     */
    public native boolean MoveOutline(long apictx, long outline,long newParentOutline,int index);
    public native   boolean      DeleteOutline(long apictx, long outline);

    public native   String  GetPageInfo(long apictx,int nPage, String parameter);
    protected native   int  GetPageIndexByPageID(long apictx,int page_id);
    public native String  SelectText(long apictx,String selectParams);
    protected native   String  SearchText(long apictx,String searchParam,OnSearchCallback searchHandler,String options);
    public native  OFDAction[]  GetOutlineActions(long apictx,long outline);
    /**
     * Both return OFDAction lists for one item on a page; the third argument is an annotation
     * index here and a text index in GetPageObjectAction.
     */
    protected  native  List<OFDAction>  GetAnnotAction(long apictx,int pageIndex,long annotIndex);
    protected  native  List<OFDAction>  GetPageObjectAction(long apictx,int pageIndex,long textIndex);
    public native String GetChild(long apictx,long outline);
    protected native String GetPermissions(long apictx,boolean getCurUser);
    protected native String GetRandkey(long apictx);
    /**
     * GetAbstract, GetSecMode, GetDocSecAttribute and GetMBBlockData each come as a context form
     * plus ByBuffer, ByFile and ByStream forms, and any page or index argument stays last.
     */
    protected native String  GetAbstract(long apictx, int nPage);
    protected native String  GetAbstractByBuffer(long apictx, byte[] buffer,int nPage);
    protected native String  GetAbstractByFile(long apictx, String filePath,int nPage);
    protected native String  GetAbstractByStream(long apictx, OFDStream stream,int nPage);
    protected native int GetSecMode(long apictx);
    protected native int GetSecModeByBuffer(long apictx,byte[] buffer);
    protected native int GetSecModeByFile(long apictx,String file);
    protected native int GetSecModeByStream(long apictx,OFDStream stream);
    protected native String GetDocSecAttribute(long apictx);
    protected native String GetDocSecAttributeByBuffer(long apictx,byte[] buffer);
    protected native String GetDocSecAttributeByFile(long apictx,String file);
    protected native String GetDocSecAttributeByStream(long apictx,OFDStream stream);
    protected native String GetMBBlockData(long apictx,int index);
    protected native String GetMBBlockDataByBuffer(long apictx,byte[] buffer,int index);
    protected native String GetMBBlockDataByFile(long apictx,String file,int index);
    protected native String GetMBBlockDataByStream(long apictx,OFDStream stream,int index);
    protected native String GetFontList(long apictx);
    protected native String GetAllMetadata(long apictx);
    /**
     * Attachments are exported by int index but removed by name.
     */
    protected native boolean ExportAttachmentToFile(long apictx,int index,String path);
    protected native int AddAttachment(long apictx,String path);
    protected native boolean RemoveAttachment(long apictx,String AttachmentName);
    protected native int GetAttachmentCount(long apictx);
    protected native String GetAttachmentInfo(long apictx,String infoName);

    /**
     * Decryption writes either to a path or to an OFDStream, and both forms take an options
     * string.
     */
    protected native boolean DecryptToFile(long apictx, String path, String options);
    protected native boolean DecryptToStream(long apictx, OFDStream stream, String options);
    protected native void SetAutoAddVersionFlag(long apictx,boolean bFlag);

    protected native boolean OFD2OFDA(long apictx,String srcPath, String dstPath,String options);
    /**
     * Takes a page_id, not a page index, which GetPageIndexByPageID converts; the other media
     * calls name a resource by a long mediaId or resourceId.
     */
    protected native long   AddMediaResource(long apictx,int page_id,String resourcePath );
    protected native boolean GetMediaResource(long apictx,long mediaId,OFDStream outStream);
    protected native boolean  ResetMediaResource(long apictx,long mediaId,int type,String options );
    protected native String    GetMediaResourceType(long apictx, long resourceId);

    /**
     * Passes a SecretCallback object into native code for this context.
     */
    protected native boolean  SetSecretCallback(long apictx,SecretCallback callback);

    protected native String  GetCustomTags(long apictx, long objectId);



}
