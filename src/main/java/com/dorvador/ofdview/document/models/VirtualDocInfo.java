/*
 * Maps a page of the combined virtual document back to its source document index and its page
 * inside that document.
 */
package com.dorvador.ofdview.document.models;

/*
  虚拟文档页面的实际所属文档索引及页序号
*/
public class VirtualDocInfo {
    private int DocIndex;  // 所在文档的文档序号
    private int PageIndex; // 在所在文档的文档内部的页序号

    public int getDocIndex() {
        return DocIndex;
    }

    public int getPage() {
        return PageIndex;
    }
}
