// Stand-in for the game host's pay plug-in interface (U8SDK).
package com.u8.sdk;

public interface IPay {
    void pay(PayParams payParams);

    boolean isSupportMethod(String methodName);
}
