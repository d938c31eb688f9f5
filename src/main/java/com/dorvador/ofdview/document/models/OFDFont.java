package com.dorvador.ofdview.document.models;

import java.io.Serializable;

// OFD 文档字体信息
public class OFDFont implements Serializable {
    // 字体名称
    public String FontName="";
    // 字族名称
    public String FamilyName="";
    // 是否是嵌入字体
    public boolean IsEmbedFont;
    //是否为等宽字
    public boolean FixedWidth;
    //是否为衬线字体
    public boolean Serif;
    //是否为粗体字
    public boolean Bold;
    //是否为斜体字
    public boolean Italic;
    //字符集
    public String Charset;
    // 字体文件名称
    public String FontFile;
}
