// Stand-in for the game host's activity callback (U8SDK): the game activity's lifecycle, forwarded
// by U8SDK to the plug-in that registered it. Every method does nothing unless overridden.
package com.u8.sdk;

public class ActivityCallbackAdapter {
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
