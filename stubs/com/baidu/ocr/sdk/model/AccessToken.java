// Stand-in for the Baidu OCR SDK's AccessToken (com.baidu.ocr.sdk.model): the token the service
// hands out before the first recognition.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
