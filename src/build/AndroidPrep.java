import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec-maven-plugin, "java src/build/AndroidPrep.java", JDK source launcher,
 * no compile step) in the generate-sources phase. JDK only, no other dependency.
 *
 * 1. unpacks every AAR listed in target/aars-main.txt / target/aars-test.txt (written by
 *    dependency:build-classpath) into target/aar/NAME/ (res/, AndroidManifest.xml, R.txt, classes.jar, libs/);
 * 2. copies the classes of each AAR's classes.jar and libs/*.jar into target/classes (main AARs) or
 *    target/test-classes (test-only AARs such as androidx.test:monitor), so javac and surefire see them;
 * 3. runs aapt (v1) once: app res first, then every library res dir as an overlay (--auto-add-overlay),
 *    writes R.java for the app package and, via --extra-packages, for each library package whose classes
 *    reference their own R (found by scanning the class files), and the binary resource package
 *    target/resources.ap_ (resources.arsc + compiled XML + assets) that Robolectric loads.
 *
 * Settings are system properties: prep.target, prep.repo, prep.manifest, prep.res, prep.assets,
 * prep.aapt, prep.framework, prep.rDir, prep.apk.
 */
public class AndroidPrep {
  static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

  public static void main(String[] args) throws Exception {
    Path target = Paths.get(prop("prep.target"));
    Path repo = Paths.get(prop("prep.repo")).toAbsolutePath().normalize();
    Path aarRoot = target.resolve("aar");
    deleteTree(aarRoot);

    List<Path> libResDirs = new ArrayList<>();
    Set<String> libPackages = new LinkedHashSet<>();
    Set<Path> seen = new HashSet<>();
    for (String scope : new String[] {"main", "test"}) {
      Path listFile = target.resolve("aars-" + scope + ".txt");
      Path classesOut = target.resolve(scope.equals("main") ? "classes" : "test-classes");
      Files.createDirectories(classesOut);
      for (Path aar : readList(listFile)) {
        if (!seen.add(aar.toAbsolutePath().normalize())) continue;   // the test list repeats the main AARs
        Path dir = aarRoot.resolve(nameFor(aar, repo));
        unzip(aar, dir);
        // classes.jar + libs/*.jar -> class output directory
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
          try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { for (Path j : ds) jars.add(j); }
        }
        String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
        // does any class of this AAR use its own R class (e.g. android/support/v7/appcompat/R$styleable)?
        byte[] ownR = pkg == null ? null : (pkg.replace('.', '/') + "/R$").getBytes("UTF-8");
        boolean usesR = false;
        for (Path jar : jars) usesR |= unzipClasses(jar, classesOut, ownR);
        if (!scope.equals("main")) {
          System.out.println("[AndroidPrep] test " + dir.getFileName() + " jars=" + jars.size());
          continue;
        }
        // resources: only main-scope AARs feed aapt
        Path res = dir.resolve("res");
        boolean hasRes = Files.isDirectory(res) && hasFiles(res);
        if (hasRes) libResDirs.add(res);
        if (usesR) libPackages.add(pkg);
        System.out.println("[AndroidPrep] " + scope + " " + dir.getFileName() + (hasRes ? " res" : "") + (usesR ? " R" : "") + " jars=" + jars.size());
      }
    }

    if (!Files.isRegularFile(Paths.get(prop("prep.framework")))) {
      throw new IllegalStateException(prop("prep.framework") + " is missing: apt-get install android-framework-res");
    }
    Path manifest = Paths.get(prop("prep.manifest"));
    String appPackage = manifestPackage(manifest);
    libPackages.remove(appPackage);
    Path rDir = Paths.get(prop("prep.rDir"));
    deleteTree(rDir);
    Files.createDirectories(rDir);
    Path apk = Paths.get(prop("prep.apk"));
    Files.deleteIfExists(apk);

    List<String> cmd = new ArrayList<>(Arrays.asList(prop("prep.aapt"), "package", "-f", "-m",
        "--auto-add-overlay",
        "-M", manifest.toString(),
        "-I", prop("prep.framework"),
        "-J", rDir.toString(),
        "-F", apk.toString(),
        "-S", prop("prep.res")));
    for (Path res : libResDirs) { cmd.add("-S"); cmd.add(res.toString()); }
    Path assets = Paths.get(prop("prep.assets"));
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    if (!libPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", libPackages)); }
    System.out.println("[AndroidPrep] " + String.join(" ", cmd));
    Process p;
    try {
      p = new ProcessBuilder(cmd).inheritIO().start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run " + cmd.get(0) + ": apt-get install aapt", e);
    }
    int rc = p.waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
  }

  static String prop(String k) {
    String v = System.getProperty(k);
    if (v == null) throw new IllegalArgumentException("missing -D" + k);
    return v;
  }

  static List<Path> readList(Path f) throws IOException {
    List<Path> out = new ArrayList<>();
    if (!Files.exists(f)) return out;
    String s = new String(Files.readAllBytes(f), "UTF-8").trim();
    if (s.isEmpty()) return out;
    for (String e : s.split(Pattern.quote(File.pathSeparator))) if (!e.trim().isEmpty()) out.add(Paths.get(e.trim()));
    Collections.sort(out);
    return out;
  }

  /** group_artifact-version, from the path in the local repository (artifactIds alone clash: two "runtime"). */
  static String nameFor(Path aar, Path repo) {
    Path p = aar.toAbsolutePath().normalize();
    if (p.startsWith(repo)) {
      Path rel = repo.relativize(p);              // g1/g2/.../artifact/version/file.aar
      int n = rel.getNameCount();
      StringBuilder g = new StringBuilder();
      for (int i = 0; i < n - 3; i++) { if (i > 0) g.append('.'); g.append(rel.getName(i)); }
      return g + "_" + rel.getName(n - 3) + "-" + rel.getName(n - 2);
    }
    String f = p.getFileName().toString();
    return f.substring(0, f.length() - 4) + "-" + Integer.toHexString(p.toString().hashCode());
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.isRegularFile(manifest)) return null;
    Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
    return m.find() ? m.group(1) : null;
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (java.util.stream.Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Copies the class files and Java resources of a jar, without its META-INF (manifest, signatures, poms),
   * and tells whether any class file contains the bytes {@code needle} (a reference to the library's own R).
   */
  static boolean unzipClasses(Path jar, Path dest, byte[] needle) throws IOException {
    boolean found = false;
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        Files.createDirectories(out.getParent());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[65536];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        byte[] bytes = buf.toByteArray();
        Files.write(out, bytes);
        if (!found && needle != null && e.getName().endsWith(".class") && indexOf(bytes, needle) >= 0) found = true;
      }
    }
    return found;
  }

  static int indexOf(byte[] hay, byte[] needle) {
    outer:
    for (int i = 0; i + needle.length <= hay.length; i++) {
      for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
      return i;
    }
    return -1;
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
      s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
  }
}
