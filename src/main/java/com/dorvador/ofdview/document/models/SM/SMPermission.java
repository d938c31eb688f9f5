package com.dorvador.ofdview.document.models.SM;

/**
 * Each permission is a plain field. One absent from the parsed data keeps its Java default, false
 * or 0. Dates stay unparsed strings.
 */
public class SMPermission {

    /** 打开有效期 */
    public String StartDate;

    /** 结束日期 */
    public String EndDate;

    /** 到期是否自动销毁 */
    public boolean ValidAutoDestroy;

    /** 尝试打开次数 */
    public int OpenCount;

    /** 是否自动销毁 */
    public boolean OpenAutoDestroy;

    /** 是否提取内容 */
    public boolean Copy;

    /** 是否另存为 */
    public boolean SaveAs;

    /** 是否批注 */
    public boolean Annot;

    /** 是否编辑 */
    public boolean Edit;

    /** 是否数字签章 */
    public boolean Signature;

    /** 是否打印 */
    public boolean Printable;

    /** 打印份数 */
    public int PrintCopies;

    /** 签章打印规则定义 */
    public String SealPrintRule;

    /** 签章份数 */
    public int SealCopies;

    /** 登记 */
    public boolean ContentRegist;

    /** 生成水印 */
    public boolean Watermark;

    /** 是否能取消电子印章 */
    public boolean CancelSeal;

    /** 导出 */
    public boolean Export;

    /** 是否远程授权 */
    public boolean Authorize;

    /** 离线打开 */
    public boolean OfflineOpen;

    /** 是否解密电子印章 */
    public boolean DecryptSeal;

    /** 是否允许截屏 */
    public boolean PrintScreen;
}
