#!/usr/bin/env python3
"""Android resources for the Maven build (run by exec-maven-plugin in generate-sources).

Puts each AAR's classes on the class path (target/classes), compiles src/main/res together with
the AARs' res/ through Debian's aapt into R.java for the app's package and every library package,
and the resource APK that Robolectric loads, and writes Robolectric's test_config.properties.
Debian's aapt is aapt 1 and links against framework-res of API 29, so the AARs' resources are
brought down to what it reads: `<id>` becomes `<item type="id">`, framework attributes newer than
API 29 are dropped from the libraries' styleables, styles and XML files, a fraction dimen is an
item of format fraction, a styleable names a framework attribute without giving it a format
again, `@id/` may come before its `@+id/`, and folders for API 30 and later are left out.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target = sys.argv[1]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
aars, classes = os.path.join(target, "aar"), os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
for d in (classes, gen, os.path.join(target, "test-classes", "com", "android", "tools")):
    os.makedirs(d, exist_ok=True)

# the compiler plugin for the kotlinx.android.synthetic imports, as kotlin-compiler loads it
plugin = os.path.join(os.path.expanduser("~"), ".m2", "repository", "org", "jetbrains", "kotlin",
                      "kotlin-android-extensions", sys.argv[2], f"kotlin-android-extensions-{sys.argv[2]}.jar")
subprocess.run([sys.executable, os.path.join(root, "tools", "unshade_plugin.py"), plugin,
                os.path.join(target, "kotlin-android-extensions.jar")], check=True)

dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
framework_attrs = set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+)", dump))

def unknown(name):
    return name not in framework_attrs

def fix_values(text):
    text = re.sub(r"<id\b", '<item type="id"', text)
    text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<attr (?:format="[^"]*" )?name="android:(\w+)"\s*/>',
                  lambda m: "" if unknown(m.group(1)) else f'<attr name="android:{m.group(1)}"/>', text)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>|<item name="android:(\w+)"[^>]*/>',
                  lambda m: "" if unknown(m.group(1) or m.group(2)) else m.group(0), text, flags=re.S)
    def dedupe(block):
        seen, out = set(), []
        for line in block.group(0).split("\n"):
            m = re.search(r'<attr name="([\w:]+)"\s*/>', line)
            if m and m.group(1) in seen:
                continue
            if m:
                seen.add(m.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)

def fix_xml(text):
    text = text.replace('"@id/', '"@+id/')
    return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if unknown(m.group(1)) else m.group(0), text)

res_dirs, packages = [os.path.join(root, "src", "main", "res")], set()
for aar in sorted(f for f in os.listdir(aars) if f.endswith(".aar")):
    path = os.path.join(aars, aar)
    out = path[:-4]
    if not os.path.isdir(out) or os.path.getmtime(path) > os.path.getmtime(out):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(path) as z:
            for n in z.namelist():
                if n == "classes.jar" or n == "AndroidManifest.xml" or n.startswith("res/"):
                    z.extract(n, out)
        for d in glob.glob(os.path.join(out, "res", "*-v[3-9][0-9]")):
            shutil.rmtree(d)
        for dirpath, _, files in os.walk(os.path.join(out, "res")):
            for f in files:
                if f.endswith(".xml"):
                    p = os.path.join(dirpath, f)
                    text = open(p, encoding="utf-8").read()
                    fixed = fix_values(text) if "/values" in dirpath else fix_xml(text)
                    if fixed != text:
                        open(p, "w", encoding="utf-8").write(fixed)
        jar = os.path.join(out, "classes.jar")
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                # the .kotlin_module files tell Kotlin where an AAR's top-level functions are (viewModelScope)
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
    res = os.path.join(out, "res")
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)
    manifest = os.path.join(out, "AndroidManifest.xml")
    if os.path.exists(manifest):
        m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
        if m:
            packages.add(m.group(1))

cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
       "-J", gen, "--extra-packages", ":".join(sorted(packages)), "-F", os.path.join(target, "resources.ap_")]
for r in res_dirs:
    cmd += ["-S", r]
assets = os.path.join(root, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
subprocess.run(cmd, check=True)

# The libraries' code reads the index fields of the styleable attributes that were dropped above
# (androidx.core: ColorStateListItem_android_lStar): R gets them back, with the attribute's id
# from the android-all jar that Robolectric runs, the arrays kept sorted as obtainStyledAttributes
# wants.
newer = set()
for aar in glob.glob(os.path.join(aars, "*.aar")):
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if re.match(r"res/values[^/]*/[^/]+\.xml$", n) and not re.search(r"-v[3-9][0-9]", n):
                for name, body in re.findall(r'<declare-styleable name="(\w+)"(.*?)</declare-styleable>',
                                             z.read(n).decode("utf-8"), re.S):
                    newer.update((name, a) for a in re.findall(r'<attr (?:format="[^"]*" )?name="android:(\w+)"', body)
                                 if unknown(a))
if newer:
    constants = subprocess.run(["javap", "-constants", "-cp", sys.argv[3], "android.R$attr"],
                               capture_output=True, text=True, check=True).stdout
    ids = {n: int(v) for n, v in re.findall(r"int (\w+) = (\d+);", constants)}
    for dirpath, _, files in os.walk(gen):
        if "R.java" not in files:
            continue
        path = os.path.join(dirpath, "R.java")
        text = open(path, encoding="utf-8").read()
        for styleable, attr in sorted(newer):
            m = re.search(r"public static final int\[\] %s = \{(.*?)\};" % styleable, text, re.S)
            if not m:
                continue
            old = [int(x, 16) for x in re.findall(r"0x[0-9a-f]+", m.group(1))]
            new = sorted(old + [ids[attr]])
            text = text[:m.start(1)] + "\n            " + ", ".join("0x%08x" % x for x in new) + "\n        " + text[m.end(1):]
            text = re.sub(r"public static final int (%s_\w+) ?= ?(\d+);" % styleable,
                          lambda f: "public static final int %s=%d;" % (f.group(1), new.index(old[int(f.group(2))])), text)
            text = text.replace("public static final int[] %s = {" % styleable,
                                "public static final int %s_android_%s=%d;\n        public static final int[] %s = {"
                                % (styleable, attr, new.index(ids[attr]), styleable), 1)
        open(path, "w", encoding="utf-8").write(text)

with open(os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={root}/src/main/AndroidManifest.xml\n"
            f"android_merged_resources={root}/src/main/res\n"
            f"android_merged_assets={assets}\n"
            f"android_resource_apk={target}/resources.ap_\n"
            "android_custom_package=telsanix.portland\n")
