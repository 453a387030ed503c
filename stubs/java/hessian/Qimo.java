package hessian;

import java.io.Serializable;

/**
 * Stand-in for the cast SDK's pushed-video record (the cast SDK is not served). Callers only hold
 * it and pass it through Parcel.writeSerializable/readSerializable, so it carries no fields here.
 */
public class Qimo implements Serializable {
    private static final long serialVersionUID = 1L;
}
