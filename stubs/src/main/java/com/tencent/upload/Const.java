// Stand-in for the Tencent QCloud image upload SDK's constants.
package com.tencent.upload;

public class Const {
    public enum FileType {
        Photo, Video, File
    }

    public enum ServerEnv {
        NORMAL, TEST
    }
}
