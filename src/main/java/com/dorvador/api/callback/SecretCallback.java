/*
 * Callback pair: look up a parameter by key, and verify a secret.
 */
package com.dorvador.api.callback;

public interface SecretCallback {
  /**
   * 传参
   */
  String GetParameter(String key);

  /**
   * 校验密钥
   */
  boolean VerifySecret(String secret);
}
