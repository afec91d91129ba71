package mobi.normerio.lib.audio;

/** Told when the headset's media button is pressed. */
public interface HeadsetControlInterface {
    void mediaButtonAction();
}
