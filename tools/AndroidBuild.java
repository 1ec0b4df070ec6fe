/*
 * Prepares Android libraries and resources so the plain JVM build and Robolectric tests can use
 * them. main drives every step in a fixed order, because library R classes need the ids that only
 * the final aapt2 link assigns. unpack turns each AAR into a Lib record of paths and package,
 * which the later steps read; writeLibraryR uses the link's symbol table, and extractClasses and
 * run are helpers. Work is cached on disk through a stamp file per AAR and through existing
 * compiled archives, so reruns skip finished unpacking and library compiling.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run with the JDK's single-file launcher:
 *   java tools/AndroidBuild.java <basedir> <target dir> <framework-res.apk>
 * 1. unpacks the classes of every AAR listed in target/aars.txt (and its libs/*.jar) into target/classes;
 * 2. compiles the libraries' and the app's resources with aapt2 and links them into target/aapt/resources.ap_;
 * 3. writes R for the app's packages and for each library package (from the library's R.txt, with the final ids);
 * 4. writes com/android/tools/test_config.properties for Robolectric.
 */
public class AndroidBuild {
    static final String APP_PACKAGE = "com.hy.video";
    static final String[] EXTRA_APP_PACKAGES = {"com.hy.filepicker"};

    public static void main(String[] args) throws Exception {
        // Arguments are positional and unchecked; fewer than three gives an
        // ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = Paths.get(args[1]).toAbsolutePath();
        String framework = args[2];
        Path aapt = target.resolve("aapt");
        Path classes = target.resolve("classes");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(aapt);
        Files.createDirectories(classes);

        List<Path> aars = new ArrayList<>();
        // aars.txt is one list joined with the platform path separator; trimming the text and each
        // entry, and skipping blank ones, lets an empty file give an empty list.
        for (String p : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            if (!p.isBlank()) aars.add(Paths.get(p.trim()));
        }

        List<Lib> libs = new ArrayList<>();
        for (Path aar : aars) {
            // The AAR order is kept in libs and later decides the order of the -R overlays.
            Lib lib = unpack(aar, target.resolve("aars"), classes);
            libs.add(lib);
        }

        // Compile each resource folder; the app's goes last so that it wins.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", aapt.resolve("resources.ap_").toString(),
                "-I", framework, "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "--auto-add-overlay", "--no-version-vectors", "--allow-reserved-package-id",
                "--java", rDir.toString(), "--extra-packages", String.join(":", EXTRA_APP_PACKAGES),
                "--output-text-symbols", aapt.resolve("R.txt").toString()));
        // With --auto-add-overlay, a later -R archive overrides an earlier one for the same
        // resource, so libraries override each other in aars.txt order.
        for (Lib lib : libs) {
            if (!Files.isDirectory(lib.res)) continue;
            Path flat = aapt.resolve(lib.name + ".zip");
            // A library's compiled archive is reused whenever it exists, keyed only by the AAR's
            // file name; removing target/aapt forces a recompile.
            if (!Files.exists(flat)) run(List.of("aapt2", "compile", "--dir", lib.res.toString(), "-o", flat.toString()));
            link.add("-R");
            link.add(flat.toString());
        }
        Path appRes = base.resolve("src/main/res");
        Path appFlat = aapt.resolve("app.zip");
        // The app's resources can change between runs, so its archive is always rebuilt rather
        // than reused like the library ones.
        Files.deleteIfExists(appFlat);
        run(List.of("aapt2", "compile", "--dir", appRes.toString(), "-o", appFlat.toString()));
        link.add("-R");
        link.add(appFlat.toString());
        // run throws on a nonzero exit, so a failed link stops the build before R.txt is read.
        run(link);

        // R of every library package, with the final ids.
        Map<String, String> finalIds = new HashMap<>();
        // R.txt lines look like "int drawable icon 0x7f080001"; the key is "type name" and the
        // value is the rest, which keeps a whole styleable array literal because split stops at
        // four fields.
        for (String line : Files.readAllLines(aapt.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) finalIds.put(f[1] + " " + f[2], f[3]);
        }
        // The app and extra packages already get R from the link's --java output, so they start in
        // the set; add returning false also skips a second library with an already seen package.
        Set<String> done = new HashSet<>(List.of(APP_PACKAGE));
        done.addAll(List.of(EXTRA_APP_PACKAGES));
        for (Lib lib : libs) {
            if (lib.pkg == null || !Files.exists(lib.rTxt) || !done.add(lib.pkg)) continue;
            writeLibraryR(lib, finalIds, rDir);
        }

        // base and target were made absolute, so these paths stay valid whatever directory the
        // tests run in.
        Path config = target.resolve("generated-test-resources/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + aapt.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static class Lib {
        String name;
        String pkg;
        Path res;
        Path rTxt;
    }

    static Lib unpack(Path aar, Path into, Path classes) throws IOException {
        Lib lib = new Lib();
        // Only a trailing ".aar" is stripped; two AARs with the same file name share one unpack
        // folder and one compiled archive.
        lib.name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = into.resolve(lib.name);
        Path stamp = dir.resolve(".unpacked");
        // The stamp is written only after every entry was copied, so an interrupted unpack is
        // redone on the next run.
        if (!Files.exists(stamp)) {
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    Path out = dir.resolve(e.getName()).normalize();
                    // Entries whose normalized path leaves dir, such as "../x", are skipped, so
                    // every written file stays inside the library's folder.
                    if (!out.startsWith(dir)) continue;
                    if (e.isDirectory()) {
                        Files.createDirectories(out);
                    } else {
                        Files.createDirectories(out.getParent());
                        Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // An AAR without entries still gets its folder, so the stamp can be written.
            Files.createDirectories(dir);
            Files.writeString(stamp, "");
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libsDir = dir.resolve("libs");
        if (Files.isDirectory(libsDir)) {
            try (DirectoryStream<Path> s = Files.newDirectoryStream(libsDir, "*.jar")) {
                for (Path j : s) jars.add(j);
            }
        }
        // Runs on every call, not only after a fresh unpack; classes from every AAR go into one
        // shared folder.
        for (Path jar : jars) extractClasses(jar, classes);
        lib.res = dir.resolve("res");
        lib.rTxt = dir.resolve("R.txt");
        Path manifest = dir.resolve("AndroidManifest.xml");
        if (Files.exists(manifest)) {
            // The first package="..." attribute in the manifest text is taken; no match leaves pkg
            // null, and that library gets no R class.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (m.find()) lib.pkg = m.group(1);
        }
        return lib;
    }

    static void extractClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                // module-info and META-INF entries are dropped, since many jars carry them and the
                // merged folder can hold only one copy of each path.
                if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/")) continue;
                Path out = classes.resolve(n).normalize();
                // A file already present with the same size is kept; ZipInputStream reports -1 for
                // an entry whose size is not in its local header, so such files never match and
                // are copied again on every run.
                if (!out.startsWith(classes) || (Files.exists(out) && Files.size(out) == e.getSize())) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void writeLibraryR(Lib lib, Map<String, String> finalIds, Path rDir) throws IOException {
        // TreeMap orders the nested classes by type name, so the output is identical from run to
        // run.
        Map<String, List<String>> byType = new TreeMap<>();
        for (String line : Files.readAllLines(lib.rTxt)) {
            String[] f = line.split(" ", 4);
            // Lines with fewer than three fields, such as blank ones, are skipped.
            if (f.length < 3) continue;
            String value = finalIds.get(f[1] + " " + f[2]);
            // Only symbols the final link kept are written; a symbol missing from the link's R.txt
            // is dropped, not given the value from the library's own R.txt.
            if (value == null) continue;
            String javaType = f[0].equals("int[]") ? "int[]" : "int";
            // R.txt stores styleable arrays as "{ a, b }", so the prefix makes a Java initializer
            // such as new int[] { 0x7f040001, 0x7f040002 }.
            String v = javaType.equals("int[]") ? "new int[] " + value : value;
            // The fields are not final, so code that refers to them reads the value at run time
            // instead of holding a compiled-in copy.
            byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add("    public static " + javaType + " " + f[2] + " = " + v + ";");
        }
        StringBuilder sb = new StringBuilder("package " + lib.pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (String l : e.getValue()) sb.append(l).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        // The file goes under the same generated-sources/r folder that aapt2 --java writes into,
        // one R.java per library package.
        Path out = rDir.resolve(lib.pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows the tool's own output; the message keeps only the first four arguments,
        // enough to name the step without the long list of -R archives.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed (" + p.exitValue() + "): " + String.join(" ", cmd.subList(0, Math.min(4, cmd.size()))));
        }
    }
}
