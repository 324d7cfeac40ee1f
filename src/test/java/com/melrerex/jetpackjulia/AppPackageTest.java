/*
 * Builds an APK with aapt, then checks that its badging starts with BuildConfig's package and
 * version values and that each nested R class field appears in aapt's resource dump.
 */
package com.melrerex.jetpackjulia;

import static org.junit.Assert.assertTrue;

public class AppPackageTest {
  static String aapt(String args) throws Exception {
    var p = Runtime.getRuntime().exec("aapt " + args);
    // Output is read before waitFor, so a full output pipe cannot stall the process.
    var out = new String(p.getInputStream().readAllBytes());
    assertTrue(p.waitFor() == 0);
    return out;
  }

  @org.junit.Test
  public void packageMatchesBuildConfigAndR() throws Exception {
    aapt("package -f -M src/main/AndroidManifest.xml -S src/main/res -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk");
    var badging = aapt("dump badging target/app.apk");
    assertTrue(badging.startsWith("package: name='" + BuildConfig.APPLICATION_ID
        + "' versionCode='" + BuildConfig.VERSION_CODE
        + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
    var resources = aapt("dump resources target/app.apk");
    for (var type : R.class.getDeclaredClasses()) {
      for (var field : type.getFields()) {
        var name = type.getSimpleName() + "/" + field.getName();
        // Style fields use underscores where resource names use dots, e.g. Theme_App becomes
        // style/Theme.App.
        if (type == R.style.class) name = name.replace('_', '.');
        // The trailing colon stops a name from matching a longer name with the same prefix.
        assertTrue(field.getName(), resources.contains(name + ":"));
      }
    }
  }
}
