/*
 * Build step that Maven runs in generate-sources (there is no Android Gradle plugin here):
 * 1. puts the classes of the AARs that Maven copied to target/aars/{main,test} on the class paths
 *    (unzipped into target/classes and target/test-classes; what was unzipped last time is removed first);
 * 2. links the app's res with the libraries' res (rewritten where Debian's aapt 1 rejects them) into the
 *    resources APK that Robolectric loads, and writes the app's R classes and each library's R class;
 * 3. compiles those R classes into target/classes and writes Robolectric's test_config.properties.
 * Usage: java tools/AndroidBuild.java <target dir> <framework-res.apk>
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All methods share static state: main sets target and frameworkRes before anything else runs, and
 * loadFrameworkAttrs must fill frameworkAttrs before rewriteRes reads it.
 */
public class AndroidBuild {
    /**
     * The first package is Robolectric's custom package; the rest go to aapt's --extra-packages,
     * which gives each an identical R. AARs whose package is listed here get no separate library
     * R, because aapt already wrote it.
     */
    static final String[] APP_PACKAGES = {"com.lanlalin.center", "com.lanlalin.login", "com.lanlalin.common", "com.lanlalin.indiegame.eggwars"};
    static Path target, frameworkRes;
    /**
     * Names declared as android:attr in framework-res. It is never cleared, so it relies on one
     * link per run.
     */
    static final Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        frameworkRes = Paths.get(args[1]);
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        List<Path> mainAars = list(target.resolve("aars/main")), testAars = list(target.resolve("aars/test"));
        Path res = Paths.get("src/main/res"), assets = Paths.get("src/main/assets"), manifest = Paths.get("src/main/AndroidManifest.xml");
        // AARs add only their file names to the stamp, not their contents, so an AAR swapped for
        // one with the same name does not trigger a relink; res, assets and the manifest add every
        // path and byte.
        String stamp = digest(mainAars, res, assets, manifest);
        Path stampFile = target.resolve("resources.stamp");
        // The R.class check forces a relink when target/classes was emptied but the stamp
        // survived.
        boolean relink = !Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp) || !Files.exists(classes.resolve("com/lanlalin/center/R.class"));
        if (relink) {
            // New resource ids: classes compiled against the old R constants must all be compiled again.
            deleteTree(classes);
            deleteTree(testClasses);
            // The stamp goes before linking and is written back only after it succeeds, so a
            // failed aapt or javac run relinks next time.
            Files.deleteIfExists(stampFile);
        }
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        // Unpacking runs on every build, even without a relink; each call first deletes what its
        // record lists, so classes from an AAR that was removed do not linger.
        unpackClasses(mainAars, classes, target.resolve("aar-unpacked-main.txt"));
        unpackClasses(testAars, testClasses, target.resolve("aar-unpacked-test.txt"));
        if (relink) {
            linkResources(mainAars, res, assets, manifest, classes);
            Files.writeString(stampFile, stamp);
        }
        // This is written on every run because a relink deletes test-classes.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGES[0] + "\n"
                + "android_merged_manifest=" + manifest.toAbsolutePath() + "\n");
        // Any exception above stops main first, so this marker exists only after every step has
        // succeeded.
        Files.writeString(target.resolve("BUILD_READY"), "ok\n");
    }

    /**
     * The name sort keeps the digest stable and fixes the order of class overwrites. A missing
     * directory gives an empty list.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * When two AARs hold the same entry, the one later in sorted order wins through
     * REPLACE_EXISTING. The record lists every path written, duplicates included, so the next run
     * can remove them with deleteIfExists.
     */
    static void unpackClasses(List<Path> aars, Path out, Path record) throws IOException {
        if (Files.exists(record)) {
            for (String line : Files.readAllLines(record)) Files.deleteIfExists(out.resolve(line));
        }
        List<String> written = new ArrayList<>();
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                                String cn = c.getName();
                                // Directories, module-info files and META-INF entries are skipped,
                                // except .kotlin_module files, which are copied out with the
                                // classes.
                                if (c.isDirectory() || cn.contains("module-info")
                                        || (cn.startsWith("META-INF/") && !cn.endsWith(".kotlin_module"))) continue;
                                Path dest = out.resolve(cn);
                                Files.createDirectories(dest.getParent());
                                // Copying from the ZipInputStream reads only the current entry's
                                // bytes, up to the next getNextEntry.
                                Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
                                written.add(cn);
                            }
                        }
                    }
                }
            }
        }
        Files.write(record, written);
    }

    /**
     * Files are hashed in sorted path order, with each path before its content, so renaming a file
     * changes the digest. A plain file such as the manifest passes through Files.walk as itself.
     * Missing directories are skipped.
     */
    static String digest(List<Path> aars, Path... dirs) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (Path a : aars) md.update(a.getFileName().toString().getBytes());
        for (Path d : dirs) {
            if (!Files.exists(d)) continue;
            try (Stream<Path> s = Files.walk(d)) {
                for (Path p : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update(p.toString().getBytes());
                    md.update(Files.readAllBytes(p));
                }
            }
        }
        // The result is 64 lowercase hex characters from the 32-byte SHA-256.
        return HexFormat.of().formatHex(md.digest());
    }

    /** A library's res, R.txt and package. */
    record Lib(String pkg, Path res, Path rTxt) {}

    static void linkResources(List<Path> aars, Path res, Path assets, Path manifest, Path classes) throws Exception {
        loadFrameworkAttrs();
        Path libRoot = target.resolve("aar-res");
        // Clearing aar-res is required because Files.copy without REPLACE_EXISTING throws if the
        // target file already exists. It also drops res from AARs that are gone.
        deleteTree(libRoot);
        List<Lib> libs = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = libRoot.resolve(name);
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.startsWith("res/") || n.equals("R.txt")) {
                        Path dest = dir.resolve(n);
                        Files.createDirectories(dest.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest); }
                    } else if (n.equals("AndroidManifest.xml")) {
                        // The package is the first package="..." match in the manifest text, so
                        // this relies on the AAR holding a plain-text manifest.
                        String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (pm.find()) pkg = pm.group(1);
                    }
                }
            }
            // An AAR with no package or no R.txt is left out of linking, although its files were
            // already extracted. A library without res is kept, but it adds no -S below.
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) {
                if (Files.isDirectory(dir.resolve("res"))) rewriteRes(dir.resolve("res"));
                libs.add(new Lib(pkg, dir.resolve("res"), dir.resolve("R.txt")));
            }
        }
        Path gen = target.resolve("r-src");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m writes package folders under -J, and --output-text-symbols writes the merged R.txt
        // into target. --auto-add-overlay lets a later -S add resources that no earlier one has.
        // The app's res is added first, so in aapt's left-to-right precedence it wins over library
        // res of the same name.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-crunch", "-m",
                "-J", gen.toString(), "--output-text-symbols", target.toString(),
                "-M", manifest.toString(), "-I", frameworkRes.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        for (Lib l : libs) if (Files.isDirectory(l.res())) { cmd.add("-S"); cmd.add(l.res().toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.add("--extra-packages");
        // Example: the result is
        // "com.lanlalin.login:com.lanlalin.common:com.lanlalin.indiegame.eggwars".
        cmd.add(String.join(":", Arrays.asList(APP_PACKAGES).subList(1, APP_PACKAGES.length)));
        // inheritIO sends aapt's messages to the Maven output; any non-zero exit aborts the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Library R classes: the library's own symbols, with the merged values.
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            // The limit of 4 keeps array values whole: "int[] styleable Foo { 0x7f010001,
            // 0x7f010002 }" gives f[0]="int[]", f[1]="styleable", f[2]="Foo" and f[3]="{
            // 0x7f010001, 0x7f010002 }". The key becomes "styleable Foo".
            String[] f = line.split(" ", 4);
            if (f.length == 4) merged.put(f[1] + " " + f[2], line);
        }
        // Tree maps and sets keep the generated source in the same order on every run.
        Map<String, Map<String, Set<String>>> byPkg = new TreeMap<>();
        for (Lib l : libs) {
            if (Arrays.asList(APP_PACKAGES).contains(l.pkg())) continue;
            // Libraries that share a package share one map, so their symbols merge into one R.
            Map<String, Set<String>> types = byPkg.computeIfAbsent(l.pkg(), k -> new TreeMap<>());
            for (String line : Files.readAllLines(l.rTxt())) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String m = merged.get(f[1] + " " + f[2]);
                // A library symbol that the merged R.txt lacks, such as one whose res was removed
                // by rewriteRes, is dropped from that library's R.
                if (m != null) types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(m);
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> e : byPkg.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> t : e.getValue().entrySet()) {
                sb.append("public static final class ").append(t.getKey()).append(" {\n");
                for (String line : t.getValue()) {
                    String[] f = line.split(" ", 4);
                    // The fields are not final, so they are not compile-time constants. An "int[]"
                    // value in braces stays valid Java as a field initializer.
                    sb.append("public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(f[3]).append(";\n");
                }
                sb.append("}\n");
            }
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.append("}\n"));
        }
        List<String> sources;
        try (Stream<Path> s = Files.walk(gen)) {
            // The generated sources are aapt's app R files plus the library R files written above.
            // They need no class path because they hold only ints and int arrays.
            sources = s.filter(f -> f.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList());
        }
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", classes.toString()));
        javac.addAll(sources);
        // getSystemJavaCompiler gives null on a runtime without a compiler, so this step needs a
        // JDK.
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
            throw new IllegalStateException("javac of R classes failed");
    }

    static void loadFrameworkAttrs() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes.toString()).redirectErrorStream(true).start();
        // stderr is merged into stdout and read to the end before waitFor, so the process cannot
        // block on a full pipe.
        Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+)").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) frameworkAttrs.add(m.group(1));
        p.waitFor();
    }

    /**
     * Example: "values-v31" gives 31, so the folder is deleted; "drawable-v24" is kept. The $
     * anchor matches only a trailing qualifier.
     */
    static final Pattern V_QUALIFIER = Pattern.compile("-v(\\d+)$");
    /**
     * The attribute is matched together with its leading whitespace, so removing it leaves no
     * stray blank.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");
    /**
     * The item is either self-closing or runs lazily to the first </item>.
     */
    static final Pattern ANDROID_ITEM = Pattern.compile("<item name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>[\\s\\S]*?</item>)");

    /** Rewrites a library's res so that aapt 1 with the API 29 framework accepts it (BUILD-NOTES.md). */
    static void rewriteRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        for (Path d : dirs) {
            Matcher v = V_QUALIFIER.matcher(d.getFileName().toString());
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) { deleteTree(d); continue; }
            if (!d.getFileName().toString().startsWith("values")) continue;
            for (Path f : files(d)) {
                // A macro name defined in several files keeps the value read last, in the unsorted
                // Files.list order.
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2));
            }
        }
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String x = Files.readString(f), o = x;
                String dir = f.getParent().getFileName().toString();
                // Up to five passes resolve macros that point at other macros: @macro/a → @macro/b
                // → text needs two. A name with no definition becomes @null.
                for (int i = 0; i < 5 && x.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_]+)").matcher(x);
                    x = m.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), "@null")));
                }
                if (dir.startsWith("values")) {
                    x = x.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
                    x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    x = x.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                    // Example: <dimen name="w">50%</dimen> becomes a fraction item holding 50%.
                    x = x.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                    x = x.replaceAll("<attr name=\"android:([A-Za-z0-9_]+)\" format=\"[^\"]*\"", "<attr name=\"android:$1\"")
                            .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                    Matcher m = Pattern.compile("<attr name=\"android:([A-Za-z0-9_]+)\"").matcher(x);
                    // An attr the framework lacks is renamed so that the library declares it, e.g.
                    // android:fooBar becomes android_fooBar with format float. The rest of the tag
                    // stays as it was.
                    x = m.replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group())
                            : "<attr name=\"android_" + r.group(1) + "\" format=\"float\"");
                    m = ANDROID_ITEM.matcher(x);
                    // Style items that set framework attrs missing from the framework are removed
                    // whole.
                    x = m.replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
                } else {
                    Matcher m = ANDROID_ATTR.matcher(x);
                    x = m.replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
                    // Layout @id/ references become @+id/, so aapt creates any id that no values
                    // file declares.
                    if (dir.startsWith("layout")) x = x.replace("\"@id/", "\"@+id/");
                }
                // A file is written back only when some rewrite changed it.
                if (!x.equals(o)) Files.writeString(f, x);
            }
        }
    }

    static List<Path> files(Path d) throws IOException {
        try (Stream<Path> s = Files.list(d)) { return s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    }

    /**
     * Deleting in reverse path order removes children before their parents. A missing path does
     * nothing, and a single file is just deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
