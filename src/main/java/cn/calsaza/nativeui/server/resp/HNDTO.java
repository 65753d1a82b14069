package cn.calsaza.nativeui.server.resp;

/**
 * Results of the server calls that hand nothing back but their success.
 */
public class HNDTO {

    /** The dating verification video was uploaded. */
    public static class DatingAuthVideoUpload {
    }
}
