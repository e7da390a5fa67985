package com.bradatro.hengsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource that aapt compiles keeps the id that the first commit's R.java gives it. */
public class ResourceIdsTest {

    private static final Pattern CLASS = Pattern.compile("static final class (\\w+)");
    private static final Pattern FIELD = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");

    private static Map<String, Integer> read(String path) throws Exception {
        Map<String, Integer> ids = new HashMap<>();
        String type = null;
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            if (f.find() && !"styleable".equals(type)) {
                ids.put(type + "/" + f.group(1), Integer.decode(f.group(2)));
            }
        }
        return ids;
    }

    @Test
    public void aaptGivesEachResourceItsIdInR() throws Exception {
        Map<String, Integer> given = read("src/main/java/com/bradatro/hengsheng/R.java");
        Map<String, Integer> made = read(System.getProperty("generated.r"));
        assertTrue("aapt compiled no resources", made.size() > 0);
        for (Map.Entry<String, Integer> e : made.entrySet()) {
            assertEquals(e.getKey(), given.get(e.getKey()), e.getValue());
        }
    }
}
