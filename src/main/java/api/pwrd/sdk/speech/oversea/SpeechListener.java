/*
 * Adds nothing to the base listener: its only member is a constructor that hands the manager,
 * compressor and cloud object to the base class.
 */
package api.pwrd.sdk.speech.oversea;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;
import api.pwrd.sdk.speech.ISpeechListener;
import api.pwrd.sdk.speech.SpeechCompress;
import api.pwrd.sdk.speech.SpeechListenerBase;

public class SpeechListener extends SpeechListenerBase implements ISpeechListener {

    public SpeechListener(AndroidSpeechManager _manager, SpeechCompress _compress, ISpeechCloud _speechCloud) {
        super(_manager, _compress, _speechCloud);

    }



}
