package alririo;

/**
 * Loads plug-in elements and script readers given by class name.
 */
public class XClassLoader extends ClassLoader {

    public XClassLoader() {
        super(XClassLoader.class.getClassLoader());
    }
}
