package com.dorvador.api;

/**
 * NOT_OPEN covers both no document and a failed open.
 */
enum DocStatus {
	NOT_OPEN,//未打开或打开具体文档有误
    OPEN_REAL_DOC,//打开无版式真文档
    OPEN_VIRTUAL_DOC//打开虚拟文档
}
