// Stand-in for the album library's image loader; the stand-in album shows no thumbnails.
package com.huantansheng.easyphotos.engine;

public class GlideEngine2 {
    private static final GlideEngine2 INSTANCE = new GlideEngine2();

    public static GlideEngine2 getInstance() {
        return INSTANCE;
    }
}
