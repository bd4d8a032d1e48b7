/*
 * Reads a whole file into a String, decoding its bytes with the platform's default charset.
 */
package org.brabevex.tools.testplatformtools.tools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {
    public static String readFileContent(String filePath) throws IOException {
        return new String(Files.readAllBytes(Paths.get(filePath)));
    }

}
