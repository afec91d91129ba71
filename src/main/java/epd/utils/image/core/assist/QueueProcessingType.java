package epd.utils.image.core.assist;

/** The order in which queued image loads run: first in first out, or the newest first. */
public enum QueueProcessingType {
    FIFO, LIFO
}
