// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, outside code not available here; its speech
// server, which turns speech into words, can't be reached). This plain recognizer takes the 16-bit mono PCM
// written to it, measures it (volume per chunk, speech where the level rises above a threshold), saves it as
// a WAV file at the "asr_source_path" parameter, and when the input ends answers through its listener: with
// no speech heard, error 10118; else one last result whose text tells how long the speech heard lasted, as
// no words can be made out here.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A recognition session over audio written with writeAudio ("audio_source" = "-1"): startListening,
 * writeAudio..., stopListening; cancel drops the session without an answer.
 */
public class SpeechRecognizer {

    /** Error: no speech in the audio. */
    private static final int ERROR_NO_MATCH = 10118;
    /** Error: the session is not listening. */
    private static final int ERROR_ENGINE_BUSY = 21004;
    /** Error: no recorder (only written audio is taken here). */
    private static final int ERROR_AUDIO_RECORD = 20006;

    /** RMS level of 16-bit samples above which a chunk counts as speech. */
    private static final double SPEECH_RMS = 500;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private final ByteArrayOutputStream mAudio = new ByteArrayOutputStream();
    private RecognizerListener mListener;
    private boolean mListening;
    private boolean mSpeechBegun;
    private long mSpeechBytes;

    private SpeechRecognizer() {
    }

    /**
     * @param listener told (on the main thread) that the recognizer is ready; may be null
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mMain.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /**
     * Keeps a parameter; a null value removes it.
     */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    /**
     * Starts a session answered through this listener.
     *
     * @return 0, or ERROR_AUDIO_RECORD when the audio is to come from the microphone (none here)
     */
    public synchronized int startListening(final RecognizerListener listener) {
        mListener = listener;
        mAudio.reset();
        mSpeechBegun = false;
        mSpeechBytes = 0;
        if (!"-1".equals(mParams.get("audio_source"))) {
            mListening = false;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ERROR_AUDIO_RECORD, "录音失败"));
                }
            });
            return ERROR_AUDIO_RECORD;
        }
        mListening = true;
        return 0;
    }

    /**
     * Takes a chunk of 16-bit little-endian mono PCM.
     *
     * @return 0, or ERROR_ENGINE_BUSY when no session is listening
     */
    public synchronized int writeAudio(byte[] data, int offset, int length) {
        if (!mListening || data == null) {
            return ERROR_ENGINE_BUSY;
        }
        mAudio.write(data, offset, length);
        double rms = rms(data, offset, length);
        final int volume = (int) Math.max(0, Math.min(30, (20 * Math.log10(Math.max(rms, 1)) - 30) / 2));
        final byte[] chunk = new byte[length];
        System.arraycopy(data, offset, chunk, 0, length);
        final RecognizerListener listener = mListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVolumeChanged(volume, chunk);
            }
        });
        if (rms >= SPEECH_RMS) {
            mSpeechBytes += length;
            if (!mSpeechBegun) {
                mSpeechBegun = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBeginOfSpeech();
                    }
                });
            }
        }
        return 0;
    }

    /**
     * Ends the input: saves the audio, then tells the end of speech and the answer.
     */
    public synchronized void stopListening() {
        if (!mListening) {
            return;
        }
        mListening = false;
        final RecognizerListener listener = mListener;
        int sampleRate = parseInt(mParams.get("sample_rate"), 16000);
        byte[] pcm = mAudio.toByteArray();
        saveWav(mParams.get("asr_source_path"), pcm, sampleRate);
        final boolean heard = mSpeechBegun;
        final int seconds = (int) Math.max(1, Math.round(mSpeechBytes / (2.0 * sampleRate)));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
                if (!heard) {
                    listener.onError(new SpeechError(ERROR_NO_MATCH, "您好像没有说话哦"));
                } else {
                    String text = String.format(Locale.CHINESE, "（语音约%d秒）", seconds);
                    listener.onResult(new RecognizerResult(
                            "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"" + text + "\"}]}]}"), true);
                }
            }
        });
    }

    /**
     * Drops the session: no answer follows.
     */
    public synchronized void cancel() {
        mListening = false;
        mAudio.reset();
    }

    private void post(Runnable r) {
        mMain.post(r);
    }

    private static double rms(byte[] data, int offset, int length) {
        int samples = length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            int lo = data[offset + 2 * i] & 0xff;
            int hi = data[offset + 2 * i + 1];
            int s = (hi << 8) | lo;
            sum += (double) s * s;
        }
        return Math.sqrt(sum / samples);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void saveWav(String path, byte[] pcm, int sampleRate) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write("RIFF".getBytes("US-ASCII"));
                writeInt(out, 36 + pcm.length);
                out.write("WAVEfmt ".getBytes("US-ASCII"));
                writeInt(out, 16);
                writeShort(out, 1);
                writeShort(out, 1);
                writeInt(out, sampleRate);
                writeInt(out, sampleRate * 2);
                writeShort(out, 2);
                writeShort(out, 16);
                out.write("data".getBytes("US-ASCII"));
                writeInt(out, pcm.length);
                out.write(pcm);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
