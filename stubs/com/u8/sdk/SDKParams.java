// Stand-in for the game host's settings (U8SDK): the key=value pairs of the settings file.
package com.u8.sdk;

import java.util.Properties;

public class SDKParams {
    private final Properties values;

    public SDKParams(Properties values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.getProperty(key);
    }
}
