/*
 * Tells whether the device lists the 64-bit ARM ABI among its supported ABIs.
 */
package jkas.androidpe.common.app;

import android.app.Application;
import android.os.Build;

import java.util.Arrays;

public class BaseApplication extends Application {

    public static boolean isAarch64() {
        return Arrays.asList(Build.SUPPORTED_ABIS).contains("arm64-v8a");
    }
}
