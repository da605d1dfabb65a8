// Stand-in for GPUImage's native library hook (the public GPUImage has no initGpuNativeLibrary
// and loads a .so): keeps the context and loads no native library.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {

    private static Context context;

    private GPUImageNativeLibrary() {
    }

    public static void initGpuNativeLibrary(Context context) {
        GPUImageNativeLibrary.context = context;
    }
}
