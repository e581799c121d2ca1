/*
 * Wraps ffmpeg command lines that compress, watermark, trim, join and grab frames from videos, and
 * prepares the native libraries they run on. Each operation builds an argument array whose first
 * element is "ffmpeg" and hands it to FFmpegBridge.execute, passing back that boolean; the class
 * keeps no state between calls. loadSoFiles is the setup step before any command. Joining two
 * clips goes from concatDiffFormatVideo to concatVideoViaTs, which chains convertToMpeg,
 * concatVideoList and convertToMp4 through temporary files placed beside the output.
 */
package com.dianping.video.ffmpeg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.video.model.VideoEncodeConfig;
import com.dianping.video.util.FFmpegLibLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FFmpegManager {

    private static final String TAG = "FFmpegManager";

    /**
     * Returns false when targetPath does not exist. If any of the seven expected libraries is
     * missing from that directory, FFmpegLibLoader.loadLibraries decides the result. When all
     * seven are present it returns true without calling the loader.
     */
    public boolean loadSoFiles(Context appContext, String targetPath) {
        Log.d(TAG, "try to load so files");
        boolean isSuccess;
        if (!new File(targetPath).exists()) return false;
        //动态库已全部存在时无需重新加载
        if (!new File(targetPath + File.separator + "libavutil.so").exists()
                || !new File(targetPath + File.separator + "libavcodec.so").exists()
                || !new File(targetPath + File.separator + "libswresample.so").exists()
                || !new File(targetPath + File.separator + "libswscale.so").exists()
                || !new File(targetPath + File.separator + "libavformat.so").exists()
                || !new File(targetPath + File.separator + "libavfilter.so").exists()
                || !new File(targetPath + File.separator + "libffmpegtool.so").exists()
                ) {
            FFmpegLibLoader loader = new FFmpegLibLoader();
            isSuccess = loader.loadLibraries(appContext, targetPath);
        } else {
            isSuccess = true;
        }
        Log.d(TAG, "load so file result:" + isSuccess);
        return isSuccess;
    }

    // 压缩视频
    public boolean compressVideo(String inputPath, String outputPath, int width, int height, int bitRate) {
        // Re-encodes to H.264 baseline video and AAC audio at 26 fps and CRF 28, with -f mp4 and
        // -y so an existing output is overwritten. bitRate is multiplied by 1024 for -b, so 800
        // becomes "819200".
        String strCommand[] = new String[]{"ffmpeg", "-y",
                "-i",
                inputPath,
                "-c:v", "libx264",
                "-c:a",  "libfdk_aac",
                "-profile:v", "baseline",
                "-preset", "ultrafast",
                "-r", "26",
                "-crf", "28",
                "-f", "mp4", "-b", bitRate * 1024 + "", outputPath
        };
        return FFmpegBridge.execute(strCommand);
    }

    //对视频添加水印，
    // inputVideoPath:视频本地路径
    // inputWatermarkPath:图片水印路径
    // outVideoPath:生成视频的路径
    public boolean overlayWatermark(String inputVideoPath, String inputWatermarkPath, String outVideoPath, VideoEncodeConfig config) {
        // An empty input or output path, or a missing input file, ends the call with false before
        // ffmpeg runs.
        if (TextUtils.isEmpty(inputVideoPath) || TextUtils.isEmpty(outVideoPath)) {
            return false;
        }

        if (!new File(inputVideoPath).exists()) {
            return false;
        }

        // The command carries no -y, so an existing output file is removed beforehand rather than
        // left for ffmpeg to overwrite.
        File targetVideoFile = new File(outVideoPath);
        if (targetVideoFile.exists()) {
            targetVideoFile.delete();
        }

        List<String> commands = new ArrayList<String>();
        commands.add("ffmpeg");
        commands.add("-i");
        commands.add(inputVideoPath);
        commands.add("-i");
        commands.add(inputWatermarkPath);
        commands.add("-filter_complex");
        // Offsets start at 0 and take the config value only when it is positive, so the config
        // default of -1 keeps the top-left corner; overlayX 20 with overlayY unset gives
        // "overlay=20:0".
        int overlayX = 0;
        int overlayY = 0;
        if (config != null) {
            if (config.getOverlayX() > 0) {
                overlayX = config.getOverlayX();
            }
            if (config.getOverlayY() > 0) {
                overlayY = config.getOverlayY();
            }
        }
        commands.add("overlay=" + overlayX + ":" + overlayY );
        commands.add("-c:v");
        commands.add("libx264");
        commands.add("-c:a");
        commands.add("libfdk_aac");
        commands.add("-profile:v");
        commands.add("baseline");
        commands.add("-preset");
        // Preset, CRF and frame rate fall back to ultrafast, 28 and 20 when config is null, the
        // preset is empty or the number is not positive. These are the same values as
        // VideoEncodeConfig's DEFAULT_ constants.
        if (config != null && !TextUtils.isEmpty(config.getPreset())) {
            commands.add(config.getPreset());
        } else {
            commands.add("ultrafast");
        }
        commands.add("-crf");
        if (config != null&&config.getCrf()>0) {
            commands.add(config.getCrf()+"");
        } else {
            commands.add("28");
        }
        commands.add("-r");
        if (config != null && config.getFps() > 0) {
            commands.add(config.getFps() + "");
        } else {
            commands.add("20");
        }
        commands.add("-f");
        commands.add("mp4");
        commands.add(outVideoPath);

        return FFmpegBridge.execute(commands.toArray(new String[0]));
    }

    //视频截取
    public boolean cutVideo(String inputVideoPath, String outVideoPath, int startMs, int endMs) {
        // Returns false for an empty path or a missing input file, without running ffmpeg.
        if (TextUtils.isEmpty(inputVideoPath) || TextUtils.isEmpty(outVideoPath)
                || !new File(inputVideoPath).exists()) {
            return false;
        }
        // Milliseconds become seconds as doubles, so startMs 1500 and endMs 10000 become "1.5" and
        // "10.0". Streams are copied with -c copy rather than re-encoded, and -y overwrites the
        // output.
        String ffmpegCommand[] = new String[]{"ffmpeg",
                "-i",inputVideoPath,
                "-ss", startMs / 1000.0 + "",
                "-c", "copy",
                "-to", endMs / 1000.0 + "",
                "-y", outVideoPath
                };
        return FFmpegBridge.execute(ffmpegCommand);
    }

    /**
     * 拼接两个视频文件
     *
     * @param sourceVideoPath 源视频
     * @param sectionVideoPath 片段视频
     * @param outputVideoPath 目标文件
     * @return 是否拼接成功
     */
    public boolean concatDiffFormatVideo(String sourceVideoPath, String sectionVideoPath, String outputVideoPath) throws IOException {
        // Delegates unchanged to concatVideoViaTs; any IOException from resolving the temporary
        // paths passes through to the caller.
        Log.d(TAG,"concatDiffFormatVideo");
        return concatVideoViaTs(sourceVideoPath, sectionVideoPath, outputVideoPath);
    }

    /**
     * 使用中转mpeg文件来拼接两个视频
     *
     * @param sourceVideoPath 源视频
     * @param sectionVideoPath 片段视频
     * @param outputVideoPath 输出视频
     * @return 是否拼接成功
     */
    public boolean concatVideoViaTs(String sourceVideoPath, String sectionVideoPath, String outputVideoPath) throws IOException {
        // Both inputs must be non-empty and exist, while outputVideoPath only needs to be
        // non-empty.
        if (TextUtils.isEmpty(sourceVideoPath) || TextUtils.isEmpty(sectionVideoPath) ||
                TextUtils.isEmpty(outputVideoPath)) {
            return false;
        }

        if (!new File(sourceVideoPath).exists() || !new File(sectionVideoPath).exists()) {
            return false;
        }

        File targetVideoFile = new File(outputVideoPath);
        if (targetVideoFile.exists()) {
            targetVideoFile.delete();
        }

        // The temporaries tmp1.mpg, tmp2.mpg and tmp3.mpg live in the output's parent directory,
        // and any leftovers are removed first. concatVideoList later writes its list.txt into the
        // same directory.
        File parentDir = targetVideoFile.getParentFile();
        File mpegFile1 = new File(parentDir, "tmp1.mpg");
        File mpegFile2 = new File(parentDir, "tmp2.mpg");
        File finalMpegFile = new File(parentDir, "tmp3.mpg");

        if (mpegFile1.exists()) {
            mpegFile1.delete();
        }
        if (mpegFile2.exists()) {
            mpegFile2.delete();
        }
        if (finalMpegFile.exists()) {
            finalMpegFile.delete();
        }

        // 1.把第一段视频转换为mpeg文件
        long currentTime = System.currentTimeMillis();
        // Both clips are first re-muxed into MPEG program streams so the concat step can join them
        // with stream copy. The boolean results of steps 1 to 3 are not checked, so a failure
        // there shows only through the final conversion.
        convertToMpeg(sourceVideoPath, mpegFile1.getCanonicalPath());
        Log.e(TAG, "convert the first mp4 file to ts file : " + (System.currentTimeMillis() - currentTime));
        System.gc();

        // 2.把第二段视频转换为mpeg文件
        currentTime = System.currentTimeMillis();
        convertToMpeg(sectionVideoPath, mpegFile2.getCanonicalPath());
        Log.e(TAG, "convert the second mp4 file to ts file : " + (System.currentTimeMillis() - currentTime));
        System.gc();

        // 3.合并两段mpeg文件为一段mpeg文件
        currentTime = System.currentTimeMillis();
        concatVideoList(mpegFile1.getCanonicalPath(), mpegFile2.getCanonicalPath(), finalMpegFile.getCanonicalPath());
        long mux = System.currentTimeMillis();
        System.gc();
        Log.e(TAG, "concat first and second mp4 file to ts file : " + (mux - currentTime));

        // 4.把已经合并的mpeg文件转换为最后的mp4文件
        currentTime = System.currentTimeMillis();
        // The method returns the result of this last conversion.
        boolean result = convertToMp4(finalMpegFile.getCanonicalPath(), outputVideoPath);
        mux = System.currentTimeMillis();
        System.gc();
        Log.e(TAG, "concat the temp mpeg file to mp4 : " + (mux - currentTime));

        // The three MPEG temporaries are deleted after the final conversion whether or not it
        // succeeded; list.txt written by concatVideoList stays in place.
        mpegFile1.delete();
        mpegFile2.delete();
        finalMpegFile.delete();

        return result;
    }

    /**
     * 直接使用视频列表拼接视频
     *
     * @param sourceVideoPath 源视频
     * @param sectionVideoPath 片段视频
     * @param outputVideoPath 输出视频
     * @return 是否拼接成功
     * @throws IOException 文件读写异常
     */
    public boolean concatVideoList(String sourceVideoPath, String sectionVideoPath, String outputVideoPath) throws IOException {
        // Also callable on its own: the two paths go into a list.txt beside outputVideoPath and
        // are joined by ffmpeg's concat demuxer with stream copy, so the inputs need matching
        // codecs and stream parameters.
        File destFile = new File(outputVideoPath);
        if (destFile.exists()) {
            destFile.delete();
        }

        // 1.创建文件列表的类容
        StringBuilder builder = new StringBuilder();
        builder.append("file").append(" '").append(sourceVideoPath).append("'").append("\r\n");
        builder.append("file").append(" '").append(sectionVideoPath).append("'").append("\r\n");
        // Removes only the final '\n', so the list ends with a '\r' after the second entry.
        builder.deleteCharAt(builder.length() - 1);

        // 2.把文件列表类容写入本地的文件
        File parentDir = destFile.getParentFile();
        File listFile = new File(parentDir, "list.txt");
        if (listFile.exists()) {
            listFile.delete();
        }
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(listFile);
            // getBytes() uses the platform default charset. The stream is closed in finally even
            // if the write throws, and the exception still propagates.
            fos.write(builder.toString().getBytes());
        } finally {
            if (fos != null) {
                fos.close();
            }
        }

        // 3.生成文件列表命令，执行拼接命令
        String command[] = new String[] {"ffmpeg","-y","-f","concat","-safe","0","-i",listFile.getCanonicalPath(),"-c","copy",destFile.getCanonicalPath()};
        // -safe 0 lets the list hold absolute paths, which canonical paths are.
        return FFmpegBridge.execute(command);
    }

    /**
     * 把视频文件转换为mpeg格式的文件
     *
     * @param sourceVideoPath 源视频路径
     * @param outputVideoPath 目标视频路径
     * @return 是否转换成功
     */
    public boolean convertToMpeg(String sourceVideoPath, String outputVideoPath) {
        // -f mpeg forces the MPEG program stream muxer regardless of the output extension, and -y
        // overwrites an existing file.
        String command[] = new String[] {"ffmpeg", "-y", "-i",sourceVideoPath,"-f","mpeg", outputVideoPath};
        return FFmpegBridge.execute(command);
    }

    /**
     * 把视频文件转化为mp4
     *
     * @param sourceVideoPath 源视频路径
     * @param outputVideoPath 目标视频路径
     * @return 是否转换成功
     */
    public boolean convertToMp4(String sourceVideoPath, String outputVideoPath) {
        // No -c option is given, so ffmpeg picks its default encoders for the MP4 container.
        String command[] = new String[] {"ffmpeg", "-y", "-i", sourceVideoPath,"-f","mp4", outputVideoPath};
        return FFmpegBridge.execute(command);
    }


    //提取得到视频的第一帧
    //inputVideoPath:视频输入路径
    //outImagePath:截取的图片输出路径（包含名称一起）
    public boolean extractFrame(String inputVideoPath, String outImagePath) {
        // -vframes 1 stops after one video frame, the first decoded. ffmpeg picks the image format
        // from outImagePath's extension, and -y overwrites an existing image.
        String strCommand[] = new String[]{"ffmpeg", "-y",
                "-i", inputVideoPath,
                "-vframes", "1", outImagePath
        };
        return FFmpegBridge.execute(strCommand);
    }
}
