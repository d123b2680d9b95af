#!/bin/sh
# Called by exec-maven-plugin in generate-sources (cwd = project basedir).
#   target/aars/*.aar       compile-scope .aar files (maven-dependency-plugin copy-dependencies)
#   target/test-aars/*.aar  test-scope .aar files (androidx.test:monitor ...)
# $1 = extra R packages of the app itself, colon separated.
set -eu
T=target
EXTRA_PKGS="$1"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# 0. explode every x.aar into x/
for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  if [ -f "$aar" ]; then rm -rf "${aar%.aar}"; unzip -qo "$aar" -d "${aar%.aar}"; fi
done

# 1. aar code: Maven cannot put an .aar on a classpath, so explode classes.jar
#    into the output dirs (target/classes is on the compile + test classpath).
for d in "$T"/aars/*/ "$T"/test-aars/*/; do
  [ -d "$d" ] || continue
  case "$d" in "$T"/test-aars/*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
done

# 2. resources: app res first (wins), then each aar's res as overlay; every aar
#    package gets its own R class (aar classes.jar files contain no R classes).
RES="-S src/main/res"
for d in "$T"/aars/*/; do
  [ -d "$d" ] || continue
  if [ -d "${d}res" ]; then RES="$RES -S ${d}res"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ]; then EXTRA_PKGS="$EXTRA_PKGS:$pkg"; fi
done
ASSETS=""
for a in src/main/assets src/test/assets; do
  if [ -d "$a" ]; then ASSETS="$ASSETS -A $a"; fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA_PKGS" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
