/*
 * Encrypted payload and its key, as request() receives them and hands them to AESdecrypt.
 */
package com.xy.common.xysdk;

/**
 * 加密的应答数据: data 为 AES 密文, key 为密钥
 */
public class EncryptedResult {
    public String data;
    public String key;
}
