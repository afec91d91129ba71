/*
 * Runs iFlytek cloud speech recognition over an audio file and exposes the text through polled
 * status. Init registers the app id and creates the recognizer, and its onInit callback sets
 * _inited. Translate reads the file under the folder, pushes its bytes into the recognizer, and
 * the listener gathers words into _recorder until the last result, when the text moves to _result.
 * Status ints use 0 for pending, 1 for done and -1 for failed, with the reason in _lastError;
 * callers poll IsTranslated, then read GetResult. Translate dereferences _sr, so Init must have
 * been called first.
 */
package helper;

import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFlyTranslator
{
    private static String _folder = "";
    private static int _inited;
    private static int _translated;
    private static String _result = "";
    private static String _lastError = "";
    private static SpeechRecognizer _sr;
    /**
     * This buffer collects text across the several onResult calls of one Translate. It is emptied
     * when a translation starts and again after its final result.
     */
    private static StringBuilder _recorder = new StringBuilder();

    public static void Init(String appId, String wavFolder)
    {
        _inited = 0;
        _folder = wavFolder;

        SpeechUtility.createUtility(Helper.GetContext(), "appid=" + appId);
        _sr = SpeechRecognizer.createRecognizer(Helper.GetContext(), new InitListener()
        {
            @Override
            public void onInit(int i)
            {
                // Only code 0 counts as a successful init; any other code is kept in the error
                // message.
                if (i == 0)
                    _inited = 1;
                else
                {
                    _lastError = "init failed: " + i;
                    _inited = -1;
                }
            }
        });
    }

    public static void Translate(
            String amrFile,
            String sampleRate,
            String language,
            String accent)
    {
        _translated = 0;
        _recorder.setLength(0);
        // Clearing "params" first keeps settings from an earlier call from mixing with this set.
        _sr.setParameter("params", null);
        _sr.setParameter("engine_type", "cloud");
        _sr.setParameter("result_type","json");
        _sr.setParameter("domain", "iat");
        _sr.setParameter("asr_nbest","1");
        _sr.setParameter("asr_wbest", "1");
        _sr.setParameter("asr_ptt","1");
        _sr.setParameter("timeout","10000");
        _sr.setParameter("audio_source", "-1");
        _sr.setParameter("asr_source_path", null);
        _sr.setParameter("sample_rate", sampleRate);
        _sr.setParameter("language", language);
        _sr.setParameter("accent", accent);
        try
        {
            File file = new File(_folder + amrFile);
            // The whole file is loaded into one array sized by its length before recognition
            // starts.
            byte[] bytes = new byte[(int)file.length()];
            FileInputStream fis = new FileInputStream(file);
            fis.read(bytes);
            fis.close();
            _sr.startListening(new RecognizerListener()
            {
                @Override
                public void onVolumeChanged(int i, byte[] bytes)
                {
                }

                @Override
                public void onBeginOfSpeech()
                {
                }

                @Override
                public void onEndOfSpeech()
                {
                }

                @Override
                public void onResult(RecognizerResult results, boolean isLast)
                {
                    try
                    {
                        // Each result holds a "ws" array of word entries, each with a "cw"
                        // candidate array, and only the first candidate's "w" is appended. For
                        // example, {"ws":[{"cw":[{"w":"hi"}]},{"cw":[{"w":"there"}]}]} appends
                        // "hi" and then "there".
                        JSONObject obj = new JSONObject(results.getResultString());
                        if (obj != null)
                        {
                            // With org.json, a missing "ws", "cw" or "w" key throws JSONException,
                            // so a result of another shape lands in the catch block below.
                            JSONArray words = obj.getJSONArray("ws");
                            if (words != null)
                            {
                                for (int i = 0; i < words.length(); ++i)
                                {
                                    JSONObject word = words.getJSONObject(i);
                                    if (word != null)
                                    {
                                        JSONArray values = word.getJSONArray("cw");
                                        if (values != null && values.length() > 0)
                                        {
                                            JSONObject value = values.getJSONObject(0);
                                            if (value != null)
                                            {
                                                _recorder.append(value.getString("w"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        _lastError = "parsing result failed: " + e.toString();
                        // Later results still append after a parse failure, and the isLast block
                        // keeps this -1 instead of overwriting it with 1.
                        _translated = -1;
                    }
                    if (isLast)
                    {
                        // Publishing only on the last chunk lets callers read GetResult as soon as
                        // IsTranslated turns non-zero. After a parse failure _result may still
                        // hold partial text.
                        _result = _recorder.toString();
                        _recorder.setLength(0);
                        if (_translated != -1)
                            _translated = 1;
                    }
                }

                @Override
                public void onError(SpeechError speechError)
                {
                    // 10118: no speech data, treated as an empty result
                    if (speechError.getErrorCode() == 10118)
                    {
                        // The empty string replaces the previous call's text, so the old result is
                        // not returned again.
                        _result = "";
                        _translated = 1;
                    }
                    else
                    {
                        _lastError = "parsing file failed: " + speechError.getPlainDescription(true);
                        _translated = -1;
                    }
                }

                @Override
                public void onEvent(int i, int i2, int i3, Bundle bundle)
                {
                }
            });

            // All bytes go in one write, and stopListening then ends the input so the recognizer
            // can deliver its final result.
            _sr.writeAudio(bytes, 0, bytes.length);
            _sr.stopListening();
        }
        catch (IOException e)
        {
            // Opening or reading failed, so startListening was never called; the status becomes -1
            // immediately, inside this call.
            _lastError = "load file failed: " + e.toString();
            _translated = -1;
        }
    }

    public static int IsInited()
    {
        return _inited;
    }

    public static int IsTranslated()
    {
        return _translated;
    }

    public static String GetResult()
    {
        return _result;
    }

    public static String GetLastError()
    {
        return _lastError;
    }
}
