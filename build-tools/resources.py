#!/usr/bin/env python3
"""Resource step of the Maven build (exec-maven-plugin, generate-sources).

1. Unzips the classes.jar (and libs/*.jar) of every AAR that maven-dependency-plugin copied to
   target/aars (target/aars-test: test-only AARs) into target/classes (target/test-classes).
2. Copies each AAR's res/ to target/aar-res/<aar>/ and rewrites what Debian's aapt v1 rejects
   (the AARs are written for aapt2): -v30+ folders, <id>, <macro>, percentage dimens, formats
   of android: attrs in styleables, framework attrs newer than the -I framework-res.apk,
   inline <aapt:attr> blocks, @id/ references.
3. Runs one `aapt package` over src/main/res + every library res: the app's R.java and
   target/resources.ap_ (assets included); writes one R per library package whose nested
   classes extend the app's; compiles them all into target/classes with javac.
4. Writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
Each step is skipped when its inputs did not change since the last run (compile.sh is quick).
"""
import argparse, hashlib, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

APP_PKG = "com.quavebex.dominos"
NS = {"android": "http://schemas.android.com/apk/res/android", "app": "http://schemas.android.com/apk/res-auto",
      "aapt": "http://schemas.android.com/aapt", "tools": "http://schemas.android.com/tools",
      "xliff": "urn:oasis:names:tc:xliff:document:1.2"}
for _p, _u in NS.items():
    ET.register_namespace(_p, _u)
STEP_VERSION = "4"  # bump when the rewrite rules change

ap = argparse.ArgumentParser()
ap.add_argument("--framework-res", default="/usr/share/android-framework-res/framework-res.apk")
ap.add_argument("--keep-going", default="false", help="true: report aapt errors but exit 0")
args = ap.parse_args()
ROOT = os.getcwd()
T = os.path.join(ROOT, "target")
CLASSES, TEST_CLASSES = os.path.join(T, "classes"), os.path.join(T, "test-classes")
GEN = os.path.join(T, "generated-sources", "r")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
APP_RES, ASSETS = os.path.join(ROOT, "src", "main", "res"), os.path.join(ROOT, "src", "main", "assets")
AP = os.path.join(T, "resources.ap_")


def log(msg):
    print("[resources] " + msg, flush=True)


def read(p):
    with open(p, encoding="utf-8") as f:
        return f.read()


def write(p, s):
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, "w", encoding="utf-8") as f:
        f.write(s)


def aars(d):
    return sorted(f for f in os.listdir(d) if f.endswith(".aar")) if os.path.isdir(d) else []


def stamp(*parts):
    return hashlib.sha1(repr(parts).encode()).hexdigest()


def is_current(marker, value):
    return os.path.exists(marker) and read(marker) == value


# ---- 1. AAR classes ----------------------------------------------------------------------
def unzip_classes(aar_dir, names, dest):
    marker = os.path.join(dest, ".aar-classes")
    value = stamp([(n, os.path.getsize(os.path.join(aar_dir, n))) for n in names])
    if is_current(marker, value):
        return
    os.makedirs(dest, exist_ok=True)
    for n in names:
        with zipfile.ZipFile(os.path.join(aar_dir, n)) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with z.open(entry) as jf, zipfile.ZipFile(jf) as jar:
                        for m in jar.namelist():
                            if m.endswith("/") or m.upper().startswith("META-INF/MANIFEST") or m == "module-info.class":
                                continue
                            jar.extract(m, dest)
    write(marker, value)
    log("unzipped classes of %d AARs into %s" % (len(names), os.path.relpath(dest, ROOT)))


def baseline(dest, write_it=False):
    """Files of dest that come from this script; anything else is an old compiler output that
    is deleted before each compile (Maven's Kotlin compile never removes stale classes)."""
    listing = os.path.join(dest, ".baseline")
    files = set()
    for dp, _, fs in os.walk(dest):
        files.update(os.path.relpath(os.path.join(dp, f), dest) for f in fs if not f.startswith("."))
    if write_it:
        write(listing, "\n".join(sorted(files)))
    elif os.path.exists(listing):
        keep = set(read(listing).split("\n"))
        for f in files - keep:
            os.remove(os.path.join(dest, f))


for _d in (CLASSES, TEST_CLASSES):
    baseline(_d)
main_aars = aars(os.path.join(T, "aars"))
unzip_classes(os.path.join(T, "aars"), main_aars, CLASSES)
test_only = [a for a in aars(os.path.join(T, "aars-test")) if a not in main_aars]
unzip_classes(os.path.join(T, "aars-test"), test_only, TEST_CLASSES)
baseline(TEST_CLASSES, True)

# ---- 2. library res/ for aapt v1 ---------------------------------------------------------
FW_ATTRS_FILE = os.path.join(T, "framework-attrs.txt")


def framework_attrs():
    if not os.path.exists(FW_ATTRS_FILE):
        out = subprocess.run(["aapt", "dump", "resources", args.framework_res], capture_output=True, text=True, check=True).stdout
        names = sorted(set(re.findall(r"spec resource 0x\w+ android:attr/(\w+): flags=0x4", out)))
        write(FW_ATTRS_FILE, "\n".join(names))
    return set(read(FW_ATTRS_FILE).split())


def qualifier_too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) >= 30


def aar_package(z):
    return re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)


LIB_RES = os.path.join(T, "aar-res")
INLINE_DIR = {"vector": "drawable", "animated-vector": "drawable", "shape": "drawable", "selector": "drawable",
              "layer-list": "drawable", "objectAnimator": "animator", "set": "animator", "animator": "animator",
              "propertyValuesHolder": "animator", "pathInterpolator": "interpolator"}


def prepare_library_res():
    """Extracts and rewrites every AAR's res/. Returns [(package, res dir, R.txt text)]."""
    marker = os.path.join(LIB_RES, ".prepared")
    value = stamp(STEP_VERSION, args.framework_res, [(n, os.path.getsize(os.path.join(T, "aars", n))) for n in main_aars])
    libs, files = [], {}
    fresh = not is_current(marker, value)
    if fresh:
        shutil.rmtree(LIB_RES, ignore_errors=True)
    for n in main_aars:
        with zipfile.ZipFile(os.path.join(T, "aars", n)) as z:
            names = z.namelist()
            rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
            res = [e for e in names if e.startswith("res/") and not e.endswith("/")]
            if not (rtxt.strip() or res):
                continue
            d = os.path.join(LIB_RES, n[:-4])
            libs.append((aar_package(z), d, rtxt))
            if fresh:
                for e in res:
                    folder = e.split("/")[1]
                    if not qualifier_too_new(folder):
                        files[os.path.join(d, e)] = z.read(e)
    if not fresh:
        return libs
    fw = framework_attrs()
    macros = {}
    for p, data in files.items():
        if "/values" in p and b"<macro" in data:
            for name, val in re.findall(rb'<macro name="([^"]+)">(.*?)</macro>', data, re.S):
                macros[name.decode()] = val.decode().strip()

    def macro(m):
        v = macros[m.group(1)]
        return re.sub(r"@macro/(\w+)", macro, v)

    def new_attr(name):
        return name not in fw

    inline_files = {}
    for p, data in files.items():
        if not p.endswith(".xml"):
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, "wb") as f:
                f.write(data)
            continue
        s = data.decode("utf-8")
        s = re.sub(r"@macro/(\w+)", macro, s)
        if os.path.basename(os.path.dirname(p)).startswith("values"):
            s = re.sub(r'<macro name="[^"]+">.*?</macro>', "", s, flags=re.S)
            s = re.sub(r"<id(\s[^>]*?)\s*/>", r'<item type="id"\1/>', s)
            s = re.sub(r"<id(\s[^>]*?)>\s*</id>", r'<item type="id"\1/>', s)
            s = re.sub(r'<dimen name="([^"]+)">\s*(-?[\d.]+%p?)\s*</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
            s = re.sub(r'\s*<item name="android:(\w+)"[^>]*?(/>|>.*?</item>)',
                       lambda m: "" if new_attr(m.group(1)) else m.group(0), s, flags=re.S)

            def styleable(m):
                def attr(a):
                    n = re.search(r'name="android:(\w+)"', a.group(1))
                    if not n:
                        return a.group(0)
                    if new_attr(n.group(1)):
                        return '<attr name="compat_android_%s"%s>' % (n.group(1), a.group(2))
                    return '<attr name="android:%s"%s>' % (n.group(1), a.group(2))
                return re.sub(r"<attr\b([^>]*?)(/?)>", attr, m.group(0))
            s = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, s, flags=re.S)
        else:
            s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if new_attr(m.group(1)) else m.group(0), s)
            s = re.sub(r"(?<![\w:+])@id/", "@+id/", s)
            if "<aapt:attr" in s:
                s = split_inline(p, s, inline_files)
        write(p, s)
    for p, s in inline_files.items():
        write(p, s)
    placeholders = set()
    for _, d, _ in libs:
        for dp, _, fs in os.walk(d):
            for f in fs:
                if f.endswith(".xml") and "/values" in dp:
                    placeholders.update(re.findall(r'<attr name="(compat_android_\w+)"', read(os.path.join(dp, f))))
    write(os.path.join(LIB_RES, "_placeholders", "res", "values", "placeholders.xml"),
          "<resources>\n%s</resources>\n" % "".join('  <attr name="%s" format="reference|string|float|integer|boolean|color|dimension"/>\n' % a for a in sorted(placeholders)))
    write(marker, value)
    log("prepared res/ of %d libraries for aapt v1" % len(libs))
    return libs


def split_inline(path, text, out):
    """Moves <aapt:attr name="android:x"><elem/></aapt:attr> blocks into files of their own."""
    root = ET.fromstring(text)
    folder, base = os.path.dirname(path), os.path.basename(path)[:-4]
    qual = os.path.basename(folder).partition("-")[2]
    count = [0]

    def walk(el):
        for child in list(el):
            if child.tag == "{%s}attr" % NS["aapt"]:
                attr = child.get("name")
                inner = list(child)[0]
                count[0] += 1
                name = "%s__%d" % (base, count[0])
                kind = INLINE_DIR.get(inner.tag, "drawable")
                walk(inner)
                el.remove(child)
                ns, _, local = attr.partition(":")
                el.set("{%s}%s" % (NS.get(ns, ns), local) if local else attr, "@%s/%s" % (kind, name))
                target = os.path.join(os.path.dirname(folder), kind + ("-" + qual if qual else ""), name + ".xml")
                out[target] = ET.tostring(inner, encoding="unicode")
            else:
                walk(child)
    walk(root)
    return '<?xml version="1.0" encoding="utf-8"?>\n' + ET.tostring(root, encoding="unicode")


libs = prepare_library_res()

# ---- 3. aapt, R classes, javac -----------------------------------------------------------
def tree_state(*paths):
    items = []
    for top in paths:
        if os.path.isfile(top):
            items.append((top, os.path.getsize(top), os.stat(top).st_mtime_ns))
        for dp, _, fs in os.walk(top):
            for f in sorted(fs):
                q = os.path.join(dp, f)
                items.append((q, os.path.getsize(q), os.stat(q).st_mtime_ns))
    return items


def app_duplicates():
    """aapt v1 with overlays silently keeps one of two same-named app resources: report them."""
    seen, errors = {}, []
    for folder in sorted(os.listdir(APP_RES)) if os.path.isdir(APP_RES) else []:
        if not folder.startswith("values"):
            continue
        for f in sorted(os.listdir(os.path.join(APP_RES, folder))):
            p = os.path.join(APP_RES, folder, f)
            try:
                root = ET.parse(p).getroot()
            except ET.ParseError as e:
                errors.append("%s: error: %s" % (os.path.relpath(p, ROOT), e))
                continue
            for el in root:
                kind = {"item": el.get("type"), "string-array": "array", "integer-array": "array"}.get(el.tag, el.tag)
                if kind in ("public", "eat-comment", "skip") or not isinstance(kind, str) or not el.get("name"):
                    continue
                key = (folder, kind, el.get("name"))
                if key in seen:
                    errors.append("%s: error: %s/%s is already defined in %s" % (os.path.relpath(p, ROOT), kind, el.get("name"), seen[key]))
                seen.setdefault(key, os.path.relpath(p, ROOT))
    return errors


R_MARKER = os.path.join(CLASSES, ".r-classes")
r_value = stamp(STEP_VERSION, read(os.path.join(LIB_RES, ".prepared")), tree_state(MANIFEST, APP_RES, ASSETS))
def run_aapt(app_res):
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", args.framework_res,
           "-J", GEN, "-F", AP]
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for _, d, _ in libs:
        if os.path.isdir(os.path.join(d, "res")):
            cmd += ["-S", os.path.join(d, "res")]
    cmd += ["-S", os.path.join(LIB_RES, "_placeholders", "res")]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    r = subprocess.run(cmd, capture_output=True, text=True)
    out = [l.replace(ROOT + "/", "") for l in (r.stdout + r.stderr).splitlines() if l.strip() and "warning" not in l.lower()]
    return r.returncode, out


if not (is_current(R_MARKER, r_value) and os.path.exists(AP)):
    dups = app_duplicates()
    rc, errors = run_aapt(APP_RES)
    errors = dups + errors
    if rc != 0 or errors:
        for l in errors:
            print("aapt: " + l, flush=True)
        log("aapt failed (exit %d)" % (rc or 1))
        if args.keep_going != "true":
            sys.exit(1)
        # Keep going: build R without the app's res files that failed, so Kotlin still compiles.
        partial, dropped = os.path.join(T, "app-res-partial"), set()
        for _ in range(8):
            dropped |= set(re.findall(r"^(src/main/res/[^:]+\.xml):", "\n".join(errors), re.M))
            shutil.rmtree(partial, ignore_errors=True)
            shutil.copytree(APP_RES, partial, ignore=lambda d, fs: [f for f in fs if os.path.relpath(os.path.join(d, f), ROOT) in dropped])
            rc, errors = run_aapt(partial)
            errors = [l.replace("target/app-res-partial/", "src/main/res/") for l in errors]
            for l in errors if rc else []:
                print("aapt: " + l, flush=True)
            if rc == 0 or not re.search(r"^src/main/res/", "\n".join(errors), re.M):
                break
        if rc != 0:
            log("aapt failed again without %d app files; Kotlin compiles against the last R" % len(dropped))
            sys.exit(0)
        log("R built without the failing app files: " + " ".join(sorted(dropped)))
        r_value = "partial"
    app_r_path = os.path.join(GEN, *APP_PKG.split("."), "R.java")
    app_r = read(app_r_path).replace("public static final class", "public static class")
    write(app_r_path, app_r)
    have, cls = {}, None
    for line in app_r.splitlines():
        m = re.match(r"\s*public static class (\w+)", line)
        if m:
            cls = have.setdefault(m.group(1), set())
        m = re.match(r"\s*public static (?:final )?int(?:\[\])? (\w+)", line)
        if m and cls is not None:
            cls.add(m.group(1))
    per_pkg = {}
    for pkg, _, rtxt in libs:
        if pkg != APP_PKG:
            per_pkg.setdefault(pkg, set()).update(re.findall(r"^(int(?:\[\])?) (\w+) (\w+)", rtxt, re.M))
    sources = [app_r_path]
    for pkg, fields in sorted(per_pkg.items()):
        body = []
        for t in sorted(have):
            extra = []
            for kind, typ, name in sorted(fields):
                if typ == t and name not in have[t]:
                    alias = name.replace("_android_", "_compat_android_")
                    if alias in have[t]:
                        val = "%s.R.%s.%s" % (APP_PKG, t, alias)
                    else:
                        val = "{}" if kind == "int[]" else "0"
                    extra.append("    public static final %s %s = %s;" % (kind, name, val))
            body.append("  public static class %s extends %s.R.%s {\n%s\n  }" % (t, APP_PKG, t, "\n".join(extra)))
        for t in sorted(set(f[1] for f in fields) - set(have)):
            body.append("  public static final class %s {\n%s\n  }" % (t, "\n".join(
                "    public static final %s %s = %s;" % (k, n, "{}" if k == "int[]" else "0") for k, ty, n in sorted(fields) if ty == t)))
        p = os.path.join(GEN, *pkg.split("."), "R.java")
        write(p, "package %s;\n\npublic final class R {\n%s\n}\n" % (pkg, "\n".join(body)))
        sources.append(p)
    os.makedirs(CLASSES, exist_ok=True)
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-d", CLASSES] + sources, check=True)
    write(R_MARKER, r_value)
    log("aapt: R for %s + %d library packages, %s" % (APP_PKG, len(per_pkg), os.path.relpath(AP, ROOT)))
baseline(CLASSES, True)

# ---- 4. Robolectric's test_config.properties ---------------------------------------------
write(os.path.join(TEST_CLASSES, "com", "android", "tools", "test_config.properties"),
      "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n" % (MANIFEST, AP, APP_PKG))
