/*
 * Generic reply envelope; code starts at -1, so a reply without a code is not a success.
 */
package com.xy.common.xysdk.data;

/**
 * 服务器的通用应答: code 为 0 时成功, result 为数据
 */
public class XYCommonResp<T> {
    public int code = -1;
    public String msg;
    public T result;

    public boolean isSuccess() {
        return code == 0;
    }
}
