package epd.base;

import java.io.Serializable;

/** The platform's beans: Gson-filled, Serializable so that they travel in Bundles. */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
