/*
 * Stamps frames with a fixed session id and a sequence counter owned by each factory.
 * constructFromBytes allocates a new frame on every call. constructFromBytesSeq0 leaves the
 * counter alone. constructMediaFrame reuses one frame object, so each call overwrites the frame it
 * returned before.
 */
package mobi.normerio.lib.wire.data;

public class MediaFrameFactory {

  private short seqNum_ = 0;
  private final int sessionId_;
  private AudioFrame singleIlbcFrame;

  public MediaFrameFactory(int sessionId) {
    sessionId_ = sessionId;
  }
  
  public MediaFrame constructFromBytes(MediaFrame.FrameType f, byte[] rawBytes,
      int payloadOffset, short payloadLength) {
    seqNum_++;

    // Incrementing past 32767 wraps to a negative value, so the sequence continues at 0; the first
    // frame gets 1.
    if (seqNum_ < 0) {
      seqNum_ = 0;
    }

    return new AudioFrame(sessionId_, f, seqNum_, rawBytes, payloadOffset, payloadLength);
  }

  public MediaFrame constructFromBytesSeq0(byte[] rawBytes,
      int payloadOffset, short payloadLength) {

    return new AudioFrame(sessionId_, MediaFrame.FrameType.DATA_AUDIO_AMR_NB, (short)0, rawBytes, payloadOffset, payloadLength);
  }


  public MediaFrame constructMediaFrame(MediaFrame.FrameType type,
      byte[] payload, int payload_offset, short payload_size) {
    seqNum_++;

    if (seqNum_ < 0) {
      seqNum_ = 0;
    }
    // The first call builds the frame with a fresh, exactly sized array; later calls refill it
    // through the shared buffer.
    if( singleIlbcFrame == null) {
      singleIlbcFrame = new AudioFrame(sessionId_, type, seqNum_,
          payload, payload_offset, payload_size); 
    } else {
      singleIlbcFrame.getStaticMediaFrame(sessionId_, type, seqNum_,
          payload, payload_offset, payload_size);
    }
    return singleIlbcFrame;
  }
}
