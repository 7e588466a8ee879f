package cc.vv.btong.module.bt_im.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import cc.vv.lklibrary.log.LogOperate;

/**
 * 音频解码：把语音文件解成PCM数据块（给语音转文字用）
 * <p>
 * The file's content decides the way: a WAV file (RIFF/WAVE) is already PCM, so its data chunk is
 * cut into blocks; any other audio (AMR, MP3, AAC...) goes through the platform's MediaExtractor
 * and MediaCodec. The result comes once, on a worker thread, through the OnCompleteListener: the
 * PCM blocks in order, or null when the file could not be decoded.
 */
public class AudioDecode {
    /** Bytes per PCM block handed on (40 ms of 16 kHz 16-bit mono). */
    private static final int BLOCK = 1280;
    private static final long TIMEOUT_US = 10000;

    private String mFilePath;
    private OnCompleteListener mListener;
    private byte[] mWavData;
    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    private boolean mPrepared;

    private AudioDecode() {
    }

    public static AudioDecode newInstance() {
        return new AudioDecode();
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    /**
     * Opens the file and picks the way to decode it; a file that cannot be opened is reported as
     * null by startAsync.
     */
    public void prepare() {
        mPrepared = false;
        try {
            File file = new File(mFilePath);
            if (!file.isFile()) {
                return;
            }
            byte[] head = readHead(file, 12);
            if (head.length == 12 && "RIFF".equals(new String(head, 0, 4, "US-ASCII"))
                    && "WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                mWavData = wavData(readAll(file));
                mPrepared = mWavData != null;
                return;
            }
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(mFilePath);
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    mExtractor.selectTrack(i);
                    mDecoder = MediaCodec.createDecoderByType(mime);
                    mDecoder.configure(format, null, null, 0);
                    mPrepared = true;
                    return;
                }
            }
        } catch (Exception e) {
            LogOperate.e("语音解码准备失败", e);
        }
    }

    /**
     * Decodes on a new thread and then calls the listener.
     */
    public void startAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<byte[]> blocks = null;
                try {
                    if (mPrepared) {
                        blocks = mWavData != null ? split(mWavData) : decode();
                    }
                } catch (Exception e) {
                    LogOperate.e("语音解码失败", e);
                    blocks = null;
                }
                if (mListener != null) {
                    mListener.completed(blocks);
                }
            }
        }, "AudioDecode").start();
    }

    /**
     * Frees the decoder and the extractor.
     */
    public void release() {
        try {
            if (mDecoder != null) {
                mDecoder.release();
            }
            if (mExtractor != null) {
                mExtractor.release();
            }
        } catch (Exception e) {
            LogOperate.e("语音解码释放失败", e);
        }
        mDecoder = null;
        mExtractor = null;
        mWavData = null;
    }

    private ArrayList<byte[]> decode() {
        ArrayList<byte[]> blocks = new ArrayList<>();
        mDecoder.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        while (true) {
            if (!inputDone) {
                int inIndex = mDecoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer input = mDecoder.getInputBuffer(inIndex);
                    int size = mExtractor.readSampleData(input, 0);
                    if (size < 0) {
                        mDecoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        mDecoder.queueInputBuffer(inIndex, 0, size, mExtractor.getSampleTime(), 0);
                        mExtractor.advance();
                    }
                }
            }
            int outIndex = mDecoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex >= 0) {
                if (info.size > 0) {
                    ByteBuffer output = mDecoder.getOutputBuffer(outIndex);
                    byte[] chunk = new byte[info.size];
                    output.position(info.offset);
                    output.get(chunk);
                    blocks.add(chunk);
                }
                mDecoder.releaseOutputBuffer(outIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        mDecoder.stop();
        return blocks.isEmpty() ? null : blocks;
    }

    /**
     * @return the bytes of the WAV file's "data" chunk, or null when it has none
     */
    private static byte[] wavData(byte[] wav) {
        int pos = 12;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4);
            int size = (wav[pos + 4] & 0xff) | (wav[pos + 5] & 0xff) << 8 | (wav[pos + 6] & 0xff) << 16
                    | (wav[pos + 7] & 0xff) << 24;
            int start = pos + 8;
            if ("data".equals(id)) {
                int end = size < 0 ? wav.length : Math.min(wav.length, start + size);
                return Arrays.copyOfRange(wav, start, end);
            }
            pos = start + size + (size & 1);
        }
        return null;
    }

    private static ArrayList<byte[]> split(byte[] pcm) {
        ArrayList<byte[]> blocks = new ArrayList<>();
        for (int i = 0; i < pcm.length; i += BLOCK) {
            blocks.add(Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + BLOCK)));
        }
        return blocks.isEmpty() ? null : blocks;
    }

    private static byte[] readHead(File file, int count) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[count];
            int read = 0;
            while (read < count) {
                int n = in.read(head, read, count - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Arrays.copyOf(head, read);
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Arrays.copyOf(data, read);
        }
    }

    /**
     * Told once when decoding ends.
     */
    public interface OnCompleteListener {
        /**
         * @param bytes the PCM blocks in order, or null when the file could not be decoded
         */
        void completed(ArrayList<byte[]> bytes);
    }
}
