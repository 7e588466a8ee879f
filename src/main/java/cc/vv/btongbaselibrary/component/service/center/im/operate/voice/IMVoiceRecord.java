/*
 * Records microphone sound as mono AMR-NB into a randomly named .amr file under the app's external
 * voice folder and reports progress through RecorderInter. start sets up the MediaRecorder and
 * launches two background threads that report elapsed seconds and loudness until mIsRecording
 * turns false or the recorder is replaced. stop finishes the file and reports its length, path and
 * name, or fail; stopAndDelete discards the recording. Callbacks from those threads arrive off the
 * calling thread.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 录音
 */
public class IMVoiceRecord {
    private final String EXTENSION = "amr";
    private volatile boolean mIsRecording = false;
    private RecorderInter mRecorderInter;
    private WeakReference<Context> mContext;
    private String mVoiceFilePath = null;
    private String mVoiceFileName = null;
    private File mVoiceFile;
    volatile MediaRecorder mRecorder;
    private long mStartTime;

    public IMVoiceRecord(@NonNull Context context, @NonNull RecorderInter recorderInter) {
        mContext = new WeakReference<>(context);
        mRecorderInter = recorderInter;
    }

    /**
     * Returns the output file path, or null when setup fails, in which case noPermission is
     * reported and the partial recording removed. Any earlier recorder is released first. Setup
     * follows MediaRecorder's state order: source, format and encoder before the output file and
     * prepare.
     */
    public String start() {
        mVoiceFile = null;
        String path=null;
        try {
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioChannels(1);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(64);
            mVoiceFileName = getFileName();
            mVoiceFile = createFile();
            mVoiceFilePath = mVoiceFile.getAbsolutePath();
            mRecorder.setOutputFile(mVoiceFilePath);
            mRecorder.prepare();
            // Set before start so both threads, which loop on it, run from the first tick.
            mIsRecording = true;
            mRecorder.start();
            mStartTime = new Date().getTime();
            final MediaRecorder recorder = mRecorder;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int i = 0;
                    // Sends 1, 2, 3 and so on once per second; comparing with the captured
                    // recorder ends this thread when a later start replaces mRecorder.
                    while (mIsRecording && mRecorder == recorder) {
                        SystemClock.sleep(1000);
                        i++;
                        mRecorderInter.duration(i);
                    }
                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (mIsRecording && mRecorder == recorder) {
                            // Scales getMaxAmplitude, 0 to 32767, onto 0 to 13: for 16384, 16384 ×
                            // 13 / 32767 gives 6 after integer division. An exception here, such
                            // as mRecorder becoming null between the check and the call, just ends
                            // the thread.
                            mRecorderInter.amplitude(mRecorder.getMaxAmplitude() * 13 / 0x7FFF);
                            SystemClock.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            if (mVoiceFile != null) {
                path=mVoiceFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mRecorderInter.noPermission();
            stopAndDelete();
        }
        return path;
    }

    /**
     * Discards the recording: stop can throw when little or nothing was recorded, so that is
     * caught and the recorder is still released and the file deleted. Does nothing when no
     * recorder is held.
     */
    public void stopAndDelete() {
        if (null != mRecorder) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
            deleteFile(mVoiceFile);
            mIsRecording = false;
        }

    }
    public void deleteFile(File file){
        if(file!=null&&file.exists()){
            if(!file.isDirectory()){
                file.delete();
            }
        }
    }

    public void stop() {
        try {
            if (null != mRecorder) {
                // Clearing mIsRecording first ends both reporting threads. If MediaRecorder.stop
                // throws, the file is deleted, the recorder is still released in finally, and the
                // rethrown error ends as noPermission plus fail.
                mIsRecording = false;
                try {
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    deleteFile(mVoiceFile);
                    throw e;
                } finally {
                    mRecorder.release();
                    mRecorder = null;
                }
                if (mVoiceFile == null || !mVoiceFile.exists() || !mVoiceFile.isFile()) {
                    mRecorderInter.fail();
                    return;
                }
                // An empty file is deleted and reported as fail.
                if (mVoiceFile != null && mVoiceFile.length() == 0) {
                    mVoiceFile.delete();
                    mRecorderInter.fail();
                    return;
                }
                // The cast applies before the division, so whole seconds are truncated: 2500 ms
                // gives 2.
                int duration = (int) (new Date().getTime() - mStartTime) / 1000;
                mRecorderInter.stop(duration, mVoiceFilePath, mVoiceFileName,mVoiceFile);
            } else {
                mRecorderInter.fail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mRecorderInter.noPermission();
            mRecorderInter.fail();
        }

    }

    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mRecorder != null) {
            mRecorder.release();
        }
    }

    private String getFileName() {
        String uuid = UUID.randomUUID().toString();
        String fileName = String.format(Locale.CHINESE, "%s.%s", uuid, EXTENSION);
        return fileName;
    }

    private File createFile() {
        // If the Context has been collected, get returns null and the resulting exception is
        // caught in start.
        File dir = mContext.get().getExternalFilesDir("voice");
        return new File(dir,mVoiceFileName);
    }

    public interface RecorderInter {
        void duration(int max_time);

        void amplitude(int amplitude);

        void stop(int duration, String voicfilePath, String voiceName,File voiceFile);

        void fail();

        void noPermission();
    }
}
