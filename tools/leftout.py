#!/usr/bin/env python3
"""Dev helper (not part of the build): recomputes app/left-out.txt, the files of src/main/java that stay out.

Lines whose reason starts with 'compile:' are made by this tool; every other line is kept as it stands.
Starting from all files less the kept lines, it compiles as the build does (kotlinc over the .kt files with
the .java files as sources, then javac with Hilt, Dagger and Room over the .java files), leaves out each
file the compilers report an error in, and repeats until both pass. The reason is the file's first error.
With --all-errors it writes every error of every file (app/target/leftout/all-errors.txt) instead,
compiling against the Kotlin classes of the last run. Run it after one build (mvn test -DskipTests).
Usage: tools/leftout.py [--all-errors]
"""
import os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
LIST = os.path.join(ROOT, "app/left-out.txt")
WORK = os.path.join(ROOT, "app/target/leftout")
M2 = os.path.expanduser("~/.m2/repository")


def mvn_classpath(pom_dir, extra=()):
    out = os.path.join(WORK, os.path.basename(pom_dir) + ".cp")
    subprocess.run(["mvn", "-B", "-q", "-o", "dependency:build-classpath", "-Dmdep.outputFile=" + out, *extra],
                   cwd=pom_dir, check=True)
    # the project's own modules come from their target/classes, never from ~/.m2
    return [p for p in open(out).read().strip().split(":") if p.endswith(".jar") and "/com/draralor/imk/" not in p]


def tool_classpath():
    d = os.path.join(WORK, "tools")
    os.makedirs(d, exist_ok=True)
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version></dependency>"
                   for g, a, v in [("org.jetbrains.kotlin", "kotlin-compiler-embeddable", "2.3.21"),
                                   ("com.google.dagger", "hilt-android-compiler", "2.60.1"),
                                   ("androidx.room", "room-compiler", "2.8.5")])
    open(os.path.join(d, "pom.xml"), "w").write(
        f"<project><modelVersion>4.0.0</modelVersion><groupId>t</groupId><artifactId>tools</artifactId>"
        f"<version>1</version><dependencies>{deps}</dependencies></project>")
    return mvn_classpath(d)


def read_list():
    kept, made = {}, {}
    if os.path.exists(LIST):
        for line in open(LIST):
            if line.startswith("#") or not line.strip():
                continue
            path, _, reason = line.rstrip("\n").partition("\t")
            (made if reason.startswith("compile:") else kept)[path] = reason
    return kept, made


def stage(files, dest):
    shutil.rmtree(dest, ignore_errors=True)
    for f in files:
        t = os.path.join(dest, f)
        os.makedirs(os.path.dirname(t), exist_ok=True)
        os.link(os.path.join(SRC, f), t)


def hilt_bases(files, dest):
    """kapt writes Hilt_X before kotlinc runs; kotlinc here gets a stand-in of it (the base the annotation names)."""
    for f in files:
        if not f.endswith(".java"):
            continue
        text = open(os.path.join(SRC, f), encoding="utf-8", errors="replace").read()
        m = re.search(r"@(?:HiltAndroidApp|AndroidEntryPoint)\((\w+)\.class\).*?class (\w+) extends Hilt_\2", text, re.S)
        if m:
            pkg = re.search(r"^package ([\w.]+);", text, re.M).group(1)
            imp = re.search(r"^import ([\w.]+\." + m.group(1) + ");", text, re.M)
            base = imp.group(1) if imp else m.group(1)
            open(os.path.join(dest, os.path.dirname(f), "Hilt_" + m.group(2) + ".java"), "w").write(
                f"package {pkg};\npublic abstract class Hilt_{m.group(2)} extends {base} {{}}\n")


def first_errors(pattern, text, strip):
    found = {}
    lines = text.splitlines()
    for i, line in enumerate(lines):
        m = re.match(pattern, line)
        if not m:
            continue
        path = os.path.abspath(m.group(1).replace("file://", ""))
        if not path.startswith(strip):
            print("error outside the sources:", line[:300], file=sys.stderr)
            continue
        rel = path[len(strip):]
        msg = m.group(2).strip()
        for nxt in lines[i + 1:i + 4]:
            s = re.match(r"\s+symbol:\s+(.*)", nxt)
            if s:
                msg += " " + s.group(1).strip()
                break
        found.setdefault(rel, msg[:200])
    return found


def all_errors(pattern, text, strip):
    found = {}
    lines = text.splitlines()
    for i, line in enumerate(lines):
        m = re.match(pattern, line)
        if m:
            path = os.path.abspath(m.group(1).replace("file://", ""))
            if path.startswith(strip):
                msg = line.split(strip)[-1]
                for nxt in lines[i + 1:i + 4]:
                    s = re.match(r"\s+symbol:\s+(.*)", nxt)
                    if s:
                        msg += " [" + s.group(1).strip() + "]"
                        break
                found.setdefault(path[len(strip):], []).append(msg)
    return found


def main():
    os.makedirs(WORK, exist_ok=True)
    if not os.path.exists(os.path.join(ROOT, "android-deps/target/aars.txt")):
        subprocess.run(["mvn", "-B", "-q", "-o", "generate-resources"], cwd=os.path.join(ROOT, "android-deps"), check=True)
    if os.path.isdir(os.path.join(ROOT, "stubs/src/main/java")):
        subprocess.run(["mvn", "-B", "-q", "-o", "compile"], cwd=os.path.join(ROOT, "stubs"), check=True)
    subprocess.run(["mvn", "-B", "-q", "-o", "dependency:copy@copy-kotlin-plugins", "exec:exec@android-res"],
                   cwd=os.path.join(ROOT, "app"), check=True)
    kept, _ = read_list()
    tools = tool_classpath()
    kotlinc = [p for p in tools if "/org/jetbrains/" in p or "/intellij" in p or "trove" in p]
    cp = mvn_classpath(os.path.join(ROOT, "app"), ["-Dmdep.includeScope=compile"])
    cp += [os.path.join(ROOT, "android-deps/target/classes"), os.path.join(ROOT, "stubs/target/classes"),
           os.path.join(M2, "org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar")]
    plugins = [os.path.join(ROOT, "app/target/kotlin-plugins", p)
               for p in ("compose-compiler-plugin.jar", "parcelize-compiler-plugin.jar")]
    rclasses = os.path.join(WORK, "r-classes")
    shutil.rmtree(rclasses, ignore_errors=True)
    rsrc = [os.path.join(dp, f) for dp, _, fs in os.walk(os.path.join(ROOT, "app/target/generated-sources/aapt")) for f in fs]
    subprocess.run(["javac", "-nowarn", "-d", rclasses, *rsrc], check=True)
    cp.append(rclasses)
    every = "--all-errors" in sys.argv
    allfiles = sorted(os.path.relpath(os.path.join(dp, f), SRC) for dp, _, fs in os.walk(SRC) for f in fs
                      if f.endswith((".java", ".kt")))
    out = {}
    staged = os.path.join(WORK, "src")
    if every:
        # every error of every file at once, not only the first: the left-out Kotlin and Java files are
        # compiled too, against the Kotlin classes of the files that compile (app/left-out.txt as it is)
        _, made = read_list()
        files = [f for f in allfiles if f not in kept]
        stage(files, staged)
        hilt_bases(files, staged)
        kclasses = os.path.join(WORK, "k-classes")
        r = subprocess.run(["java", "-Xmx4g", "-cp", ":".join(kotlinc), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                            "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-Xnullability-annotations=@android.annotation:ignore", "-d", os.path.join(WORK, "k-all"),
                            "-cp", ":".join(cp), *["-Xplugin=" + p for p in plugins], staged], capture_output=True, text=True)
        errs = all_errors(r"(?:e: )?(\S+?\.kt):\d+:\d+:? (?:error: )?.*", r.stdout + r.stderr, staged + "/")
        java = [os.path.join(dp, f) for dp, _, fs in os.walk(staged) for f in fs if f.endswith(".java")]
        argfile = os.path.join(WORK, "javac.args")
        open(argfile, "w").write("\n".join(java))
        r = subprocess.run(["javac", "-J-Xmx4g", "-nowarn", "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW",
                            "-XDshould-stop.ifNoError=FLOW", "-encoding", "UTF-8", "--release", "17", "-proc:none",
                            "-d", os.path.join(WORK, "j-classes"), "-cp", ":".join(cp + [kclasses]), "@" + argfile],
                           capture_output=True, text=True)
        errs.update(all_errors(r"(\S+?\.java):\d+: error: .*", r.stdout + r.stderr, staged + "/"))
        with open(os.path.join(WORK, "all-errors.txt"), "w") as w:
            for f in sorted(errs):
                w.write(f + "\n" + "".join("    " + e + "\n" for e in errs[f]))
        print(f"{len(errs)} files with errors; every error in {os.path.join(WORK, 'all-errors.txt')}")
        return
    while True:
        files = [f for f in allfiles if f not in kept and f not in out]
        stage(files, staged)
        hilt_bases(files, staged)
        kclasses = os.path.join(WORK, "k-classes")
        shutil.rmtree(kclasses, ignore_errors=True)
        r = subprocess.run(["java", "-Xmx4g", "-cp", ":".join(kotlinc), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                            "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-Xnullability-annotations=@android.annotation:ignore", "-d", kclasses,
                            "-cp", ":".join(cp), *["-Xplugin=" + p for p in plugins], staged],
                           capture_output=True, text=True)
        kerr = first_errors(r"(?:e: )?(\S+?\.kt):\d+:\d+:? (?:error: )?(.*)", r.stdout + r.stderr, staged + "/")
        if r.returncode != 0 and not kerr:
            print((r.stdout + r.stderr)[-3000:]); sys.exit("kotlinc failed with no file to blame")
        for f, m in kerr.items():
            out[f] = "compile: " + m
        print(f"kotlinc: {len(kerr)} files out", flush=True)
        if kerr:
            continue
        java = [os.path.join(staged, f) for f in files if f.endswith(".java")]
        argfile = os.path.join(WORK, "javac.args")
        open(argfile, "w").write("\n".join(java))
        gen = os.path.join(WORK, "javac-gen")
        shutil.rmtree(gen, ignore_errors=True)
        os.makedirs(gen)
        r = subprocess.run(["javac", "-J-Xmx4g", "-nowarn", "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW",
                            "-XDshould-stop.ifNoError=FLOW", "-encoding", "UTF-8", "--release", "17",
                            "-processorpath", ":".join(tools), "-s", gen, "-d", os.path.join(WORK, "j-classes"),
                            "-cp", ":".join(cp + [kclasses]), "@" + argfile], capture_output=True, text=True)
        jerr = first_errors(r"(\S+?\.java):\d+: error: (.*)", r.stdout + r.stderr, staged + "/")
        if r.returncode != 0 and not jerr:
            print((r.stdout + r.stderr)[-3000:]); sys.exit("javac failed with no file to blame")
        for f, m in jerr.items():
            out[f] = "compile: " + m
        print(f"javac: {len(jerr)} files out", flush=True)
        if not jerr:
            break
    with open(LIST, "w") as w:
        w.write("# Files of src/main/java that stay out of the build: path, a tab, the reason. tools/leftout.py\n"
                "# rewrites the lines whose reason starts with 'compile:' (the file's first error, or the\n"
                "# left-out class it needs); the other lines are kept as they stand.\n")
        for f in sorted({**kept, **out}):
            w.write(f"{f}\t{kept.get(f) or out[f]}\n")
    print(f"{len(kept) + len(out)} of {len(allfiles)} files left out ({len(out)} for compile errors)")


if __name__ == "__main__":
    main()
