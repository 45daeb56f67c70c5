/*
 * Reads the Robolectric test config to locate the resource APK, then reads aapt's generated R.java
 * beside it and the pins in public.xml. Each pinned type and name is checked by reflection against
 * the hex id found in that source.
 */
package com.beltetor.geometry;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The committed R.java is the one compiled: every resource pinned in public.xml must get the same id
 * from aapt.
 */
public class ResourceIdsTest {
    @Test
    public void aaptGivesEveryPinnedResourceItsCommittedId() throws Exception {
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(config.getProperty("android_resource_apk"));
        String aaptR = new String(Files.readAllBytes(new File(apk.getParentFile(), "aapt-gen/R.java").toPath()), "UTF-8");
        String pins = new String(Files.readAllBytes(new File("src/main/res/values/public.xml").toPath()), "UTF-8");

        Matcher pin = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\"").matcher(pins);
        int count = 0;
        while (pin.find()) {
            String type = pin.group(1), name = pin.group(2);
            int committed = Class.forName(R.class.getName() + "$" + type).getField(name).getInt(null);
            // The lazy [^}]*? keeps the search inside that type's class body, since the constant
            // list has no closing brace. The word boundary stops a name matching the tail of a
            // longer one, e.g. id inside grid.
            Matcher given = Pattern.compile("class " + type + " \\{[^}]*?\\b" + name + "=(0x[0-9a-f]+);").matcher(aaptR);
            assertTrue(type + "/" + name, given.find());
            assertEquals(type + "/" + name, committed, Integer.decode(given.group(1)).intValue());
            count++;
        }
        // Guards against a pattern that silently matches nothing: more than 100 pins must have
        // been checked.
        assertTrue(count > 100);
    }
}
