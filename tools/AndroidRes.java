/*
 * Turns the Android manifest, resources and AAR dependencies into what a Maven build with
 * Robolectric needs: a filtered copy of the sources, AAR classes on the classpath, a packaged
 * resource file, R classes and a Robolectric config. main runs every step in a fixed order, and
 * the static helpers below it do the file, zip and process work. The steps share the work folder
 * target/android: the AAR lists, the stamp, the unpacked AARs, the copied resources and aapt's
 * R.txt all live there. The R.java step reads R.txt, so it must run after aapt. A failing command
 * stops the build with an exception.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android build step for a Maven + Robolectric project (no Android SDK, no Gradle).
 * Run by exec-maven-plugin in generate-sources as:
 *   java tools/AndroidRes.java basedir=DIR
 *
 * Inputs (written just before by maven-dependency-plugin:build-classpath):
 *   target/android/aars-main.txt  AAR files in compile+runtime scope, Maven resolution order
 *   target/android/aars-all.txt   AAR files in every scope (test-only AARs = all - main)
 * Does:
 *   0. copies src/main/java to target/generated-sources/app, less the files that README.md's
 *      left-out list (or that of leftout=FILE) names (a path, or a folder ending in /)
 *   1. installs aapt + android-framework-res with apt-get if missing (root only)
 *   2. unpacks every AAR into target/android/aar/NAME; classes.jar (+ libs/*.jar) contents go
 *      into target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
 *   3. copies each main AAR's res/ to target/android/res/NAME
 *   4. aapt package: app res first, then AAR res in resolution order -> resources.ap_ + R.txt
 *   5. writes target/generated-sources/r: the app's R.java and one R.java per AAR package from that
 *      AAR's R.txt (ids taken from the app's R.txt); compiled by maven-compiler-plugin
 *   6. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
 */
public class AndroidRes {
    /**
     * Used unless frameworkRes= is given; ensureAapt installs this file when it is missing.
     */
    static final String FW_DEFAULT = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        // Each argument is split at its first '=', so a value may itself hold '=': leftout=a=b
        // gives key leftout and value a=b.
        for (String a : args) { int i = a.indexOf('='); o.put(a.substring(0, i), a.substring(i + 1)); }
        Path base = Paths.get(o.get("basedir")).toAbsolutePath();
        Path target = base.resolve(o.getOrDefault("target", "target")), work = target.resolve("android");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path manifest = base.resolve(o.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
        Path appRes = base.resolve(o.getOrDefault("res", "src/main/res"));
        Path assets = base.resolve("src/main/assets");
        Path fw = Paths.get(o.getOrDefault("frameworkRes", FW_DEFAULT));
        long t0 = System.currentTimeMillis();

        // copySources empties the destination first, so files dropped from the left-out list come
        // back, and files deleted from src/main/java vanish on the next run.
        int leftOut = copySources(base.resolve("src/main/java"), target.resolve("generated-sources/app"),
                Files.readString(base.resolve(o.getOrDefault("leftout", "README.md"))));
        ensureAapt(fw);
        List<Path> mainAars = readList(work.resolve("aars-main.txt"));
        Set<Path> testOnly = new LinkedHashSet<>(readList(work.resolve("aars-all.txt")));
        // Order is kept: with all = [a, b, c] and main = [a, c], testOnly is [b].
        testOnly.removeAll(mainAars);
        // The first package="..." in the manifest gives the package of the app's own R class; the
        // value is null when there is none.
        String appPkg = attr(Files.readString(manifest), "package");

        // 1+2: unpack AARs and their classes (skipped when the AAR lists are unchanged)
        String stamp = mainAars + "|" + testOnly
                + "|tool=" + Files.readString(base.resolve("tools/AndroidRes.java")).hashCode();
        // The stamp holds both AAR lists and a hash of this tool's source, so changing any AAR
        // path or editing the tool forces a fresh unpack.
        Path stampFile = work.resolve("aars.stamp");
        Path marker = classes.resolve("META-INF/aar-classes.stamp"), testMarker = testClasses.resolve("META-INF/aar-classes.stamp");
        // The markers live inside the classes folders, so wiping those folders alone also counts
        // as out of date and the AAR classes are extracted again.
        boolean upToDate = Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(marker) && Files.exists(testMarker);
        Map<Path, Path> unpacked = new LinkedHashMap<>();
        // The map is built even when nothing is unpacked, because step 5 reads each AAR's R.txt
        // and manifest from these folders.
        for (Path aar : concat(mainAars, testOnly)) unpacked.put(aar, work.resolve("aar").resolve(name(aar)));
        if (!upToDate) {
            // Emptying both trees first means an AAR dropped from the lists leaves no unpacked
            // files or resources behind.
            deleteTree(work.resolve("aar"));
            deleteTree(work.resolve("res"));
            for (Path aar : concat(mainAars, testOnly)) {
                Path dir = unpacked.get(aar);
                unzip(Files.newInputStream(aar), dir, n -> true);
                // An AAR's classes go to test-classes only when it appears in aars-all.txt but not
                // in aars-main.txt.
                Path dest = mainAars.contains(aar) ? classes : testClasses;
                List<Path> jars = new ArrayList<>();
                jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs")))
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        // The libs jars are sorted by name and extracted after classes.jar, so
                        // with REPLACE_EXISTING a later jar's entry overwrites an earlier one of
                        // the same name.
                        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                // The filter keeps module descriptors, multi-release version folders and jar
                // signature files out of the shared classes folder.
                for (Path jar : jars)
                    if (Files.exists(jar))
                        unzip(Files.newInputStream(jar), dest, n -> !n.endsWith("module-info.class")
                                && !n.startsWith("META-INF/versions/") && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)"));
            }
            // 3: copy resources of the main AARs
            for (Path aar : mainAars) {
                Path src = unpacked.get(aar).resolve("res");
                if (!Files.isDirectory(src)) continue;
                Path dst = work.resolve("res").resolve(name(aar));
                try (Stream<Path> s = Files.walk(src)) {
                    for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                        Path rel = src.relativize(p);
                        Path d = dst.resolve(rel);
                        Files.createDirectories(d.getParent());
                        Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // The stamp and markers are written only after all unpacking and copying succeed, so a
            // run that fails midway is redone in full next time.
            Files.writeString(stampFile, stamp);
            for (Path m : List.of(marker, testMarker)) { Files.createDirectories(m.getParent()); Files.writeString(m, stamp); }
        }

        // 4: aapt: app res first (wins), then AAR res in Maven resolution order
        Path scratch = work.resolve("aapt-java");
        // aapt's generated Java goes to this emptied scratch folder; the R sources used by the
        // build are written from R.txt below.
        deleteTree(scratch);
        Files.createDirectories(scratch);
        Path apk = work.resolve("resources.ap_");
        // --auto-add-overlay lets a later -S folder add resources that earlier ones lack, -I gives
        // aapt the framework's android: resources, and --no-crunch skips image processing.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", fw.toString(), "-S", appRes.toString()));
        for (Path aar : mainAars) {
            Path r = work.resolve("res").resolve(name(aar));
            // Only AARs whose res folder was copied in step 3 add a -S folder.
            if (Files.isDirectory(r)) { cmd.add("-S"); cmd.add(r.toString()); }
        }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // --output-text-symbols writes R.txt into the work folder, and -F writes the resource
        // package that Robolectric loads.
        cmd.addAll(List.of("-J", scratch.toString(), "--output-text-symbols", work.toString(), "-F", apk.toString()));
        run(cmd);

        // 5: R.java sources (compiled by maven-compiler-plugin, read by kotlinc): the app's R with every
        //    symbol, and one R per AAR package with that AAR's R.txt symbols, ids from the app's R.txt
        Map<String, String> ids = new LinkedHashMap<>(); // "type name" -> value
        // A TreeMap writes the R classes in package-name order.
        Map<String, Set<String>> symbolsByPkg = new TreeMap<>();
        Set<String> appSyms = new LinkedHashSet<>();
        // An R.txt line looks like "int string app_name 0x7f0b0001": ids gets "string app_name"
        // mapped to 0x7f0b0001, and appSyms gets "int string app_name". The split limit of 4 keeps
        // an int[] value such as "{ 0x1, 0x2 }" whole.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            ids.put(f[1] + " " + f[2], f[3]);
            appSyms.add(f[0] + " " + f[1] + " " + f[2]);
        }
        symbolsByPkg.put(appPkg, appSyms);
        for (Path aar : mainAars) {
            Path dir = unpacked.get(aar);
            Path rtxt = dir.resolve("R.txt");
            // An AAR without both R.txt and a manifest adds no R class.
            if (!Files.exists(rtxt) || !Files.exists(dir.resolve("AndroidManifest.xml"))) continue;
            String pkg = attr(Files.readString(dir.resolve("AndroidManifest.xml")), "package");
            // A library that declares the app's own package is skipped, so it cannot replace the
            // app's full R.
            if (pkg == null || pkg.equals(appPkg)) continue;
            // AARs that share a package merge into one R class; the TreeSet sorts and deduplicates
            // their symbols.
            Set<String> syms = symbolsByPkg.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) syms.add(f[0] + " " + f[1] + " " + f[2]);
            }
        }
        Path rOut = target.resolve("generated-sources/r");
        Set<Path> written = new HashSet<>();
        int missing = 0;
        String mod = "public static final ";
        for (Map.Entry<String, Set<String>> e : symbolsByPkg.entrySet()) {
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String sym : e.getValue()) {
                String[] f = sym.split(" ");
                String v = ids.get(f[1] + " " + f[2]);
                // A library symbol missing from the app's R.txt gets 0, or an empty array for
                // int[], and is counted in the summary line.
                if (v == null) { missing++; v = f[0].equals("int[]") ? "{ }" : "0"; }
                // Symbols are grouped by resource type, so "int string app_name" becomes "public
                // static final int app_name = 0x7f0b0001;" inside the nested class string.
                byType.computeIfAbsent(f[1], k -> new StringBuilder()).append("    ")
                        .append(f[0].equals("int[]") ? "public static final " : mod)
                        .append(f[0]).append(' ').append(f[2]).append(" = ").append(v).append(";\n");
            }
            StringBuilder j = new StringBuilder("/* generated by tools/AndroidRes.java */\npackage " + e.getKey()
                    + ";\n\npublic final class R {\n  private R() {}\n");
            for (Map.Entry<String, StringBuilder> t : byType.entrySet())
                j.append("  public static final class ").append(t.getKey()).append(" {\n    private ")
                        .append(t.getKey()).append("() {}\n").append(t.getValue()).append("  }\n");
            j.append("}\n");
            // The package name becomes the folder, so androidx.core gives androidx/core/R.java.
            Path f = rOut.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            written.add(f);
            // rewrite only on change, so maven-compiler-plugin's stale check sees real id changes
            if (!Files.exists(f) || !Files.readString(f).contentEquals(j)) {
                Files.createDirectories(f.getParent());
                Files.writeString(f, j);
            }
        }
        // Any file under the R output that was not written this run is deleted, such as the R of a
        // package whose AAR left the build.
        if (Files.isDirectory(rOut))
            try (Stream<Path> st = Files.walk(rOut)) {
                for (Path f : st.filter(Files::isRegularFile).collect(Collectors.toList()))
                    if (!written.contains(f)) Files.delete(f);
            }

        // 6: Robolectric's build-system config (read from the test classpath)
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Robolectric reads these three keys; the paths are absolute because they all derive from
        // the absolute base.
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + appPkg + "\n");
        System.out.printf("[AndroidRes] %d files left out, %d main AARs, %d test AARs, %d R classes (%d lib symbols without id), %s, %d ms%n",
                leftOut, mainAars.size(), testOnly.size(), written.size(), missing, upToDate ? "AARs up to date" : "AARs unpacked",
                System.currentTimeMillis() - t0);
    }

    // ---- sources: README.md's left-out list is a fenced block after the line "<!-- left-out -->" ----
    static int copySources(Path src, Path dst, String readme) throws IOException {
        // to is the closing fence. Reading starts after the line that holds the opening fence, so
        // a language tag on that fence is ignored. If the marker is missing, indexOf from -1
        // searches from the start, so the first fenced block is used.
        int at = readme.indexOf("<!-- left-out -->"), from = readme.indexOf("```", at), to = readme.indexOf("```", from + 3);
        List<String> out = new ArrayList<>();
        for (String l : readme.substring(readme.indexOf('\n', from) + 1, to).split("\n"))
            if (!l.isBlank() && !l.startsWith("#")) out.add(l.trim());
        deleteTree(dst);
        int n = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(p).toString();
                // An entry ending in / drops every file under that folder: com/x/ads/ drops
                // com/x/ads/A.java and com/x/ads/b/C.java. Any other entry must equal the relative
                // path exactly.
                if (out.stream().anyMatch(e -> e.endsWith("/") ? rel.startsWith(e) : rel.equals(e))) { n++; continue; }
                Files.createDirectories(dst.resolve(rel).getParent());
                // The destination was emptied above, so this copy needs no replace option.
                Files.copy(p, dst.resolve(rel));
            }
        }
        return n;
    }

    // ---- helpers ----
    static void ensureAapt(Path fw) throws Exception {
        // Each PATH folder is split on ':' and checked for an executable named aapt.
        boolean hasAapt = Stream.of(System.getenv("PATH").split(":")).anyMatch(d -> Files.isExecutable(Paths.get(d, "aapt")));
        if (hasAapt && Files.exists(fw)) return;
        // apt-get is tried only when running as root; anyone else gets an exception naming the
        // packages to install.
        if (!"root".equals(System.getProperty("user.name")))
            throw new IllegalStateException("need aapt and " + fw + ": apt-get install aapt android-framework-res");
        System.out.println("[AndroidRes] installing aapt + android-framework-res with apt-get");
        run(List.of("apt-get", "update", "-qq"));
        run(List.of("apt-get", "install", "-y", "-qq", "aapt", "android-framework-res"));
    }

    static void run(List<String> cmd) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd).inheritIO();
        // The non-interactive frontend keeps apt-get from stopping to ask questions, and inheritIO
        // sends the command's output to the build log.
        pb.environment().put("DEBIAN_FRONTEND", "noninteractive");
        int rc = pb.start().waitFor();
        if (rc != 0) throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd));
    }

    static String attr(String xml, String name) {
        // The leading \s means android:package, which is preceded by a colon, does not match; only
        // the first double-quoted match is returned.
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static List<Path> readList(Path f) throws IOException {
        if (!Files.exists(f)) return new ArrayList<>();
        // Entries may be separated by the path separator or by newlines, so "a.aar:b.aar" on Linux
        // gives [a.aar, b.aar]. A missing file gives an empty list.
        return Stream.of(Files.readString(f).trim().split("[" + java.io.File.pathSeparator + "\n]"))
                .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * Only a trailing .aar is removed: core-1.0.aar becomes core-1.0.
     */
    static String name(Path aar) { return aar.getFileName().toString().replaceFirst("\\.aar$", ""); }

    /**
     * Main AARs come first, then the test-only ones.
     */
    static List<Path> concat(Collection<Path> a, Collection<Path> b) { List<Path> l = new ArrayList<>(a); l.addAll(b); return l; }

    static void unzip(InputStream in, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = z.getNextEntry()) != null) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                // An entry whose normalized path falls outside dest, such as ../x, is skipped.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry's bytes.
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their folders, since a folder must be empty to
            // be deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
