import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android resource/AAR preparation step for a Maven build (no Gradle, no Android Gradle Plugin).
 *
 * Run by exec-maven-plugin as a JDK 11+ single-file source program:
 *   java src/build/AndroidPrep.java key=value ...
 *
 * 1. Reads the AARs that maven-dependency-plugin:list resolved (file "aars", lines
 *    "group:artifact:aar:version:scope:/abs/path.aar", in dependency order) and unzips each into
 *    work/aar/NAME/ (compile/runtime scope) or work/aar-test/NAME/ (test scope).
 * 2. Extracts each AAR's classes.jar and libs/*.jar into the main output directory (target/classes)
 *    or, for AARs only present in test scope (e.g. androidx.test:monitor), into target/test-classes,
 *    so that kotlinc, javac, surefire and exec:java all see them without further configuration.
 * 3. Rewrites the few aapt2-only constructs found in AAR resources so Debian's aapt 1 accepts them.
 * 4. Merges assets (app first, then AARs) into work/assets.
 * 5. Runs aapt 1 once: compiles app + library resources against framework-res.apk into a
 *    resource apk (binary resources for Robolectric) and generates R.java for the app package and,
 *    through --extra-packages, for every library package.
 */
public class AndroidPrep {

    public static void main(String[] args) throws Exception {
        long start = System.currentTimeMillis();
        Map<String, String> a = new LinkedHashMap<>();
        for (String arg : args) {
            int i = arg.indexOf('=');
            if (i < 0) throw new IllegalArgumentException("expected key=value, got " + arg);
            a.put(arg.substring(0, i), arg.substring(i + 1));
        }
        Path work = Paths.get(req(a, "work"));
        Path aarList = Paths.get(req(a, "aars"));
        Path classes = Paths.get(req(a, "classes"));
        Path testClasses = Paths.get(req(a, "testClasses"));
        Path gen = Paths.get(req(a, "gen"));
        Path apk = Paths.get(req(a, "apk"));
        Path manifest = Paths.get(req(a, "manifest"));
        Path res = Paths.get(req(a, "res"));
        Path assets = Paths.get(req(a, "assets"));
        String aapt = a.getOrDefault("aapt", "aapt");
        String framework = req(a, "framework");
        String appPackage = a.get("package");
        // resources of the library replacements in stubs/ (after the app's own) and the R packages they need
        Path stubRes = a.containsKey("stubRes") ? Paths.get(a.get("stubRes")) : null;
        // plain jars that carry assets/ (AMap's 2D map)
        String assetJars = a.getOrDefault("assetJars", "");

        deleteTree(work.resolve("aar"));
        deleteTree(work.resolve("aar-test"));
        deleteTree(work.resolve("assets"));
        deleteTree(gen);
        Files.createDirectories(work.resolve("aar"));
        Files.createDirectories(work.resolve("assets"));
        Files.createDirectories(gen);
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Files.createDirectories(apk.toAbsolutePath().getParent());

        Map<String, Path> main = new LinkedHashMap<>();
        Map<String, Path> test = new LinkedHashMap<>();
        readAarList(aarList, main, test);

        List<Path> libRes = new ArrayList<>();
        Set<String> libPackages = new LinkedHashSet<>();
        List<Path> libAssets = new ArrayList<>();
        int fixed = 0;
        for (Map.Entry<String, Path> e : main.entrySet()) {
            Path dir = work.resolve("aar").resolve(e.getKey());
            unzip(e.getValue(), dir);
            extractClasses(dir, classes);
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // an AAR whose R.txt is empty has no resources and no R references: it needs no R class
            Path rTxt = dir.resolve("R.txt");
            boolean needsR = !Files.isRegularFile(rTxt) || Files.size(rTxt) > 0;
            if (pkg != null && !pkg.equals(appPackage) && needsR) libPackages.add(pkg);
            Path r = dir.resolve("res");
            if (Files.isDirectory(r) && !isEmpty(r)) {
                fixed += fixResources(r);
                libRes.add(r);
            }
            Path as = dir.resolve("assets");
            if (Files.isDirectory(as) && !isEmpty(as)) libAssets.add(as);
        }
        int testOnly = 0;
        for (Map.Entry<String, Path> e : test.entrySet()) {
            Path dir = work.resolve("aar-test").resolve(e.getKey());
            unzip(e.getValue(), dir);
            extractClasses(dir, testClasses);
            testOnly++;
        }
        System.out.println("[android-prep] " + main.size() + " main AARs (classes -> " + classes + "), "
                + testOnly + " test-only AARs (classes -> " + testClasses + "), "
                + libRes.size() + " with res/, " + fixed + " resource files rewritten for aapt 1");

        // assets: app first, AARs never overwrite
        if (Files.isDirectory(assets)) copyTree(assets, work.resolve("assets"));
        for (Path as : libAssets) copyTree(as, work.resolve("assets"));
        for (String jar : assetJars.split(",")) {
            if (jar.isEmpty()) continue;
            Path tmp = work.resolve("jar-assets");
            deleteTree(tmp);
            unzip(Paths.get(jar), tmp);
            if (Files.isDirectory(tmp.resolve("assets"))) copyTree(tmp.resolve("assets"), work.resolve("assets"));
            deleteTree(tmp);
        }
        if (stubRes != null && Files.isDirectory(stubRes)) {
            libRes.add(0, stubRes);
            libPackages.add("com.wt.weiutils");
        }

        List<String> cmd = new ArrayList<>();
        cmd.add(aapt);
        cmd.add("package");
        cmd.add("-f");
        cmd.add("-m");
        cmd.add("--auto-add-overlay");
        cmd.add("-M");
        cmd.add(manifest.toString());
        if (Files.isDirectory(res)) {          // the app's own res/ first: with aapt 1 the first -S wins
            cmd.add("-S");
            cmd.add(res.toString());
        }
        for (Path r : libRes) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        cmd.add("-A");
        cmd.add(work.resolve("assets").toString());
        cmd.add("-I");
        cmd.add(framework);
        cmd.add("-J");
        cmd.add(gen.toString());
        cmd.add("-F");
        cmd.add(apk.toString());
        if (!libPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", libPackages));
        }
        Path cmdFile = work.resolve("aapt-command.txt");
        Files.write(cmdFile, (String.join(" ", cmd) + "\n").getBytes(StandardCharsets.UTF_8));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("[android-prep] aapt failed with exit code " + rc + "; command in " + cmdFile);
            System.exit(rc);
        }
        System.out.println("[android-prep] aapt wrote " + apk.getFileName() + " and R.java for " + (1 + libPackages.size())
                + " packages in " + (System.currentTimeMillis() - start) + " ms (command: " + cmdFile + ")");
    }

    private static String req(Map<String, String> a, String k) {
        String v = a.get(k);
        if (v == null) throw new IllegalArgumentException("missing argument " + k + "=...");
        return v;
    }

    /**
     * Parses maven-dependency-plugin:list output (outputAbsoluteArtifactFilename=true):
     * "   g:a:aar[:classifier]:version:scope:/path/to/file.aar". Keeps the listed (dependency) order,
     * which is also the resource overlay priority after the app's own res/.
     */
    private static void readAarList(Path list, Map<String, Path> main, Map<String, Path> test) throws IOException {
        for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
            line = line.trim();
            int dashes = line.indexOf(" -- ");   // newer plugin versions may append " -- module ..."
            if (dashes >= 0) line = line.substring(0, dashes).trim();
            int slash = line.indexOf(':' + "/");
            if (slash < 0 || !line.endsWith(".aar")) continue;
            String[] coords = line.substring(0, slash).split(":");
            Path file = Paths.get(line.substring(slash + 1));
            String scope = coords[coords.length - 1];
            String name = coords[1] + "-" + coords[coords.length - 2];
            if (scope.equals("test")) test.put(name, file);
            else if (!scope.equals("provided")) main.put(name, file);
        }
    }

    private static void unzip(Path zip, Path dest) throws IOException {
        Files.createDirectories(dest);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(zip))) {
            unzipStream(zin, dest, false);
        }
    }

    private static void unzipStream(ZipInputStream zin, Path dest, boolean classesOnly) throws IOException {
        ZipEntry ze;
        Path root = dest.toAbsolutePath().normalize();
        while ((ze = zin.getNextEntry()) != null) {
            String name = ze.getName();
            if (classesOnly) {
                if (name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")
                        || name.startsWith("META-INF/") && (name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith(".DSA"))) {
                    continue;
                }
            }
            Path out = root.resolve(name).normalize();
            if (!out.startsWith(root)) throw new IOException("zip entry outside target: " + name);
            if (ze.isDirectory()) {
                Files.createDirectories(out);
            } else if (classesOnly && name.endsWith(".kotlin_module")) {
                // Kotlin 1.7 reads module metadata up to 1.8; newer files (e.g. androidx.test:monitor 1.8.0's 1.9.0)
                // crash it under -Xskip-metadata-version-check. Dropping them only hides top-level Kotlin functions.
                byte[] bytes = zin.readAllBytes();
                String version = kotlinModuleVersion(bytes);
                if (isReadableByKotlin17(version)) {
                    Files.createDirectories(out.getParent());
                    Files.write(out, bytes);
                } else {
                    System.out.println("[android-prep] skipped " + name + " (Kotlin metadata " + version + ")");
                }
            } else {
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** A .kotlin_module starts with an int count and that many ints: the metadata version. */
    private static String kotlinModuleVersion(byte[] b) {
        if (b.length < 4) return "?";
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(b);
        int n = buf.getInt();
        if (n < 1 || n > 5 || b.length < 4 + 4 * n) return "?";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) sb.append('.');
            sb.append(buf.getInt());
        }
        return sb.toString();
    }

    private static boolean isReadableByKotlin17(String version) {
        String[] p = version.split("\\.");
        try {
            int major = Integer.parseInt(p[0]);
            int minor = p.length > 1 ? Integer.parseInt(p[1]) : 0;
            return major < 1 || major == 1 && minor <= 8;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void extractClasses(Path aarDir, Path outDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
                unzipStream(zin, outDir, true);
            }
        }
    }

    private static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    private static String manifestPackage(Path manifest) throws IOException {
        if (!Files.isRegularFile(manifest)) return null;
        Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    // aapt2 accepts these, aapt 1 does not:
    //  <id name="x"/>                                  -> <item type="id" name="x"/>
    //  <attr name="android:foo" format="..."/> inside a declare-styleable -> format dropped
    //  "@id/x" used in a layout before its "@+id/x"     -> "@+id/x"
    private static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]*\")\\s*(/>|>\\s*</id>)");
    private static final Pattern ANDROID_ATTR_FORMAT_1 = Pattern.compile("(<attr\\s+)format=\"[^\"]*\"\\s+(name=\"android:[^\"]*\")");
    private static final Pattern ANDROID_ATTR_FORMAT_2 = Pattern.compile("(<attr\\s+name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"");
    private static final Pattern ID_REF = Pattern.compile("\"@id/");

    private static int fixResources(Path resDir) throws IOException {
        int[] count = {0};
        try (Stream<Path> s = Files.walk(resDir)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String dirName = f.getParent().getFileName().toString();
                String in = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                String out;
                if (dirName.startsWith("values")) {
                    out = ID_TAG.matcher(in).replaceAll("<item type=\"id\"$1/>");
                    out = ANDROID_ATTR_FORMAT_1.matcher(out).replaceAll("$1$2");
                    out = ANDROID_ATTR_FORMAT_2.matcher(out).replaceAll("$1");
                } else {
                    out = ID_REF.matcher(in).replaceAll("\"@+id/");
                }
                if (!out.equals(in)) {
                    Files.write(f, out.getBytes(StandardCharsets.UTF_8));
                    count[0]++;
                }
            }
        }
        return count[0];
    }

    private static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return !s.findAny().isPresent();
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else if (!Files.exists(t)) {
                    Files.copy(p, t);
                }
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }
}
