/*
 * Gets an Android project ready to compile and test on a plain JDK with Robolectric. main copies
 * the class files of the listed AARs, gathers each main AAR's res folder and R.txt, and links them
 * with the app's resources in one aapt run. aapt's linked R.txt is then the only source of ids:
 * every further R class is rebuilt from it, so all ids agree with resources.ap_. The order in main
 * matters, since the R classes need aapt's output.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven before compiling (JDK only, single-file launch): unpacks the classes of the
 * AndroidX and other AAR dependencies onto the class paths, links the resources with Debian's aapt and
 * writes the R classes and Robolectric's test_config.properties.
 */
public class AndroidBuild {
    /**
     * Given to aapt with -I, so android: attributes and styles resolve without being packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final List<String> APP_PACKAGES = List.of("com.garrilix.sjcd", "com.garrilix.answer",
            "com.common.withdraw", "com.ralrolio.common_business");

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        // Each argument is split at its first '='. One without '=' makes substring throw, and base
        // and target must be given, because Paths.get fails on null.
        for (String a : args) opts.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        Path base = Paths.get(opts.get("base")), target = Paths.get(opts.get("target"));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        clean(classes);
        clean(testClasses);
        Files.createDirectories(target.resolve("tmp"));

        List<String> mainAars = readList(target.resolve("aars-main.txt"));
        List<String> testAars = readList(target.resolve("aars-test.txt"));
        // An AAR in both lists is unpacked only into the main classes.
        testAars.removeAll(mainAars);
        for (String aar : mainAars) unpackClasses(Paths.get(aar), classes);
        for (String aar : testAars) unpackClasses(Paths.get(aar), testClasses);

        // Library resources, in the forms aapt v1 accepts
        Path resRoot = target.resolve("aar-res");
        clean(resRoot);
        // -m writes R.java into package folders under -J. --auto-add-overlay lets later -S folders
        // add resources the first one lacks, not only override them.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-F", target.resolve("resources.ap_").toString()));
        Path gen = target.resolve("generated-sources/r"), symbols = target.resolve("r-symbols");
        clean(gen);
        clean(symbols);
        // aapt takes the first match among the -S folders, left to right, so an app resource wins
        // over a library one of the same name.
        command.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-S", base.resolve("src/main/res").toString()));
        Map<String, List<String>> librarySymbols = new LinkedHashMap<>();
        int n = 0;
        for (String aar : mainAars) {
            try (ZipFile zip = new ZipFile(aar)) {
                String pkg = manifestPackage(zip);
                ZipEntry rTxt = zip.getEntry("R.txt");
                if (pkg != null && rTxt != null) {
                    librarySymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(
                            new String(zip.getInputStream(rTxt).readAllBytes(), StandardCharsets.UTF_8).lines().toList());
                }
                Path res = resRoot.resolve(String.valueOf(n++)).resolve("res");
                boolean any = false;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory() || !e.getName().startsWith("res/")) continue;
                    Path out = res.resolve(e.getName().substring(4));
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML in a values folder, qualified or not (values-v21), goes through
                    // fixValues; other files are copied unchanged.
                    if (e.getName().endsWith(".xml") && e.getName().contains("/values")) {
                        data = fixValues(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                    any = true;
                }
                if (any) command.addAll(List.of("-S", res.toString()));
            }
        }
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // R classes of the other app packages and of the libraries, from the linked symbol table
        List<String> linked = Files.readAllLines(symbols.resolve("R.txt"));
        Map<String, String> byKey = new HashMap<>();
        // Keyed by kind, type and name (see key), so a library symbol finds its linked line
        // whatever id its own R.txt gave it.
        for (String line : linked) byKey.put(key(line), line);
        Set<String> shipped = new HashSet<>();
        try (Stream<Path> files = Files.walk(base.resolve("src/main/java"))) {
            files.filter(f -> f.getFileName().toString().equals("R.java"))
                    .forEach(f -> shipped.add(base.resolve("src/main/java").relativize(f.getParent()).toString().replace('/', '.')));
        }
        for (String pkg : APP_PACKAGES) writeR(gen, pkg, linked);
        for (Map.Entry<String, List<String>> lib : librarySymbols.entrySet()) {
            if (shipped.contains(lib.getKey()) || lib.getKey().equals("com.garrilix.walk")) continue;
            // A library's R keeps only its own symbols, each swapped for the linked line: 'int
            // color primary 0x7f010003' becomes the linked 'int color primary 0x7f040012'. Symbols
            // missing from the linked table are dropped, and distinct removes lines that two AARs
            // of one package both listed.
            List<String> lines = lib.getValue().stream().map(l -> byKey.get(key(l))).filter(Objects::nonNull)
                    .distinct().collect(Collectors.toList());
            writeR(gen, lib.getKey(), lines);
        }

        // Robolectric reads this file from the test class path; absolute paths stay valid whatever
        // folder the tests run in.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_custom_package=com.garrilix.walk\n");
    }

    /**
     * Kind, type and name: 'int[] styleable Foo { 0x7f010001 }' gives 'int[] styleable Foo'. A
     * line of fewer than three fields is its own key.
     */
    static String key(String line) {
        String[] parts = line.trim().split("\\s+");
        return parts.length < 3 ? line : parts[0] + " " + parts[1] + " " + parts[2];
    }

    /**
     * Each 'kind type name value' line becomes a public static final field of the nested class
     * named by type: 'int string app_name 0x7f0c0001' gives string.app_name. Values are copied as
     * written, so an int[] value becomes an array initializer. Lines that don't match are skipped,
     * and nested classes are sorted by name.
     */
    static void writeR(Path gen, String pkg, List<String> lines) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : lines) {
            Matcher m = Pattern.compile("(int|int\\[\\]) (\\w+) (\\w+) (.*)").matcher(line.trim());
            if (!m.matches()) continue;
            types.computeIfAbsent(m.group(2), k -> new StringBuilder()).append("        public static final ")
                    .append(m.group(1)).append(' ').append(m.group(3)).append(" = ").append(m.group(4)).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, body) -> out.append("    public static final class ").append(type).append(" {\n")
                .append(body).append("    }\n"));
        out.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out);
    }

    /**
     * Rewrites values XML: <id name="x"/> becomes <item type="id" name="x"/>. Inside each
     * <declare-styleable> block, an android: attribute loses its format, whether written before or
     * after the name, so <attr format="color" name="android:textColor"/> becomes <attr
     * name="android:textColor"/>. quoteReplacement keeps a '$' in a block from being read as a
     * group reference.
     */
    static String fixValues(String xml) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        Matcher styleable = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (styleable.find()) {
            String block = styleable.group().replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:", "<attr name=\"android:")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            styleable.appendReplacement(sb, Matcher.quoteReplacement(block));
        }
        styleable.appendTail(sb);
        return sb.toString();
    }

    static String manifestPackage(ZipFile zip) throws IOException {
        ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
        if (manifest == null) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                .matcher(new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Copies classes.jar and every libs/ jar in entry order, so when two jars hold the same class
     * the later one is kept.
     */
    static void unpackClasses(Path aar, Path into) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar"))) {
                    unpackJar(zip.getInputStream(e), into);
                }
            }
        }
    }

    static void unpackJar(InputStream in, Path into) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String name = e.getName();
            if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")) continue;
            Path out = into.resolve(name);
            Files.createDirectories(out.getParent());
            byte[] data = jar.readAllBytes();
            // Service files are appended to after a newline, so the providers of every jar stay
            // listed; other files are overwritten.
            if (name.startsWith("META-INF/services/") && Files.exists(out)) {
                Files.write(out, ("\n" + new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.APPEND);
            } else {
                Files.write(out, data);
            }
        }
    }

    /**
     * A blank file gives an empty list; otherwise the text is split at File.pathSeparator. It is
     * an ArrayList because main calls removeAll on one.
     */
    static List<String> readList(Path file) throws IOException {
        String text = Files.readString(file).trim();
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(File.pathSeparator)));
    }

    /**
     * Reverse order puts each path before its parent ('a/b' sorts after 'a'), so every folder is
     * empty when it is deleted; the folder is then recreated empty.
     */
    static void clean(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        Files.createDirectories(dir);
    }
}
