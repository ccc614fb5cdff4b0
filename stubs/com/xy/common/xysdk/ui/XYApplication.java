// Stand-in for the channel SDK's application base class: a plain Application.
package com.xy.common.xysdk.ui;

import android.app.Application;

public class XYApplication extends Application {
}
