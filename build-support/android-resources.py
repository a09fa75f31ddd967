#!/usr/bin/env python3
"""Links the app's and the AARs' resources with aapt and puts the AARs' classes on the class paths.

Maven runs this in generate-sources. It unzips each AAR, lightly rewrites what aapt v1 refuses,
runs aapt once (R.java for the app, R.txt, a resources apk with the assets), writes one R class per
library package with the final ids, and writes target/android/build.properties for the compiler and
surefire, and the test config that Robolectric reads.
"""
import os, re, sys, zipfile

target, framework, cp_main, cp_test, aar_main, aar_test = sys.argv[1:7]
root = os.getcwd()
out = os.path.join(target, "android")
os.makedirs(os.path.join(target, "tmp"), exist_ok=True)


def split(paths):
    return [p for p in paths.split(os.pathsep) if p.strip()]


def unpack(aar):
    dest = os.path.join(out, "aar", os.path.basename(aar)[:-4])
    if not os.path.isdir(dest):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        for folder, _, files in os.walk(os.path.join(dest, "res")):
            for name in files:
                path = os.path.join(folder, name)
                with open(path, encoding="utf-8", errors="surrogateescape") as f:
                    text = original = f.read()
                if os.path.basename(folder).startswith("values"):
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
                    text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", text)
                if os.path.basename(folder).startswith("layout"):
                    text = text.replace('"@id/', '"@+id/')
                if text != original:
                    with open(path, "w", encoding="utf-8", errors="surrogateescape") as f:
                        f.write(text)
    return dest


def package_of(manifest):
    with open(manifest, encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def jars(dest):
    found = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        found += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    return [j for j in found if os.path.isfile(j)]


main_dirs = [unpack(a) for a in split(aar_main)]
test_dirs = [unpack(a) for a in split(aar_test)]

manifest = os.path.join(root, "src/main/AndroidManifest.xml")
gen = os.path.join(target, "generated-sources", "r")
os.makedirs(gen, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-I", framework, "-S", os.path.join(root, "src/main/res"),
           "-A", os.path.join(root, "src/main/assets"), "-J", gen,
           "--output-text-symbols", out, "-F", os.path.join(out, "resources.ap_")]
for d in main_dirs:
    if os.path.isdir(os.path.join(d, "res")):
        command += ["-S", os.path.join(d, "res")]
if os.spawnvp(os.P_WAIT, "aapt", command) != 0:
    sys.exit("aapt failed")

final = {}
with open(os.path.join(out, "R.txt")) as f:
    for line in f:
        kind, type_, name, value = line.rstrip("\n").split(" ", 3)
        final[(type_, name)] = (kind, value)

app_package = package_of(manifest)
for d in main_dirs:
    symbols = os.path.join(d, "R.txt")
    package = package_of(os.path.join(d, "AndroidManifest.xml"))
    if not os.path.isfile(symbols) or package == app_package:
        continue
    classes = {}
    with open(symbols) as f:
        for line in f:
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in final:
                kind, value = final[(parts[1], parts[2])]
                classes.setdefault(parts[1], []).append(
                    "    public static final %s %s = %s;" % (kind, parts[2], value))
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for type_, fields in sorted(classes.items()):
            f.write("  public static final class %s {\n%s\n  }\n" % (type_, "\n".join(fields)))
        f.write("}\n")

main_jars = [j for d in main_dirs for j in jars(d)]
test_jars = [j for d in main_dirs + test_dirs for j in jars(d)]
classes_dir = os.path.join(target, "classes")
config = os.path.join(target, "android", "test-config", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
            % (os.path.join(out, "resources.ap_"), manifest, app_package))
with open(os.path.join(out, "build.properties"), "w") as f:
    f.write("android.compile.classpath=%s\n" % os.pathsep.join(split(cp_main) + main_jars))
    f.write("android.test.classpath=%s\n" % os.pathsep.join([classes_dir] + split(cp_test) + test_jars))
    f.write("android.test.jars=%s\n" % ",".join(test_jars))
