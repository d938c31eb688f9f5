package com.dorvador.api;

import java.io.Serializable;

/**
 * 导出相关类
 *
 */
public class ExportInvoice implements Serializable  {
	/**
	 * Shared native context, created on demand; 0 means none exists.
	 */
	private static long apiCtx;
	private static JniApi jniApi;
	public static void close(){
		if(apiCtx != 0){
			jniApi.DestroyApiContext(apiCtx);
			apiCtx = 0;
		}
	}
	public static void initApi() {
        jniApi = new JniApi();
        apiCtx = jniApi.CreateApiContext();
    }

    /**
     * 将发票组合成excel文档
     * @param excelResult	excel导出的路径
     * @param eventListener	excel加载进度监听
     * @return long
     */
	public static long invoice2xlsxInit(String excelResult,String eventListener){
		// Each entry point recreates the context if close() has already run.
		if(apiCtx==0) {
			initApi();
		}
		return JniInvoice.Invoice2xlsxInit(apiCtx, excelResult, eventListener);
	}

    /**
     * 添加发票数据
     * @param handle	init方法返回的句柄
     * @param fileNames	添加发票信息的文件列表
     * @return boolean
     */
	public static boolean invoice2xlsxAddData(long handle,String fileNames){
		if(apiCtx==0) {
			initApi();
		}
        return JniInvoice.Invoice2xlsxAddData(apiCtx, handle, fileNames);
	}

    /**
     * 结束
     * @param handle	一系列调用成功后，调用结束调用释放
     * @return boolean
     */
	public static boolean invoice2xlsxDone(long handle){
		if(apiCtx==0) {
			initApi();
		}
        boolean result = JniInvoice.Invoice2xlsxDone(apiCtx, handle);
        // The context is closed even when Done returns false, so the next call creates a fresh
        // one.
        close();
		return result;
	}
}
