package api.pwrd.sdk.speech;

/**
 * Records the player's voice into a file of a speech variant.
 */
public interface ISpeechListener {
    void StartListener(Integer sampleRate, String fileName);
    void StopListener();
}
