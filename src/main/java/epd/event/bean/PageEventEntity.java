package epd.event.bean;

/** A platform page opened: its module id and the trace (the login's sign). */
public class PageEventEntity extends BaseEventEntity {
    private String moduleId;
    private String traceId;

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
