/*
 * Turns a received voice message into text with the iFlytek cloud recognizer. transferVoice2Text
 * reports start, creates and configures a recognizer and opens a listening session. It then
 * decodes the message's local audio file asynchronously with AudioDecode and feeds the decoded
 * chunks into that session. Results arrive as JSON fragments that parseVoice reduces to words,
 * which are gathered in one buffer until the final fragment. The listener then receives the joined
 * text, while decode or recognition errors report fail instead.
 */
package cc.vv.btong.module.bt_im.ui.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cc.vv.btong.app.BTongApplication;
import cc.vv.btong.module.bt_im.util.AudioDecode;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVoiceBody;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;

public class TransferVoice2TextHelper {
    /**
     * start fires synchronously before any decoding, so callers can show progress at once; success
     * or fail arrive later from the recognizer or decoder callbacks.
     */
    public void transferVoice2Text(final LKIMMessage lkimMessage, final VoiceToTextListener voiceToTextListener) {
        voiceToTextListener.start(lkimMessage);
        LKIMVoiceBody imBody = (LKIMVoiceBody) lkimMessage.getLkIMBody();
        String mp3Url = imBody.getLocalUrl();
        final StringBuffer stringBuffer = new StringBuffer();
        // The wav path replaces the extension with a "voice.wav" suffix, e.g. /a/b/msg.mp3 becomes
        // /a/b/msgvoice.wav; a path without a dot makes lastIndexOf return -1 and substring throw.
        String wavPath = mp3Url.substring(0, mp3Url.lastIndexOf(".")) + "voice.wav";
        // The recognizer is captured by both anonymous callbacks below; its session is opened by
        // startListening before the decoder starts, so the session exists when audio is written
        // into it.
        final SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(BTongApplication.getApplication(), null);
        setParam(recognizer, wavPath);
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {
                // Closes the session when the engine detects end of speech; the decoder callback
                // also calls stopListening after its last chunk.
                recognizer.stopListening();
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // Partial results are appended in arrival order, and only the fragment flagged as
                // last delivers the accumulated text.
                String s = parseVoice(recognizerResult.getResultString());
                stringBuffer.append(s);
                if (b) {
                    voiceToTextListener.success(lkimMessage, stringBuffer.toString());
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // Recognition errors report fail with an empty second argument, the same as decode
                // failures.
                voiceToTextListener.fail(lkimMessage, "");
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
        final AudioDecode audioDecode = AudioDecode.newInstance();
        audioDecode.setFilePath(mp3Url);
        audioDecode.prepare();
        // The completion listener is registered before startAsync begins decoding, so the result
        // cannot arrive before a listener is set.
        audioDecode.setOnCompleteListener(new AudioDecode.OnCompleteListener() {
            @Override
            public void completed(ArrayList<byte[]> bytes) {
                // A non-null list holds the decoded audio; every chunk is written in order and the
                // session is then closed so the engine can produce its final result.
                if (bytes != null) {
                    for (byte[] chunk : bytes) {
                        recognizer.writeAudio(chunk, 0, chunk.length);
                    }
                    recognizer.stopListening();
                } else {
                    // A null list means decoding failed: the session is cancelled and fail is
                    // posted to the main thread rather than called on the decoder's thread.
                    recognizer.cancel();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            voiceToTextListener.fail(lkimMessage, "");
                        }
                    });
                }
                // The decoder is released on both branches once its output has been used.
                audioDecode.release();
            }
        });
        audioDecode.startAsync();
    }

    /**
     * Configures Mandarin Chinese dictation on the cloud engine, with wav audio at 8000 Hz on one
     * channel, UTF-8 text and the derived wav path passed as asr_source_path.
     */
    private void setParam(SpeechRecognizer mIat, String wavpath) {
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("asr_ptt", "1");
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_source_path", wavpath);
        mIat.setParameter("text_encoding", "utf-8");
        mIat.setParameter("audio_source", "-1");
        mIat.setParameter("ivw_channel_num", "1");
        mIat.setParameter("sample_rate", "8000");
        mIat.setParameter("text_encoding", "utf-8");
    }

    /**
     * Callback contract for one conversion; this helper always passes an empty string as fail's
     * second argument.
     */
    public interface VoiceToTextListener {
        void start(LKIMMessage lkimMessage);

        void success(LKIMMessage lkimMessage, String text);

        void fail(LKIMMessage lkimMessage, String fileName);
    }

    /**
     * Expects a ws array of word slots, each with a cw list of candidates, and keeps only the
     * first candidate per slot, e.g. {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives 你好; a
     * missing ws throws on the loop and an empty cw list throws on get(0).
     */
    private String parseVoice(String resultString) {
        Gson gson = new Gson();
        Voice voice = gson.fromJson(resultString, Voice.class);
        StringBuffer sb = new StringBuffer();
        ArrayList<Voice.WSBean> ws = voice.ws;
        for (Voice.WSBean wsBean : ws) {
            String word = wsBean.cw.get(0).w;
            sb.append(word);
        }
        return sb.toString();
    }

    /**
     * Gson target whose field names mirror the JSON keys ws, cw and w.
     */
    class Voice {
        ArrayList<WSBean> ws;

        class WSBean {
            ArrayList<CWBean> cw;
        }

        class CWBean {
            String w;
        }
    }
}
