/*
 * Encodes raw PCM files or generated silence, and mixes two PCM tracks into one. encodeAacFromPcm
 * and writeSilence feed chunks of at most 4096 bytes through one AacEncoder, write each returned
 * chunk straight to the destination and release the encoder in finally. mixAudio reads both inputs
 * 1024 bytes at a time: first it copies the lead-in of whichever track starts earlier, then it
 * sums the samples with per-track gains. The static AudioManager2.processing flag chooses
 * AudioUtils or ByteUtil for every sample conversion, and EndianConfig.bigEndian sets the byte
 * order throughout.
 */
package com.dianping.video.audio;

import android.util.Log;

import com.dianping.video.audio2.AudioManager2;
import com.dianping.video.util.AacEncoder;
import com.dianping.video.util.AudioUtils;
import com.dianping.video.util.ByteUtil;
import com.dianping.video.util.ErrorReporter;
import com.dianping.video.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class AudioProcessor {
    private static final String TAG = "AudioEngine";

    public static boolean encodeAacFromPcm(String src, String dest) {
        File in = new File(src);
        File out = new File(dest);
        // A failed createNewFile is only printed; opening the FileOutputStream below decides
        // whether the method goes on.
        if (!out.exists()) {
            try {
                out.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AacEncoder ac = new AacEncoder();
        byte[] pcmByteArray = new byte[1024 * 4];
        FileInputStream is = null;

        FileOutputStream os = null;
        try {
            is = new FileInputStream(in);
            os = new FileOutputStream(out);
            int read = 0;
            while (-1 != (read = is.read(pcmByteArray))){
                // Full reads pass the shared buffer as is; a short final read is trimmed so no
                // stale bytes from the previous chunk reach the encoder, e.g. 10000 bytes go in as
                // 4096, 4096 and 1808.
                byte[] outByteArray = ac.encode(read == pcmByteArray.length ? pcmByteArray : Arrays.copyOf(pcmByteArray, read));
                Log.d("encodeAACFromPCM", "read size=" + read + " result size=" + outByteArray.length);
                os.write(outByteArray);
            }
            os.flush();
            // True only once every chunk has been encoded, written and flushed; any exception
            // returns false after being reported.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            return false;
        }   finally {
            // Runs on every return path, so both streams are closed and the encoder is released
            // even when encoding fails.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ac.release();
        }
    }

    /**
     * 混合两个PCM文件的音频，并输出到文件（PCM格式指的: 16bit_short 44100Hz 单声道）
     * @param file1 第一个PCM文件
     * @param file2 第二个PCM文件
     * @param outfile 混音后的输出文件
     * @param remove 是否移除原始文件
     * @param gain1 file1 的增益
     * @param gain2 file2 的增益
     * @param length 两个文件之间的偏移（字节），正数时先单独输出file1，负数时先单独输出file2
     * @return 是否成功
     */
    public static boolean mixAudio(String file1, String file2, final String outfile, boolean remove, float gain1, float gain2 , int length) {
        boolean flag = false;
        boolean haveReadA = false;
        boolean haveReadB = false;
        long writeNum = 0;
        // 1024 bytes hold 512 16-bit samples, exactly the size of shortBuffer.
        byte[] streamA = new byte[1024];
        byte[] streamB = new byte[1024];
        byte[] outStream = new byte[1024 * 4];
        short[] shortBuffer = new short[512];
        FileInputStream fileA = null;
        FileInputStream fileB = null;
        FileOutputStream os = null;

        fileA = FileUtils.getInputStream(file1);
        fileB = FileUtils.getInputStream(file2);
        os = FileUtils.getOutputStream(outfile);
        // The fade-out is timed against file1's size because mixing stops when file1 runs out.
        long pcmLengthWithoutEffect = new File(file1).length();
        try {
            // A negative length first writes file2 alone, a positive one writes file1 alone
            while (true) {
                int count;
                // With a negative offset, file2 plays alone and length counts up by the bytes
                // read: -3000 becomes -1976, then -952, then 72, which breaks out.
                if (length < 0) {
                    int read = fileB.read(streamB);
                    count = read / 2;
                    for (int i = 0; i < count; i++) {
                        shortBuffer[i] = (short) ((AudioManager2.processing ? AudioUtils.getShort(streamB[i * 2], streamB[i * 2 + 1], EndianConfig.bigEndian) : ByteUtil.bytesToShort(streamB[i * 2], streamB[i * 2 + 1], EndianConfig.bigEndian)) * gain2);
                    }
                    // On end of stream read is -1, so count is 0 and nothing is converted before
                    // haveReadB marks file2 as exhausted.
                    length += read;
                    if (read < 0) {
                        haveReadB = true;
                        break;
                    }
                    if (length >= 0) {
                        break;
                    }
                } else {
                    // An offset of 0 skips the lead-in and goes straight to mixing.
                    if (length <= 0) {
                        break;
                    }
                    int freadA = fileA.read(streamA);
                    count = freadA / 2;
                    for (int i = 0; i < count; i++) {
                        shortBuffer[i] = (short) ((AudioManager2.processing ? AudioUtils.getShort(streamA[i * 2], streamA[i * 2 + 1], EndianConfig.bigEndian) : ByteUtil.bytesToShort(streamA[i * 2], streamA[i * 2 + 1], EndianConfig.bigEndian)) * gain1);
                    }
                    // A positive offset counts down by the bytes read from file1, which plays
                    // alone.
                    length = length - freadA;
                    if (freadA < 0) {
                        haveReadA = true;
                        break;
                    }
                    if (length <= 0) {
                        break;
                    }
                }

                // writeNum counts output bytes; the fade in the mixing loop depends on it.
                if (count > 0) {
                    if (AudioManager2.processing) {
                        AudioUtils.shorts2bytes(shortBuffer, count, outStream, EndianConfig.bigEndian);
                    } else {
                        ByteUtil.shortsToBytes(shortBuffer, count, outStream, EndianConfig.bigEndian);
                    }
                    os.write(outStream, 0, count * 2);
                    writeNum += count * 2;
                }
            }

            while (true) {
                // Exits only once both inputs have been marked exhausted, whether by the lead-in
                // loop or by file2's rewind.
                if (haveReadA && haveReadB) {
                    flag = true;
                    break;
                }

                int freadA = fileA.read(streamA);
                int freadB = fileB.read(streamB);
                int fsize = Math.min(freadA, freadB);
                int fmaxsize = Math.max(freadA, freadB);

                // The end of file1 ends the mix, so the output never runs past file1.
                if (freadA < 0) {
                    flag = true;
                    break;
                }else if (freadB < 0){
                    fileB.close();
                    fileB = FileUtils.getInputStream(file2);
                    haveReadB = true;
                }

                int countBoth = fsize / 2;
                int countMax = fmaxsize / 2;
                // Samples present in both chunks are combined, with gain1 applied to file1's
                // sample and gain2 to file2's.
                for (int i = 0; i < countBoth; i++) {
                    shortBuffer[i] = AudioManager2.processing ? AudioUtils.weightShort(streamA[i * 2], streamA[i * 2 + 1], streamB[i * 2], streamB[i * 2 + 1], gain1, gain2, EndianConfig.bigEndian) : ByteUtil.mixWithGain(streamA[i * 2], streamA[i * 2 + 1], streamB[i * 2], streamB[i * 2 + 1], gain1, gain2, EndianConfig.bigEndian);
                }

                // The tail past the shorter read comes from the longer one with its own gain: with
                // freadA 1024 and freadB 600, samples 0–299 are mixed and samples 300–511 come
                // from file1.
                if (freadA != freadB) {
                    if (freadA > freadB) {
                        for (int i = countBoth; i < countMax; i++) {
                            shortBuffer[i] = (short) ((AudioManager2.processing ? AudioUtils.getShort(streamA[i * 2], streamA[i * 2 + 1], EndianConfig.bigEndian) : ByteUtil.bytesToShort(streamA[i * 2], streamA[i * 2 + 1], EndianConfig.bigEndian)) * gain1);
                        }
                    } else {
                        for (int i = countBoth; i < countMax; i++) {
                            shortBuffer[i] = (short) ((AudioManager2.processing ? AudioUtils.getShort(streamB[i * 2], streamB[i * 2 + 1], EndianConfig.bigEndian) : ByteUtil.bytesToShort(streamB[i * 2], streamB[i * 2 + 1], EndianConfig.bigEndian)) * gain2);
                        }
                    }
                }
                if (countMax > 0) {
                    // Fade in at the start and fade out at the end
                    if (AudioManager2.cancelled) {
                        // Applies only when AudioManager2.cancelled is set. For the first 44100
                        // bytes the factor is writeNum / 44100, so 22050 bytes written gives 0.5;
                        // the factor is applied once to the whole chunk.
                        if (writeNum < AudioConstants.BYTES_PER_SECOND >> 1) {
                            ByteUtil.applyGain(shortBuffer, writeNum * 1.0f / (AudioConstants.BYTES_PER_SECOND >> 1));
                        } else if (writeNum > pcmLengthWithoutEffect - (AudioConstants.BYTES_PER_SECOND >> 1)) {
                            // For the last 44100 bytes of file1's length the factor falls from 1
                            // toward 0 and is clamped at 0; with an 882000-byte file1 and 860000
                            // bytes written it is 1 − 22100 / 44100 ≈ 0.499.
                            ByteUtil.applyGain(shortBuffer, Math.max(0f, 1.0f - 1.0f * (writeNum - (pcmLengthWithoutEffect - (AudioConstants.BYTES_PER_SECOND >> 1))) / (AudioConstants.BYTES_PER_SECOND >> 1)));
                        }
                    }
                    if (AudioManager2.processing) {
                        AudioUtils.shorts2bytes(shortBuffer, countMax, outStream, EndianConfig.bigEndian);
                    } else {
                        ByteUtil.shortsToBytes(shortBuffer, countMax, outStream, EndianConfig.bigEndian);
                    }
                    os.write(outStream, 0, countMax * 2);
                    writeNum += countMax * 2;
                }
            }
        } catch (Exception e) {
            // Any exception during either loop makes the method return false.
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            flag = false;
        }

        try {
            // The output is closed before the inputs may be deleted.
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both inputs are deleted whenever remove is set, whether or not the mix succeeded.
        if (remove) {
            FileUtils.deleteFile(file1);
            FileUtils.deleteFile(file2);
        }
        try {
            fileA.close();
            fileB.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // True only if the mixing loop ended by reaching the end of its inputs.
        return flag;
    }

    // Encodes length bytes of zeroed PCM data and writes the result to outputFile
    public static boolean writeSilence(String outputFile, long length) {
        FileInputStream fileA = null;
        FileOutputStream os = null;
        // Java zero-fills new arrays, so this 4096-byte chunk is silence in 16-bit PCM.
        byte[] inputStream = new byte[1024 * 4];

        File out = new File(outputFile);

        if (!out.exists()) {
            try {
                out.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AacEncoder ac = new AacEncoder();
        try {
            os = new FileOutputStream(out);

            // The do-while encodes at least once. For length 10000 it encodes 4096, 4096, then
            // 1808 bytes, after which length is -2480 and the loop stops.
            do {
                if (length < 1024 * 4) {
                    // The smaller replacement array is also zero-filled, so the last chunk matches
                    // the remaining length exactly; a length of 0 encodes one empty array.
                    inputStream = new byte[(int) length];
                }
                byte[] outputStream = ac.encode(inputStream);
                Log.d("encodeAACFromPCM", "read size=" + "0" + " result size=" + outputStream.length);
                os.write(outputStream);
                length -= 1024 * 4;
            } while (length > 0);
            os.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            return false;
        } finally {
            // Runs on every return path, so the output stream is closed and the encoder is
            // released even after an exception.
            if (fileA != null) {
                try {
                    fileA.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ac.release();
        }
    }
}
