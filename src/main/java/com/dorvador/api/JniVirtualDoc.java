package com.dorvador.api;

import java.io.Serializable;

/**
 * 虚拟文档相关类
 *
 */
public class JniVirtualDoc implements Serializable {
    /**
     * 创建虚拟文档管理
     */
    public native long CreateVirtualDocManager();

    /**
     * 销毁虚拟文档
     * @param vdocmgr   虚拟文档管理
     */
    public native void DestoryVirtualDocManager(long vdocmgr);

    /**
     * 插入文档文件至虚拟文档
     * @param vdocmgr   虚拟文档管理
     * @param docFile   文档路径
     * @param insertPos 插入位置
     * @param app_id    应用ID
     * @return 插入结果
     */
    public native boolean InsertVirtualDoc(long vdocmgr, String docFile, int insertPos, String app_id);

    /**
     * 获取指定文档 ctx
     * @param vdocmgr   虚拟文档管理
     * @param pos       文档位置
     * @return 0或正数进行下一步相关操作
     */
    public native long GetDocCtx(long vdocmgr, int pos);

    /**
     * 打开虚拟文档
     * @param vdocmgr   虚拟文档管理
     * @param sealPath   虚拟文档路径
     * @param app_id    应用ID
     * @return int
     */
    public native int OpenVirtualDoc(long vdocmgr, String sealPath, String app_id);
    
    /**
     * 返回指定文档信息
     * @param vdocmgr   虚拟文档管理
     * @param pos       文档位置
     * @param bLocated  是否为定位文档
     * @return 指定文档信息
     */
    public native String GetVirtualDocInfo(long vdocmgr, int pos, boolean bLocated);
    
    /**
     * 删除指定文档
     * @param vdocmgr   虚拟文档管理
     * @param pos       文档位置
     * @return 删除结果
     */
    public native boolean RemoveVirtualDoc(long vdocmgr, int pos);
    
    /**
     * 返回虚拟文档包含的文档个数
     * @param vdocmgr   虚拟文档管理
     * @return int
     */
    public native int DocumentCount(long vdocmgr);

    /**
     * 虚拟文档总页数
     * @param vdocmgr   虚拟文档管理
     * @return int
     */
    public native int PageCount(long vdocmgr);

    /**
     * 虚拟文档页码文档指定定位页码
     * @param vdocmgr   虚拟文档管理
     * @param docIndex  定位文档pageIndex转为虚拟页码
     * @param pageIndex 文档页码
     * @return int
     */
    public native int GetVirtualIndex(long vdocmgr, int docIndex, int pageIndex);
}
