package modelobjects.util.protocol;

/**
 * Keeps the list of packages that java.net.URL searches for protocol handlers. The list is the
 * system property java.protocol.handler.pkgs, whose entries are separated by '|'.
 */
public class ProtocolPackageManager {
  public static final String PROTOCOL_PACKAGES_PROPERTY = "java.protocol.handler.pkgs";

  /**
   * Appends the package to the list unless it is already there. URL reads the property only when
   * it first meets a protocol, so the package should be added before such a URL is made.
   */
  public static synchronized void addProtocolPackage(String packageName) {
    String packages = System.getProperty (PROTOCOL_PACKAGES_PROPERTY);
    if (packages == null || packages.trim().length() == 0) {
      System.setProperty (PROTOCOL_PACKAGES_PROPERTY, packageName);
      return;
    }
    String[] entries = packages.split ("\\|");
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].trim().equals (packageName))
        return;
    }
    System.setProperty (PROTOCOL_PACKAGES_PROPERTY, packages + "|" + packageName);
  }
}
