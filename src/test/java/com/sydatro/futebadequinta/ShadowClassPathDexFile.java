/*
 * A Robolectric shadow for DexFile: entries() looks up every class path folder that holds the app
 * package's directory and walks it. It turns each compiled class file into a dotted class name in
 * that package and returns the names in sorted order.
 */
package com.sydatro.futebadequinta;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * Sugar finds the classes of its tables by listing the app's dex. Here the app's classes lie in
 * folders on the class path, so entries() lists those, each once, as a device's dex would.
 */
@Implements(DexFile.class)
public class ShadowClassPathDexFile extends ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // A TreeSet drops a name found in more than one folder and keeps the names sorted.
        Set<String> names = new TreeSet<>();
        Enumeration<URL> folders = getClass().getClassLoader().getResources(pkg.replace('.', '/'));
        while (folders.hasMoreElements()) {
            Path root = Paths.get(folders.nextElement().toURI());
            try (Stream<Path> files = Files.walk(root)) {
                files.map(f -> root.relativize(f).toString())
                        .filter(f -> f.endsWith(".class"))
                        .forEach(f -> names.add(pkg + "." + f.replace('/', '.').replaceAll("\\.class$", "")));
            }
        }
        return Collections.enumeration(names);
    }
}
